package com.mideria.skytech.ui.dashboard.LogoutDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mideria.skytech.R
import com.mideria.skytech.Utils.ClickListener

/**
 * Yes/No confirmation for logging out; clickListener runs only on Yes.
 * The framework re-creates a shown dialog with no arguments after a rotation or a process
 * restore; with no callback to answer, that copy closes itself.
 */
class LogoutDialog(val clickListener: ClickListener? = null) : DialogFragment() {

    lateinit var yesButton: TextView
    lateinit var noButton: TextView

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (clickListener == null) dismissAllowingStateLoss()
        val view = LayoutInflater.from(context).inflate(R.layout.logout_dialog, container, false)
        // Throws unless the fragment is shown as a dialog, since dialog is null otherwise.
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.logout_dialog_background)
        noButton = view.findViewById(R.id.Logout_No_Button)
        yesButton = view.findViewById(R.id.Logout_Yes_Button)
        noButton.setOnClickListener {
            this.dismiss()
        }
        yesButton.setOnClickListener {
            // The dialog is dismissed before the listener runs.
            this.dismiss()
            clickListener?.onClick()
        }
        return view

    }
}
