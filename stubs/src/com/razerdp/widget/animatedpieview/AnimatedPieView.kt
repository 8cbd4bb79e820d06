// Stand-in for the pie chart library's view: draws the applied config's slices (share of the
// total, colour, ring or filled, split-angle gaps, from the start angle, with their labels).
package com.razerdp.widget.animatedpieview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin

class AnimatedPieView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    var config: AnimatedPieViewConfig? = null
        private set
    private val slicePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.DKGRAY
        textAlign = Paint.Align.CENTER
    }
    private val oval = RectF()

    fun applyConfig(config: AnimatedPieViewConfig) {
        this.config = config
    }

    /**
     * Only redraws here, so the slices appear at once and duration is never read, unlike the
     * library, which animates them in over that duration.
     */
    fun start() = invalidate()

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cfg = config ?: return
        val total = cfg.datas.sumOf { it.value }
        if (total <= 0.0) return
        val radius = min(width, height) / 2f * 0.9f
        val ring = radius * 0.2f
        val cx = width / 2f
        val cy = height / 2f
        val r = if (cfg.strokeMode) radius - ring / 2 else radius
        oval.set(cx - r, cy - r, cx + r, cy + r)
        slicePaint.style = if (cfg.strokeMode) Paint.Style.STROKE else Paint.Style.FILL
        slicePaint.strokeWidth = ring
        textPaint.textSize = cfg.textSize
        val gap = if (cfg.datas.count { it.value > 0 } > 1) cfg.splitAngle else 0f
        var angle = cfg.startAngle
        for (info in cfg.datas) {
            val sweep = (info.value / total * 360).toFloat()
            if (sweep <= 0f) continue
            slicePaint.color = info.color
            canvas.drawArc(oval, angle + gap / 2, (sweep - gap).coerceAtLeast(0.5f), !cfg.strokeMode, slicePaint)
            if (cfg.drawText) {
                val middle = Math.toRadians((angle + sweep / 2).toDouble())
                val textRadius = radius * 0.5f
                canvas.drawText(info.desc, cx + textRadius * cos(middle).toFloat(),
                    cy + textRadius * sin(middle).toFloat() + cfg.textSize / 3, textPaint)
            }
            angle += sweep
        }
    }
}
