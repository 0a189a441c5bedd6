/*
 * These are the screen-side callbacks that the splash presenter drives: error dialogs, account
 * selection, and navigation either to sign-in or to the main screen with a channel id.
 */
package com.quavilix.podtube.ui.splash

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.quavilix.podtube.ui.base.MvpView

interface SplashView : MvpView {

  fun showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode: Int)

  fun chooseAccount(credential: GoogleAccountCredential)

  fun onSignIn()

  fun onMain(channelId: String)

  fun showRepeatableError(errorMessage: String)

  fun showRepeatableErrorWithSettings(errorMessage: String)

  fun dismissDialog()
}
