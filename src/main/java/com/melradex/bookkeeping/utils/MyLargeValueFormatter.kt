/*
 * Formats chart values for MPAndroidChart: values below 1000 become rounded-up integers, larger
 * ones become engineering notation with a letter suffix.
 */
package com.melradex.bookkeeping.utils

import com.github.mikephil.charting.formatter.ValueFormatter
import java.text.DecimalFormat

/**
 * 图表的值转K，M等单位
 */
class MyLargeValueFormatter : ValueFormatter() {

    private var mSuffix = arrayOf("", "k", "m", "b", "t")
    private var mMaxLength = 5
    private var mFormat: DecimalFormat =
        DecimalFormat("###E00")
    private var mText = ""

    override fun getFormattedValue(value: Float): String {
        // Any value below 1000, negatives included, takes this branch; 12.3 becomes 13.
        return if (value < 1000) {
            // less than 1000, so remove decimal and ceil to int
            Math.ceil(value.toDouble()).toInt().toString()
        } else makePretty(value.toDouble()) + mText
    }

    private fun makePretty(number: Double): String {
        var r = mFormat.format(Math.ceil(number))
        // The last two characters are the two-digit exponent; for 1000 the format gives 1E03,
        // exponent 3, and 3 / 3 selects k, giving 1k.
        val numericValue1 = Character.getNumericValue(r[r.length - 1])
        val numericValue2 = Character.getNumericValue(r[r.length - 2])
        val combined = Integer.valueOf(numericValue2.toString() + numericValue1)
        r = r.replace("E[0-9][0-9]".toRegex(), mSuffix[combined / 3])

        // Drop the character before the suffix until the text is short enough
        while (r.length > mMaxLength
            || r.matches("[0-9]+\\.[a-z]".toRegex())
        ) {
            r = r.substring(0, r.length - 2) + r.substring(r.length - 1)
        }
        return r
    }

}
