/*
 * Adds a new spending category or edits one passed in, using an icon grid, a name field and a show
 * switch. A "data" extra holding a TypeIconEntity puts the screen in edit mode, and no extra puts
 * it in add mode with the "type" extra stored as isExpend. After a save or delete it posts to
 * TypeSettingData.typeSetting, which the type setting list observes to rebuild itself, and then it
 * finishes.
 */
package com.melradex.bookkeeping.ui

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.SwitchCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.melradex.bookkeeping.R
import com.melradex.bookkeeping.adapter.MoneyTypeAdapter
import com.melradex.bookkeeping.entity.TypeIconEntity
import com.melradex.bookkeeping.utils.IconUtils
import com.melradex.bookkeeping.utils.TypeSettingData
import java.io.Serializable

class AddTypeActivity : BaseActivity() {

    override fun initData() {
        findViewById<ImageView>(R.id.back).setOnClickListener { finish() }
        // Null means add mode. In edit mode the casts below assume the extra is a TypeIconEntity.
        val serializable: Serializable? = intent.getSerializableExtra("data")
        val type = intent.getIntExtra("type", 1)
        val allIcons = IconUtils().getAllSystemIcons()
        // allIcons[0] is the initial selection, so an empty icon list throws here.
        val adapter =
            MoneyTypeAdapter(
                allIcons,
                allIcons[0],
                if (type == 1) R.color.red_light else R.color.main
            )
        findViewById<RecyclerView>(R.id.recycle).layoutManager = GridLayoutManager(this, 5)
        // Add type 1 is the default here, and it becomes 3 only for an edited entity whose system
        // is 0.
        adapter.setAddType(1)
        findViewById<RecyclerView>(R.id.recycle).adapter = adapter

        if (serializable != null) {
            findViewById<TextView>(R.id.title_name).text = getString(R.string.edit_category)
            val data = serializable as TypeIconEntity
            // Preselects the edited entity's icon in place of allIcons[0], and the notify call
            // redraws the grid with it.
            adapter.setSelect(data)
            adapter.notifyDataSetChanged()
            // Entities with system 0 cannot be deleted or renamed here: the delete button is
            // hidden and the name field is disabled. New entities are saved with system 1, so they
            // stay editable.
            if (data.system == 0) {
                findViewById<ImageView>(R.id.delete).visibility = View.GONE
                findViewById<EditText>(R.id.edit_name).isEnabled = false
                adapter.setAddType(3)
            }
            // Show is stored inverted: 0 means the switch is on and 1 means it is off. The save
            // handler uses the same mapping.
            findViewById<SwitchCompat>(R.id.switchShow).isChecked = data.show == 0
            findViewById<EditText>(R.id.edit_name).setText(data.typeName)
        } else {
            findViewById<ImageView>(R.id.delete).visibility = View.GONE
            findViewById<TextView>(R.id.title_name).text = getString(R.string.add_category)
        }

        // In add mode the button is hidden, and a click there would only finish the screen.
        findViewById<ImageView>(R.id.delete).setOnClickListener {
            if (serializable != null) {
                // Removes the category by id, then notifies the list so it drops the row.
                IconUtils().deleteIcon((serializable as TypeIconEntity).id)
                TypeSettingData.typeSetting.postValue("")
            }
            finish()
        }

        findViewById<TextView>(R.id.save).setOnClickListener {
            val name = findViewById<EditText>(R.id.edit_name).text.toString()
            // An empty name keeps the screen open with a toast. A name of only spaces is not
            // empty, so it passes this check.
            if (TextUtils.isEmpty(name)) {
                Toast.makeText(
                    applicationContext,
                    getString(R.string.category_null_tips),
                    Toast.LENGTH_SHORT
                ).show()
                return@setOnClickListener
            }
            // Edit mode changes the passed entity in place with the new name, the selected icon
            // and the show flag.
            if (serializable != null) {
                (serializable as TypeIconEntity).typeName = name
                serializable.iconName = adapter.getSelect().iconName
                serializable.show =
                    if (findViewById<SwitchCompat>(R.id.switchShow).isChecked) 0 else 1
                // Uses the entity's own id as the update condition, so only its row is changed.
                serializable.saveOrUpdate("id = ${serializable.id}")
            } else {
                // typeInt and pos are one past the current values from IconUtils; for example, 7
                // becomes 8.
                TypeIconEntity(
                    iconName = adapter.getSelect().iconName,
                    typeName = name,
                    isExpend = type,
                    show = if (findViewById<SwitchCompat>(R.id.switchShow).isChecked) 0 else 1,
                    typeInt = IconUtils().getIconsTypeInt() + 1,
                    pos = IconUtils().getIconsPos() + 1,
                    system = 1
                ).save()
            }
            // Both branches reach this post, so any observing list reloads after an add as well as
            // after an edit.
            TypeSettingData.typeSetting.postValue("")
            finish()
        }
    }

    override fun initLayoutId(): Int {
        return R.layout.activity_add_type
    }
}
