// Stand-in for the sliding root navigation library's handle: opening moves the content view aside
// by the drag distance so the menu beneath shows; closing moves it back.
package com.yarolegovich.slidingrootnav

import android.view.View

class SlidingRootNav(val menuView: View, val contentView: View, private val openTranslationX: Float) {
    var isMenuOpened = false
        private set

    fun openMenu() = slide(true)

    fun closeMenu() = slide(false)

    /**
     * Moves the menu open or shut at once; the library animates the slide by default.
     */
    private fun slide(open: Boolean) {
        isMenuOpened = open
        menuView.visibility = if (open) View.VISIBLE else View.INVISIBLE
        contentView.translationX = if (open) openTranslationX else 0f
    }
}
