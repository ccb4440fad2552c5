package com.melradex.bookkeeping.ui

import android.widget.ImageView
import android.widget.TextView
import com.melradex.bookkeeping.R

/**
 * Screen that shows the app's privacy statement in PrivacyActivity's layout and closes on the back
 * icon.
 */
class UserAgreementActivity : BaseActivity() {
    override fun initData() {
        findViewById<ImageView>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_user_agreement).setText(R.string.privacy_statement)
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_privacy
    }
}
