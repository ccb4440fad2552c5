package com.melradex.bookkeeping.widget

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator

import com.melradex.bookkeeping.R

import kotlin.math.PI
import kotlin.math.sin

/**
 * Fills a share of its height from the bottom under a sine wave, which moves while the host is
 * resumed.
 */
class WaveView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()
    private var percent = 0
    /**
     * Shift of the wave in radians; one animator cycle moves it by a whole wavelength.
     */
    private var phase = 0f
    private val animator = ValueAnimator.ofFloat(0f, (2 * PI).toFloat())

    init {
        paint.color = resources.getColor(R.color.main_light, context.theme)
        animator.duration = 2000
        animator.repeatCount = ValueAnimator.INFINITE
        animator.interpolator = LinearInterpolator()
        animator.addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    /**
     * Sets the filled share, 0 to 100.
     */
    fun setPercent(n: Int) {
        percent = n
        invalidate()
    }

    /**
     * 1 (the host's onResume) starts the wave's motion, 2 (onPause) stops it.
     */
    fun setLifeDelegate(state: Int) {
        when (state) {
            1 -> animator.start()
            2 -> animator.cancel()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (percent <= 0) {
            return
        }
        // The wave's middle line sits at the level; its height is a tenth of the view's.
        val level = height * (100 - percent) / 100f
        val amplitude = height / 20f
        path.reset()
        path.moveTo(0f, height.toFloat())
        for (x in 0..width) {
            path.lineTo(x.toFloat(), level + amplitude * sin(2 * PI * x / width + phase).toFloat())
        }
        path.lineTo(width.toFloat(), height.toFloat())
        path.close()
        canvas.drawPath(path, paint)
    }
}
