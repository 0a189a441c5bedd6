/*
 * Connects a MediaDelegate while the activity is started, but only once read access to external
 * storage has been granted. onStart checks the permission and either connects at once or asks for
 * it. A refusal shows a dialog whose buttons this class handles itself: retry, quit, or open the
 * app's settings screen, whose return leads to the same check. onStop disconnects the delegate,
 * and onResume refreshes its pause button image; mediaControllerCompat passes through the
 * delegate's controller, which may be null.
 */
package com.quavilix.podtube.ui.video.util

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.media.session.MediaControllerCompat
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.media.MediaDelegate
import com.quavilix.podtube.util.DialogFactory
import com.tbruyelle.rxpermissions2.RxPermissions
import io.reactivex.disposables.Disposable
import timber.log.Timber

abstract class MediaBaseYouTubeActivity : BaseYouTubeActivity(), DialogInterface.OnClickListener {
    private val rxPermissions by lazy { RxPermissions(this) }
    private val mediaDelegate: MediaDelegate by lazy { MediaDelegate() }
    private var permissionDisposable: Disposable? = null

    val mediaControllerCompat: MediaControllerCompat?
        get() = mediaDelegate.mediaControllerCompat

    override fun onStart() {
        super.onStart()
        // Runs on every start, so the permission is checked again each time the activity returns
        // to the foreground.
        checkPermissionsBefore()
    }

    override fun onResume() {
        super.onResume()
        mediaDelegate.setPauseButtonImage(this)
    }

    override fun onStop() {
        super.onStop()
        mediaDelegate.disconnect()
    }

    private fun checkPermissionsBefore() {
        // Before API 16 this permission does not exist, so it is treated as granted.
        val permStorageGranted = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            rxPermissions.isGranted(Manifest.permission.READ_EXTERNAL_STORAGE)
        } else true
        Timber.d("permStorageGranted = %s", permStorageGranted)
        if (permStorageGranted) {
            mediaDelegate.connect(this)
        } else {
            // The result arrives asynchronously; a refusal shows a dialog with this activity as
            // its click listener.
            permissionDisposable = rxPermissions.request(Manifest.permission.READ_EXTERNAL_STORAGE)
                .subscribe { isGranted: Boolean ->
                    if (isGranted) {
                        mediaDelegate.connect(this)
                    } else {
                        val message = getString(R.string.rationale_write_permission)
                        DialogFactory.showRepeatableErrorDialogWithSettings(this, message, this)
                    }
                }
        }
    }

    /**
     * Handles the dialog from checkPermissionsBefore: positive retries the whole check, which may
     * ask again, negative closes the activity, and neutral opens this app's details page in system
     * settings.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.cancel()
                checkPermissionsBefore()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.cancel()
                finish()
            }
            DialogInterface.BUTTON_NEUTRAL -> {
                dialog.cancel()
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:$packageName"))
                // The request code routes the return from settings to onActivityResult below.
                startActivityForResult(intent, REQUEST_PERMISSIONS)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // The result code is not used; the permission itself is checked again, since the user
            // may have changed it in settings.
            REQUEST_PERMISSIONS -> checkPermissionsBefore()
        }
    }

    companion object {
        private const val REQUEST_PERMISSIONS = 1698
    }
}
