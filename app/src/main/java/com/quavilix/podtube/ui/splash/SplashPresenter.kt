/*
 * Decides where the splash screen goes next by checking, in order, Play Services availability, a
 * selected Google account, network connectivity and a stored channel id. checkResultsFromApi is
 * the entry point, and it runs again after each obstacle is cleared: after the user picks an
 * account through setResultsToApi, after a saved account is restored, and when the network
 * observable reports a connection. At most one connection subscription is held, in
 * connectionDisposable.
 */
package com.quavilix.podtube.ui.splash

import android.content.Context

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential
import com.quavilix.podtube.R
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.injection.ApplicationContext
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import com.quavilix.podtube.util.ConnectUtil

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import timber.log.Timber

@ConfigPersistent
class SplashPresenter @Inject constructor(
        @ApplicationContext private val context: Context,
        private val credential: GoogleAccountCredential,
        private val preferences: PreferencesHelper
) : BasePresenter<SplashView>() {
  private var connectionDisposable: Disposable? = null
  private val apiAvailability: GoogleApiAvailability = GoogleApiAvailability.getInstance()
  /**
   * Queried on every read, so a check that runs again after the user resolved Play Services sees
   * the new status.
   */
  private val connectionStatusCode: Int get() = apiAvailability.isGooglePlayServicesAvailable(context)

  /**
   * Only the first failing check is handled. For example, if Play Services is present but there is
   * neither an account nor a network, only account selection happens on this call.
   */
  fun checkResultsFromApi() = when {
    !isGooglePlayServicesAvailable() -> acquireGooglePlayServices()
    credential.selectedAccountName == null -> preferAccountName()
    !ConnectUtil.isNetworkConnected(context) ->
      view.showRepeatableError(context.getString(R.string.no_network_connection))
          .also {
            waitForConnection()
          }
    else -> preferences.channelId.let { channelId ->
      if (channelId.isNullOrEmpty()) view.onSignIn()
      else view.onMain(channelId)
    }
  }

  private fun preferAccountName() {
    preferences.accountName?.run { credential.selectedAccountName = this }
    // If the credential still yields no account after the saved name is applied, the view lets the
    // user choose one.
    when (credential.selectedAccount) {
      null -> view.chooseAccount(credential)
      else -> checkResultsFromApi()
    }
  }

  fun setResultsToApi(accountName: String) {
    credential.selectedAccountName = accountName
    // Saving the name lets preferAccountName restore it on a later run without asking the user
    // again.
    preferences.accountName = accountName
    checkResultsFromApi()
  }

  private fun isGooglePlayServicesAvailable(): Boolean =
          connectionStatusCode == ConnectionResult.SUCCESS

  private fun acquireGooglePlayServices() {
    // For a status that the user cannot resolve, nothing is shown and the flow stops here.
    if (apiAvailability.isUserResolvableError(connectionStatusCode)) {
      view.showGooglePlayServicesAvailabilityErrorDialog(connectionStatusCode)
    }
  }

  private fun waitForConnection() {
    // The previous subscription is disposed first, so repeated no-network checks never leave more
    // than one listener running.
    connectionDisposable?.dispose()
    createConnectionDisposable()
        .also { launch(it) }
        .also { connectionDisposable = it }
  }

  /**
   * Results arrive on the main thread because onNext touches the view. A false value is only
   * logged.
   */
  private fun createConnectionDisposable(): Disposable =
          ConnectUtil.getNetworkConnected(context)
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribeBy(onError = Timber::e,
                      onNext = { connected ->
                        Timber.d("waited connection: %s", connected)
                        if (connected) {
                          // The repeatable error dialog is closed before the checks run again.
                          view.dismissDialog()
                          checkResultsFromApi()
                        }
                      }
              )
}
