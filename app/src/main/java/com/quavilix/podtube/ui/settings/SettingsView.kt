/*
 * Declares the callbacks SettingsPresenter uses to show progress, allowed features, consent
 * prompts, consent results and error messages.
 */
package com.quavilix.podtube.ui.settings

import com.google.ads.consent.ConsentStatus
import com.quavilix.podtube.ui.base.MvpView

interface SettingsView : MvpView {
    fun showProgress(show: Boolean)
    fun onCheckAllows(listen: Boolean, download: Boolean, share: Boolean)
    fun requestConsent()
    fun showSnackbarMessage(consentStatus: ConsentStatus? = null)
    fun showError(message: String?)
}
