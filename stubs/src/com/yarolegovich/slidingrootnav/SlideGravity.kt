// Stand-in for the sliding root navigation library's gravity: the side the menu lies on.
package com.yarolegovich.slidingrootnav

enum class SlideGravity { LEFT, RIGHT }
