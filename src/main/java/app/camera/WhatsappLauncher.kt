/*
 * Works in two steps: startFlow shows the secure-info dialog, and its confirm answer calls
 * launchInEngine, which checks user 0 for the package, installs it there if it is missing, and
 * resumes it.
 */
package app.camera

import android.app.Activity
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.shader.StringUtils
import app.ui.dialog.ImageDialog
import com.accarunit.beauty.camera.videocall.R
import top.niunaijun.blackbox.BlackBoxCore

/**
 * Starts the video call: after the secure-info page, the calling app is installed into the
 * virtual-app engine when it is not there yet, then resumed inside it, where its camera goes
 * through this app's beauty renderer.
 */
object WhatsappLauncher {
    fun startFlow(activity: Activity) {
        val dialog = SecureInfoDialog()
        dialog.isCancelable = false
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.fq)
        // The dialog is its own listener, so the answers reach SecureInfoDialog.onConfirm and
        // onBack. Because isCancelable is false, a back press or an outside tap does not dismiss
        // it.
        dialog.listener = dialog
        dialog.show((activity as FragmentActivity).supportFragmentManager, "SecureInfoDialog")
    }

    /** True when the app runs in the engine now. */
    fun launchInEngine(): Boolean {
        val engine = BlackBoxCore.get()
        // The || short-circuits, so an install is tried only when the package is not yet in the
        // engine for user 0. A failed install leaves installed false, and nothing is resumed.
        val installed = engine.isInstalled(StringUtils.WHATSAPP_PACKAGE, 0) ||
            engine.installPackageAsUser(StringUtils.WHATSAPP_PACKAGE, 0).success
        if (installed) engine.resumeApk(StringUtils.WHATSAPP_PACKAGE, 0)
        return installed
    }

    class SecureInfoDialog : ImageDialog(), ImageDialog.ImageListener, CameraListener {
        override fun onConfirm() {
            launchInEngine()
        }

        override fun onBack() {}
    }
}
