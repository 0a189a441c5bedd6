/*
 * Connects a MediaDelegate to the activity lifecycle once read access to external storage is
 * granted. onStart checks the permission, or requests it if needed. A refusal opens a dialog whose
 * buttons come back to onClick, which can retry, close the activity or open the app settings;
 * returning from settings runs the check again. onStop disconnects the delegate and disposes any
 * pending permission request.
 */
package com.quavilix.podtube.ui.media

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

import androidx.annotation.CallSuper

import com.quavilix.podtube.R
import com.quavilix.podtube.ui.base.BaseActivity
import com.quavilix.podtube.util.DialogFactory
import com.tbruyelle.rxpermissions2.RxPermissions

import io.reactivex.disposables.Disposable

import timber.log.Timber

abstract class MediaBaseActivity : BaseActivity(), DialogInterface.OnClickListener {

    private val rxPermissions: RxPermissions by lazy { RxPermissions(this) }
    private var permissionDisposable: Disposable? = null
    private val mediaDelegate by lazy { MediaDelegate() }

    override fun onStart() {
        super.onStart()
        checkPermissionsBefore()
    }

    /**
     * Subclasses must call through, so the play/pause icon matches the current playback state each
     * time the screen returns.
     */
    @CallSuper
    override fun onResume() {
        super.onResume()
        mediaDelegate.setPauseButtonImage(this)
    }

    override fun onStop() {
        super.onStop()
        mediaDelegate.disconnect()
        permissionDisposable?.dispose()
    }

    private fun checkPermissionsBefore() {
        // Below Jelly Bean the storage read permission is treated as granted, so the delegate
        // connects straight away.
        val permStorageGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else true
        Timber.d("permStorageGranted = %s", permStorageGranted)
        if (permStorageGranted) mediaDelegate.connect(this)
        else permissionDisposable = rxPermissions
                .request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { granted ->
                    if (granted) mediaDelegate.connect(this)
                    else {
                        val rationaleWritePermission = getString(R.string.rationale_write_permission)
                        // This activity is passed as the dialog listener, so the user's choice
                        // arrives in onClick.
                        DialogFactory.showRepeatableErrorDialogWithSettings(this, rationaleWritePermission, this)
                    }
                }
    }

    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.cancel()
                // A retry runs the whole check again, which may show the system prompt and then
                // this dialog once more.
                checkPermissionsBefore()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.cancel()
                finish()
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                dialog.cancel()
                startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:"
                        + packageName)), REQUEST_PERMISSIONS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_PERMISSIONS) checkPermissionsBefore()
    }

    companion object {
        /**
         * Request code that ties the return from the settings screen in onActivityResult to a
         * fresh permission check.
         */
        private const val REQUEST_PERMISSIONS = 1697
    }
}
