// Stand-in for the sliding root navigation library's builder: inject() inflates the menu layout
// into the activity's window, beneath the content view.
package com.yarolegovich.slidingrootnav

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

class SlidingRootNavBuilder(private val activity: Activity) {
    private var menuLayout = 0
    private var dragDistanceDp = 180
    private var gravity = SlideGravity.LEFT

    fun withMenuLayout(layout: Int) = apply { menuLayout = layout }

    fun withDragDistance(dp: Int) = apply { dragDistanceDp = dp }

    fun withGravity(gravity: SlideGravity) = apply { this.gravity = gravity }

    /**
     * Sets up no swipe handling; the library's injected layout also lets users drag the menu open.
     */
    fun inject(): SlidingRootNav {
        val contentParent = activity.findViewById<ViewGroup>(android.R.id.content)!!
        val content = contentParent.getChildAt(0)
        val menu = LayoutInflater.from(activity).inflate(menuLayout, contentParent, false)
        menu.visibility = View.INVISIBLE
        contentParent.addView(menu, 0)
        val distancePx = dragDistanceDp * activity.resources.displayMetrics.density
        return SlidingRootNav(menu, content, if (gravity == SlideGravity.LEFT) distancePx else -distancePx)
    }
}
