// Stand-in for the localization library's listener: told before and after the delegate changes
// the language.
package com.akexorcist.localizationactivity.core

interface OnLocaleChangedListener {
    fun onBeforeLocaleChanged()
    fun onAfterLocaleChanged()
}
