// Stand-in for VerticalSeekBar of com.lukelorusso:verticalseekbar (not served): a plain vertical
// seek bar with only what the app uses. Progress runs from 0 (bottom) to maxValue (top); dragging
// sets it, and onProgressChangeListener hears every change, by touch or by the setter.
package com.lukelorusso.verticalseekbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * A bar drawn in fixed colours fills the track from the bottom up to the thumb, in proportion to
 * progress over maxValue; a touch down or drag sets progress from the finger's height, clamped to
 * 0..maxValue, and the listener hears each actual change.
 */
class VerticalSeekBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var onProgressChangeListener: ((Int) -> Unit)? = null

    var maxValue: Int = 100
        set(value) {
            field = value
            progress = progress // clamps to the new maximum
            invalidate()
        }

    var progress: Int = 0
        set(value) {
            val clamped = value.coerceIn(0, maxValue.coerceAtLeast(0))
            if (clamped == field) return
            field = clamped
            invalidate()
            onProgressChangeListener?.invoke(clamped)
        }

    private val density = resources.displayMetrics.density
    private val trackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.LTGRAY }
    private val barPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.rgb(0x3F, 0x51, 0xB5) }

    private val thumbRadius get() = min(width / 2f, 12 * density)
    private val trackTop get() = paddingTop + thumbRadius
    private val trackBottom get() = height - paddingBottom - thumbRadius

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val half = 2 * density
        val y = trackBottom - (trackBottom - trackTop) * progress / maxValue.coerceAtLeast(1)
        canvas.drawRect(cx - half, trackTop, cx + half, trackBottom, trackPaint)
        canvas.drawRect(cx - half, y, cx + half, trackBottom, barPaint)
        canvas.drawCircle(cx, y, thumbRadius, barPaint)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) return false
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                parent?.requestDisallowInterceptTouchEvent(true)
                val span = (trackBottom - trackTop).coerceAtLeast(1f)
                progress = ((trackBottom - event.y) / span * maxValue).roundToInt()
            }
        }
        return true
    }
}
