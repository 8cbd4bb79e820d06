// Stand-in for the pie chart library's configuration: the slices and how AnimatedPieView draws
// them, set through chained calls.
package com.razerdp.widget.animatedpieview

import com.razerdp.widget.animatedpieview.data.SimplePieInfo

class AnimatedPieViewConfig {
    private val slices = mutableListOf<SimplePieInfo>()
    val datas: List<SimplePieInfo> get() = slices
    var startAngle = -90f; private set
    var duration = 0L; private set
    var splitAngle = 0f; private set
    var strokeMode = true; private set
    var drawText = false; private set
    var textSize = 30f; private set

    fun startAngle(angle: Float) = apply { startAngle = angle }
    fun addData(info: SimplePieInfo) = apply { slices.add(info) }
    fun duration(millis: Long) = apply { duration = millis }
    fun splitAngle(angle: Float) = apply { splitAngle = angle }
    fun strokeMode(stroke: Boolean) = apply { strokeMode = stroke }
    fun drawText(draw: Boolean) = apply { drawText = draw }
    fun textSize(size: Float) = apply { textSize = size }
}
