package com.mideria.skytech.ui.dashboard.renewPackageDialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.mideria.skytech.R
import com.mideria.skytech.Utils.ClickListener

/**
 * Yes/No confirmation reusing the logout layout and ids; isRenew selects between the renew and
 * lend-me texts.
 * The framework re-creates a shown dialog with no arguments after a rotation or a process
 * restore; with no callback to answer, that copy closes itself.
 */
class RenewPackageDialog(val isRenew: Boolean = false, val clickListener: ClickListener? = null) : DialogFragment() {

    lateinit var yesButton: TextView
    lateinit var noButton: TextView
    lateinit var title: TextView
    lateinit var body: TextView

    override
    fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (clickListener == null) dismissAllowingStateLoss()
        val view = LayoutInflater.from(context).inflate(R.layout.logout_dialog, container, false)
        dialog!!.window?.setBackgroundDrawableResource(R.drawable.logout_dialog_background)
        noButton = view.findViewById(R.id.Logout_No_Button)
        yesButton = view.findViewById(R.id.Logout_Yes_Button)
        title = view.findViewById(R.id.Logout_title)
        body = view.findViewById(R.id.Logout_Body)

        if (isRenew) {
            title.text = getString(R.string.renew)
            body.text = getString(R.string.are_you_sure_renew)
        } else {
            title.text = getString(R.string.lend_me_thanks)
            body.text = getString(R.string.are_you_sure_lend_me)
        }
        noButton.setOnClickListener {
            this.dismiss()
        }
        // Both modes call the same listener, so the caller must track which mode it opened.
        yesButton.setOnClickListener {
            this.dismiss()
            clickListener?.onClick()
        }
        return view

    }
}
