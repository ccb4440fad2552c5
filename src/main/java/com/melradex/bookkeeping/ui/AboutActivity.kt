/*
 * Shows the about screen, whose back button finishes it and whose version label fills the
 * version_name format string with the app's installed version name.
 */
package com.melradex.bookkeeping.ui

import android.widget.ImageView
import android.widget.TextView
import com.melradex.bookkeeping.R

class AboutActivity : BaseActivity() {
    override fun initData() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.version).text =
            String.format(getString(R.string.version_name), packageManager.getPackageInfo(
                packageName, 0
            ).versionName)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_about
    }
}
