package com.melradex.bookkeeping.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import java.math.BigDecimal

/**
 * The keypad's display. Its text is a number, or a number, "+" or "-" and the second operand being
 * typed; each operand has at most one dot and two decimals.
 */
class MoneyTextView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    init {
        text = "0"
    }

    /**
     * Index of the pending "+" or "-", or -1. The search starts at 1 because a "-" at 0 is the
     * sign of a negative result.
     */
    private fun opIndex() = text.toString().indexOfAny(charArrayOf('+', '-'), 1)

    /** The operand being typed, e.g. "3" in "12.5+3". */
    private fun operand() = text.toString().substring(opIndex() + 1)

    fun clickNum(num: String) {
        val operand = operand()
        if (operand.substringAfter('.', "").length >= 2) return
        // A lone 0 is replaced by the digit, so "0" then "5" gives "5".
        text = (if (operand == "0") text.toString().dropLast(1) else text.toString()) + num
    }

    fun clickDot() {
        val operand = operand()
        if (operand.contains('.')) return
        text = text.toString() + if (operand.isEmpty()) "0." else "."
    }

    fun delStr() {
        val s = text.toString().dropLast(1)
        text = if (s.isEmpty() || s == "-") "0" else s
    }

    fun clickAdd() {
        clickEqual()
        text = text.toString() + "+"
    }

    fun clickSubtract() {
        clickEqual()
        text = text.toString() + "-"
    }

    /**
     * Evaluates a pending operation, a missing second operand counting as 0, and shows the result
     * without trailing zeros: "12.5+3" gives "15.5".
     */
    fun clickEqual() {
        val s = text.toString()
        val i = opIndex()
        if (i < 0) return
        val a = BigDecimal(s.substring(0, i))
        val b = if (i == s.length - 1) BigDecimal.ZERO else BigDecimal(s.substring(i + 1))
        text = (if (s[i] == '+') a.add(b) else a.subtract(b)).stripTrailingZeros().toPlainString()
    }
}
