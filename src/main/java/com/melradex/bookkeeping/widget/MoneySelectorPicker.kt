/*
 * Shows a numeric keypad in a dialog along the bottom edge of the screen, stretched to the
 * screen's pixel width, where the user builds an amount in a MoneyTextView and returns it to a
 * ResultHandler. The constructor builds the dialog and wires every key to onClick, and show() then
 * opens it. Digit, dot and delete keys only edit the display. Add and subtract set
 * operationPending and relabel the ok button to "=", so that the next ok press evaluates instead
 * of confirming. With nothing pending, ok parses the display, formats it to two decimals, passes
 * it to the handler and dismisses the dialog.
 */
package com.melradex.bookkeeping.widget

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.DisplayMetrics
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.melradex.bookkeeping.R

import java.text.DecimalFormat

class MoneySelectorPicker(private val context: Context, private val handler: ResultHandler) : View.OnClickListener {
    private lateinit var pickerDialog: Dialog
    private lateinit var moneyTextView: MoneyTextView
    /**
     * True from an add or subtract press until the next ok press, and this decides which of its
     * two roles ok takes.
     */
    private var operationPending = false
    private lateinit var ok: TextView

    fun interface ResultHandler {
        fun handle(money: String)
    }

    init {
        // Order matters: initView looks up views in the content view that initDialog sets.
        initDialog()
        initView()
    }

    private fun initDialog() {
        pickerDialog = Dialog(context, R.style.time_dialog)
        pickerDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        pickerDialog.setContentView(R.layout.money_selector_packer)
        val window = pickerDialog.window!!
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.setGravity(Gravity.BOTTOM)
        window.setWindowAnimations(R.style.mypopwindow_anim_style)
        val windowManager = context
                .getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val display = windowManager.defaultDisplay
        val dm = DisplayMetrics()
        display.getMetrics(dm)
        val wl = window.attributes
        // Matches the dialog width to the display's pixel width so the keypad spans the screen.
        wl.width = dm.widthPixels
        window.attributes = wl
    }

    private fun initView() {
        pickerDialog.findViewById<TextView>(R.id.num0).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num1).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num2).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num3).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num4).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num5).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num6).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num7).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num8).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.num9).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.add).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.reduce).setOnClickListener(this)
        pickerDialog.findViewById<TextView>(R.id.spot).setOnClickListener(this)
        pickerDialog.findViewById<ImageView>(R.id.del).setOnClickListener(this)
        // Kept as a field because onClick switches its label between "=" and "OK".
        ok = pickerDialog.findViewById(R.id.ok)
        ok.setOnClickListener(this)
        // Throws ClassCastException if the layout's view is not a MoneyTextView.
        moneyTextView = pickerDialog.findViewById<View>(R.id.main_moneyTextView) as MoneyTextView

    }

    fun show() {
        pickerDialog.show()
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.num1 -> moneyTextView.clickNum("1")
            R.id.num2 -> moneyTextView.clickNum("2")
            R.id.num3 -> moneyTextView.clickNum("3")
            R.id.num4 -> moneyTextView.clickNum("4")
            R.id.num5 -> moneyTextView.clickNum("5")
            R.id.num6 -> moneyTextView.clickNum("6")
            R.id.num7 -> moneyTextView.clickNum("7")
            R.id.num8 -> moneyTextView.clickNum("8")
            R.id.num9 -> moneyTextView.clickNum("9")
            R.id.num0 -> moneyTextView.clickNum("0")
            R.id.del -> moneyTextView.delStr()
            R.id.spot -> moneyTextView.clickDot()
            R.id.add -> {
                moneyTextView.clickAdd()
                operationPending = true
                ok.text = "="
            }
            R.id.reduce -> {
                moneyTextView.clickSubtract()
                operationPending = true
                ok.text = "="
            }
            // With a pending operation the button evaluates it; otherwise it confirms the amount
            R.id.ok -> if (operationPending) {
                // Cleared before evaluating so the following ok press confirms the result.
                operationPending = false
                ok.text = "OK"
                moneyTextView.clickEqual()
            } else {
                // For example, a display of "12.5" becomes 12.5 and then "12.50", and "3" becomes
                // "3.00". DecimalFormat follows the default locale, so the decimal separator may
                // not be '.'.
                val df = DecimalFormat("0.00")
                handler.handle(df.format(moneyTextView.text.toString().toDouble()))
                pickerDialog.dismiss()
            }
        }
    }

}
