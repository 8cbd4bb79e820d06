/*
 * Asks the user to confirm a package change, showing the question with the given package name
 * under it. Only the yes button runs the callback, after closing the dialog, while the no button
 * just closes it.
 */
package com.mideria.skytech.ui.profiles.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.mideria.skytech.R
import com.mideria.skytech.Utils.CallBackCaller

/**
 * The framework re-creates a shown dialog with no arguments after a rotation or a process
 * restore; with no callback to answer, that copy closes itself.
 */
class ChangeProfileDialog(val packageName: String = "", val callBackCaller: CallBackCaller? = null) : DialogFragment() {
    private lateinit var yesButton: TextView
    private lateinit var noButton: TextView
    private lateinit var body: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Allowing state loss lets this close run even while the fragment is being restored after
        // its state was saved.
        if (callBackCaller == null) dismissAllowingStateLoss()
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_change_package, container, false)
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.logout_dialog_background)
        yesButton = view.findViewById(R.id.Change_Package_Yes_Button)
        noButton = view.findViewById(R.id.Change_Package_No_Button)
        body = view.findViewById(R.id.Change_Package_Body)

        // The package name sits on its own line, so the default empty name leaves that second line
        // blank.
        body.text = getString(R.string.are_you_sure_you_want_to_change_package) + "\n" + packageName
        noButton.setOnClickListener {
            dismiss()
        }
        yesButton.setOnClickListener {

            dismiss()
            // The empty string carries no data because only a confirmation reaches this call.
            callBackCaller?.onClick("")
        }

        return view
    }
}
