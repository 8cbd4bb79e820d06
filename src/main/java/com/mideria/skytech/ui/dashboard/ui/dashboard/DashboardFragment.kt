/*
 * Runs the dashboard screen: it binds the layout's views, asks the view model for user details
 * when the view is created and again on every resume, and shows a spinner until a money, renew or
 * lend result comes back. initViews must run before handleClicks and listenToViewModelValues
 * because both use the lateinit views it assigns. The widget taps start other activities, and the
 * renew and lend buttons open a confirmation dialog whose confirm action calls the view model. The
 * view model's LiveData outputs flow back through the observers into the text fields and the
 * result dialog. The QR button checks the camera permission, requests it if needed, and launches
 * the scanner, whose text is either opened as a URL or shown in the dialog.
 */
package com.mideria.skytech.ui.dashboard.ui.dashboard

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.view.Window
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

import com.mideria.skytech.R
import com.mideria.skytech.Utils.ClickListener
import com.mideria.skytech.Utils.Status
import com.mideria.skytech.ui.Consumption.ConsumptionActivity
import com.mideria.skytech.ui.Recharge.RechargeActivity
import com.mideria.skytech.ui.dashboard.DashboardActivity
import com.mideria.skytech.ui.dashboard.renewPackageDialog.RenewPackageDialog
import com.mideria.skytech.ui.profiles.ProfilesActivity
import com.airbnb.lottie.LottieAnimationView
import com.blikoon.qrcodescanner.QrCodeActivity
import com.google.android.gms.ads.MobileAds

import org.koin.android.ext.android.inject

class DashboardFragment : Fragment() {

    private val dashboardViewModel: DashboardViewModel by inject()
    private lateinit var userName: TextView
    private lateinit var profile: TextView
    private lateinit var money: TextView
    private lateinit var renew: TextView
    private lateinit var lendMe: TextView
    private lateinit var moneyContainer : ConstraintLayout
    /**
     * Shared spinner: it is shown on create and by each confirm action, and hidden by the
     * moneyValue, lendMeResponse and renewResponse observers.
     */
    lateinit var progressBar: ProgressBar
    private lateinit var changePackageWidget: CardView
    private lateinit var consumptionWidget: CardView
    private lateinit var rechargeWidget: CardView
    private lateinit var sideMenu: ImageView
    private lateinit var qrReader: ImageView
    /**
     * Passed as a whole to permReqLauncher when the camera permission is missing.
     */
    var PERMISSIONS = arrayOf<String>(Manifest.permission.CAMERA)
    /**
     * Assigned in onCreateView; openQRScreen and the permReqLauncher callback both launch it, so
     * it must be set before the QR button can be tapped.
     */
    private lateinit var resultLauncher: ActivityResultLauncher<Intent>

