/*
 * Drives the settings screen: it refreshes remote configuration flags and reports which of listen,
 * download and share are allowed, and it resolves ad-consent status through the Google consent
 * SDK. Both flows run inside launch and report back only through the attached SettingsView, so a
 * view must be attached before either is called. updateAllows chains into checkAllows once the
 * fetch completes. checkAllows can also be called alone to read whatever values the config
 * currently holds. Errors from either flow are logged and passed to the view as a message through
 * showError.
 */
package com.quavilix.podtube.ui.settings

import android.content.Context
import com.google.ads.consent.ConsentInfoUpdateListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.quavilix.podtube.R
import com.quavilix.podtube.data.RemoteConfig
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import timber.log.Timber

@ConfigPersistent
class SettingsPresenter @Inject constructor(
        private val remoteConfig: RemoteConfig
) : BasePresenter<SettingsView>() {

    /**
     * Fetches on the io scheduler and delivers results on the main thread. Progress is shown on
     * subscribe and hidden by doAfterTerminate, which runs after showError or checkAllows has been
     * called, so the indicator clears on both success and failure.
     */
    fun updateAllows() {
        launch {
            remoteConfig.fetchCompletable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.showProgress(true) }
                    .doAfterTerminate { view.showProgress(false) }
                    .subscribeBy(
                            onError = ::showError,
                            onComplete = { checkAllows() }
                    )
        }
    }

    /**
     * Passes the three flags in listen, download, share order, so the view's parameters must keep
     * that same order.
     */
    fun checkAllows() = view.onCheckAllows(
            remoteConfig.settingsAllowListen,
            remoteConfig.settingsAllowDownload,
            remoteConfig.settingsAllowShare
    )

    fun checkConsent(context: Context) {
        launch {
            // No scheduler is set, so the consent request is issued on the thread that calls
            // checkConsent. The listener turns the SDK's two callbacks into a single success or
            // error.
            Single.create<ConsentStatus> {
                val consentInformation = ConsentInformation.getInstance(context)
                val publisherId = context.getString(R.string.publisher_id)
                consentInformation.requestConsentInfoUpdate(
                        arrayOf(publisherId),
                        object : ConsentInfoUpdateListener {
                            override fun onConsentInfoUpdated(consentStatus: ConsentStatus) = it.onSuccess(consentStatus)
                            // A null reason yields a Throwable with a null message, and that null
                            // message is what reaches the view.
                            override fun onFailedToUpdateConsentInfo(reason: String?) = it.onError(Throwable(reason))
                        })
            }.subscribeBy(
                    onError = ::showError,
                    onSuccess = { consentStatus: ConsentStatus ->
                        when (consentStatus) {
                            ConsentStatus.PERSONALIZED, ConsentStatus.NON_PERSONALIZED -> {
                                //Consent was not requested because it's already available
                                ConsentInformation.getInstance(context).consentStatus = consentStatus
                                view.showSnackbarMessage(consentStatus)
                            }
                            else -> {
                                //Consent could not be determined - default to requesting consent
                                if (ConsentInformation.getInstance(context).isRequestLocationInEeaOrUnknown) {
                                    // Only reached when the status is neither personalized nor
                                    // non-personalized and the location is in the EEA or unknown.
                                    view.requestConsent()
                                } else {
                                    //Do not request consent, so default to personalized ads.
                                    ConsentInformation.getInstance(context).consentStatus = ConsentStatus.PERSONALIZED
                                    // Called with no argument, so the view receives the null
                                    // default for the status.
                                    view.showSnackbarMessage()
                                }
                            }
                        }
                    }
            )
        }
    }

    private fun showError(throwable: Throwable) {
        Timber.e(throwable)
        view.showError(throwable.message)
    }
}
