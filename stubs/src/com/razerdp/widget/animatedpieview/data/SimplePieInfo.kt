// Stand-in for the pie chart library's slice data: a value, its colour and its label.
package com.razerdp.widget.animatedpieview.data

data class SimplePieInfo(val value: Double, val color: Int, val desc: String)