    private val permReqLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { permissions ->
            val allPermissionsGranted = permissions.entries.all { it.value == true }
            if (allPermissionsGranted) {
                Log.v("dashboardDebug", "opening from perm fun")
                val i = Intent(activity, QrCodeActivity::class.java)
                resultLauncher.launch(i)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        val dashboardFragmentView = inflater.inflate(R.layout.fragment_dashboard, container, false)
        // Must come first, since the calls below read the lateinit views it assigns.
        initViews(dashboardFragmentView)
        // onResume calls getUserDetails too, so on first display the details are requested twice.
        activity?.let { dashboardViewModel.getUserDetails(it) }
        handleClicks()
        listenToViewModelValues()
        progressBar.visibility = View.VISIBLE

        MobileAds.initialize(context) {   }

        resultLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result: ActivityResult ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // A missing intent or extra gives an empty string rather than null, so the
                    // checks below never see null.
                    val stringResult =
                        result.data?.getStringExtra("com.blikoon.qrcodescanner.got_qr_scan_relult").orEmpty()
                    // A valid URL is opened in whatever app handles ACTION_VIEW. Any other scanned
                    // text, or a URL that no app can view, is shown in the plain dialog, with no
                    // success or error animation.
                    if (URLUtil.isValidUrl(stringResult)) {
                        val i = Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(stringResult)
                        )
                        try { startActivity(i) } catch (e: ActivityNotFoundException) { showDialog(stringResult) }
                    } else {
                        showDialog(stringResult)
                    }

                }
            }


        return dashboardFragmentView
    }


    /**
     * Each findViewById result goes into a lateinit field, and later access to a field that was
     * never assigned throws.
     */
    private fun initViews(dashboardFragmentView: View) {
        sideMenu = dashboardFragmentView.findViewById(R.id.Dashboard_Side_Menu_Button)
        qrReader = dashboardFragmentView.findViewById(R.id.Dashboard_Qr_Reader_Button)
        userName = dashboardFragmentView.findViewById(R.id.Dashboard_User_Name)
        profile = dashboardFragmentView.findViewById(R.id.Dashboard_Profile_Widget_Text)
        money = dashboardFragmentView.findViewById(R.id.Dashboard_Money_Widget_Text)
        renew = dashboardFragmentView.findViewById(R.id.Dashboard_Renew_Button)
        lendMe = dashboardFragmentView.findViewById(R.id.Dashboard_Refund_Button)
        moneyContainer = dashboardFragmentView.findViewById(R.id.Dashboard_Money_Widget_Container)
        progressBar = dashboardFragmentView.findViewById(R.id.Dashboard_ProgressBar)
        changePackageWidget = dashboardFragmentView.findViewById(R.id.Dashboard_Widget2_CardView)
        consumptionWidget = dashboardFragmentView.findViewById(R.id.Dashboard_Widget1_CardView)
        rechargeWidget = dashboardFragmentView.findViewById(R.id.Dashboard_Widget3_CardView)

        Log.v("dashboardDebug",dashboardViewModel.storedLendTitle.toString())
        // Prefills the button with the stored title before lendTitle emits; a null or blank stored
        // value keeps the layout's own text.
        if (!dashboardViewModel.storedLendTitle.isNullOrBlank()) {
            Log.v("dashboardDebug",dashboardViewModel.storedLendTitle.toString())
            lendMe.text = dashboardViewModel.storedLendTitle.toString()
        }
    }

    private fun handleClicks() {
        // Assumes the host is DashboardActivity; the unchecked cast throws if the fragment is
        // placed in any other activity.
        sideMenu.setOnClickListener {
            (activity as DashboardActivity).openSideMenu()
        }

        changePackageWidget.setOnClickListener {
            val intent = Intent(activity, ProfilesActivity::class.java)
            activity?.startActivity(intent)
        }
        consumptionWidget.setOnClickListener {
            val intent = Intent(activity, ConsumptionActivity::class.java)
            activity?.startActivity(intent)
        }
        rechargeWidget.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            activity?.startActivity(intent)
        }

        // Tapping the balance area opens the same recharge screen as the recharge widget.
        moneyContainer.setOnClickListener {
            val intent = Intent(activity, RechargeActivity::class.java)
            activity?.startActivity(intent)
        }

        qrReader.setOnClickListener {
            activity?.let { it1 -> openQRScreen(it1) }
        }

        // The renew and lend buttons share RenewPackageDialog, and the boolean selects which
        // variant opens. Confirming shows the spinner and calls the view model, and the matching
        // response observer hides the spinner again.
        renew.setOnClickListener {
            activity?.let {
                // The Elvis guard leaves the let block without showing a dialog if the manager is
                // null.
                val supportFragmentManager = it.supportFragmentManager ?: return@let
                RenewPackageDialog(true, object : ClickListener {
                    override fun onClick() {
                        progressBar.visibility = VISIBLE
                        activity?.let { it1 ->
                            dashboardViewModel.renewProfile(it1)
                        }
                    }

                }).show(supportFragmentManager, "RENEW")
            }
        }
        // Same flow as renew, but with false and lendMe; the result arrives through
        // lendMeResponse.
        lendMe.setOnClickListener {
            activity?.let {
                val supportFragmentManager = it.supportFragmentManager ?: return@let
                RenewPackageDialog(false, object : ClickListener {
                    override fun onClick() {
                        progressBar.visibility = VISIBLE
                        activity?.let { it1 ->
                            dashboardViewModel.lendMe(it1)
                        }
                    }

                }).show(supportFragmentManager, "RENEW")
            }
        }
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and are
     * added again on the next onCreateView.
     */
    private fun listenToViewModelValues() {
        dashboardViewModel.dashboardModel.observe(viewLifecycleOwner) {
            // With firstname "Ana" the label reads the hello string, a space, then "Ana".
            userName.text = getString(R.string.hello) + " " + it.firstname
            profile.text = it.profile_name
        }

        dashboardViewModel.moneyValue.observe(viewLifecycleOwner) {
            progressBar.visibility = GONE
            // Any status other than SUCCESS keeps the old balance and shows the message with the
            // error animation.
            if (it.status == Status.SUCCESS) {
                money.text = it.data
            } else {
                showDialog(it.message.toString(), false)
            }
        }

        dashboardViewModel.lendMeResponse.observe(viewLifecycleOwner) {
            progressBar.visibility = GONE
            // SUCCESS maps to true and shows the success animation; every other status maps to
            // false and shows the error animation.
            showDialog(it.message.toString(), (it.status == Status.SUCCESS))
        }

        dashboardViewModel.lendTitle.observe(viewLifecycleOwner) {
            // A null or blank title falls back to the thanks string.
            if (it.isNullOrBlank())
                lendMe.text = getString(R.string.lend_me_thanks)
            else
                lendMe.text = it
        }

        dashboardViewModel.renewResponse.observe(viewLifecycleOwner) {
            progressBar.visibility = GONE
            showDialog(it.message.toString(), (it.status == Status.SUCCESS))
        }
    }

    /**
     * Refreshes the details each time the screen comes back to the front, for example after
     * returning from the recharge screen.
     */
    override fun onResume() {
        super.onResume()
        dashboardViewModel.getUserDetails(requireActivity())
    }

    private fun openQRScreen(context: Context) {
        val permissionStatus: Int =
            ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA)
        // With the permission granted the scanner opens at once; otherwise the permission request
        // callback opens it once every requested permission is granted.
        if (permissionStatus == PackageManager.PERMISSION_GRANTED) {
            Log.v("dashboardDebug", "opening from open fun")
            val i = Intent(activity, QrCodeActivity::class.java)
            resultLauncher.launch(i)
        } else {
            // If the permission is denied, the callback does nothing and no scanner opens.
            permReqLauncher.launch(PERMISSIONS)
        }
    }

    /**
     * isValid selects the icon: null shows the static image, true the success animation, false the
     * error animation.
     */
    private fun showDialog(title: String, isValid: Boolean?  = null) {
        // A new dialog is built on every call, so two quick results stack two dialogs.
        val dialog = Dialog(requireContext())
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Back or an outside tap dismisses the dialog, as well as the OK button.
        dialog.setCancelable(true)
        dialog.setContentView(R.layout.custom_dialog_layout)

        val dialogImage = dialog.findViewById<ImageView>(R.id.Dialog_Image)
        val errorAnimation = dialog.findViewById<LottieAnimationView>(R.id.error_animation_view)
        val correctAnimation = dialog.findViewById<LottieAnimationView>(R.id.correct_animation_view)
        // All three icons are reset first, so only the branch below chooses what shows. For
        // example, isValid=false hides the image and shows only the error animation.
        errorAnimation.visibility = View.INVISIBLE
        correctAnimation.visibility = View.INVISIBLE
        dialogImage.visibility = VISIBLE
        if (isValid != null) {
            dialogImage.visibility = View.INVISIBLE
            if (isValid) {
                correctAnimation.visibility = VISIBLE

            } else {
                errorAnimation.visibility = VISIBLE
            }
        }

        val message = dialog.findViewById<TextView>(R.id.Dialog_message)
        message.text = title

        val ok = dialog.findViewById<TextView>(R.id.Dialog_Ok)
        ok.setOnClickListener {
            dialog.dismiss()
        }

        dialog.show()
    }
}
