/*
 * Lists the category icons of one kind, chosen by the "type" argument, and opens the category
 * editor when a row's more button is tapped. initData reads the type, builds the list, then
 * rebuilds it each time TypeSettingData.typeSetting emits, so saves and deletes made in the editor
 * show up here.
 */
package com.melradex.bookkeeping.fragment

import android.content.Intent
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.TypeSettingAdapter
import com.melradex.bookkeeping.ui.AddTypeActivity
import com.melradex.bookkeeping.utils.IconUtils
import com.melradex.bookkeeping.utils.TypeSettingData

class TypeSettingFragment : BaseFragment() {

    lateinit var adapter: TypeSettingAdapter
    var type = 1

    override fun initData() {
        // The !! throws if the fragment was created without arguments; a bundle lacking "type"
        // falls back to 1.
        type = arguments!!.getInt("type", 1)
        initIcons()
        TypeSettingData.typeSetting.observe(this) {
            initIcons()
        }
    }

    private fun initIcons() {
        val data = IconUtils().getAllIcons(type)
        requireView().findViewById<RecyclerView>(R.id.recycle).layoutManager =
            LinearLayoutManager(context)
        // Type 1 draws rows in red_light and any other type in main, the same colour rule the
        // editor uses.
        adapter = TypeSettingAdapter(
            data,
            if (type == 1) R.color.red_light else R.color.main
        )
        requireView().findViewById<RecyclerView>(R.id.recycle).adapter = adapter
        adapter.addChildClickViewIds(R.id.more)
        // Each rebuild captures its own data list, so position always indexes the list the current
        // adapter shows.
        adapter.setOnItemChildClickListener { _, _, position ->
            val intent = Intent(context, AddTypeActivity::class.java)
            intent.putExtra("data", data[position])
            intent.putExtra("type", type)
            startActivity(intent)
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.type_setting_fragment
    }
}
