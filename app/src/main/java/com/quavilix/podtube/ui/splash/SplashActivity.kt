/*
 * Runs the start-up checks in SplashPresenter and carries out what they ask for: Play services
 * error dialogs, the Google account chooser, retryable error dialogs, or a jump to sign-in or the
 * main screen. Each system screen it opens reports back through onActivityResult by request code,
 * and most outcomes run checkResultsFromApi again, so the checks repeat until one reaches a
 * destination. The dialog field holds at most one dialog, and it is dismissed before a retryable
 * error dialog replaces it and on destroy.
 */
package com.quavilix.podtube.ui.splash

import android.accounts.AccountManager
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import com.google.android.gms.common.GoogleApiAvailability
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.base.BaseActivity
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.signin.SignInActivity
import com.quavilix.podtube.util.DialogFactory
import javax.inject.Inject

/**
 * The launcher: runs SplashPresenter's checks and opens sign-in or the main screen.
 */
class SplashActivity : BaseActivity(), SplashView, DialogInterface.OnClickListener {

    @Inject lateinit var splashPresenter: SplashPresenter

    private var dialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must come before attachView, because the lateinit presenter throws if it is
        // read before being set.
        activityComponent().inject(this)
        splashPresenter.attachView(this)
        // The checks run on every create, including when the activity is recreated.
        splashPresenter.checkResultsFromApi()
    }

    override fun showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode: Int) {
        // getErrorDialog can return null; then nothing is shown and the field becomes null. The
        // dialog's outcome returns under REQUEST_GOOGLE_PLAY_SERVICES.
        dialog = GoogleApiAvailability.getInstance()
                .getErrorDialog(this, connectionStatusCode, REQUEST_GOOGLE_PLAY_SERVICES)
                ?.apply { show() }
    }

    override fun chooseAccount(credential: GoogleAccountCredential) {
        startActivityForResult(credential.newChooseAccountIntent(), REQUEST_ACCOUNT_PICKER)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_GOOGLE_PLAY_SERVICES -> splashPresenter.checkResultsFromApi()
            // A name reaches setResultsToApi only when data carries one and the picker returned
            // RESULT_OK. A cancel or a missing name shows the account rationale as a retryable
            // error instead.
            REQUEST_ACCOUNT_PICKER -> data?.getStringExtra(AccountManager.KEY_ACCOUNT_NAME)
                    ?.takeIf { resultCode == RESULT_OK }
                    ?.let(splashPresenter::setResultsToApi)
                    ?: showRepeatableError(getString(R.string.rationale_google_account_permission))
            REQUEST_SETTINGS -> splashPresenter.checkResultsFromApi()
        }
    }

    /**
     * finish() removes the splash screen, so Back from the next screen does not return to it.
     */
    override fun onSignIn() {
        startActivity(Intent(this, SignInActivity::class.java))
        finish()
    }

    override fun onMain(channelId: String) {
        startActivity(MainActivity.getStartIntent(this, channelId))
        finish()
    }

    override fun showRepeatableError(errorMessage: String) {
        dismissDialog()
        dialog = DialogFactory.showRepeatableErrorDialog(this, errorMessage, this)
    }

    override fun showRepeatableErrorWithSettings(errorMessage: String) {
        dismissDialog()
        dialog = DialogFactory.showRepeatableErrorDialogWithSettings(this, errorMessage, this)
    }

    override fun dismissDialog() {
        dialog?.dismiss()
        dialog = null
    }

    /**
     * Retry runs the checks again, cancel closes the app and settings opens this app's page.
     */
    override fun onClick(dialog: DialogInterface, which: Int) {
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> splashPresenter.checkResultsFromApi()
            DialogInterface.BUTTON_NEGATIVE -> finish()
            // The settings screen's result comes back under REQUEST_SETTINGS, which runs the
            // checks again once the user returns.
            DialogInterface.BUTTON_NEUTRAL -> startActivityForResult(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                    Uri.parse("package:$packageName")), REQUEST_SETTINGS)
        }
    }

    /**
     * The dialog is dismissed before super.onDestroy, so it does not outlive the activity's
     * window.
     */
    override fun onDestroy() {
        dismissDialog()
        splashPresenter.detachView()
        super.onDestroy()
    }

    /**
     * The three request codes only need to differ from one another, since onActivityResult picks
     * its branch by them.
     */
    companion object {
        private const val REQUEST_ACCOUNT_PICKER = 1000
        private const val REQUEST_GOOGLE_PLAY_SERVICES = 1002
        private const val REQUEST_SETTINGS = 1003
    }
}
