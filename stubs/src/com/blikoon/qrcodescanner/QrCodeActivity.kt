// Stand-in for the QR code scanner library's activity: the camera scanner is a device, so this
// screen only says so; the scan result (extra "com.blikoon.qrcodescanner.got_qr_scan_relult") is
// handed back by its host.
package com.blikoon.qrcodescanner

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.widget.TextView

class QrCodeActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(TextView(this).apply {
            text = "The camera scanner is not available here."
            gravity = Gravity.CENTER
        })
    }
}
