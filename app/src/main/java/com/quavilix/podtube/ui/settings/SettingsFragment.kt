/*
 * Shows the general preferences and acts as the view for SettingsPresenter. onCreate injects the
 * presenter and attaches itself once the base class has built the component. onStart asks the
 * presenter to check allows and a pull-to-refresh asks it to update them; results come back
 * through onCheckAllows, which shows or hides the listen, download and share switches. Progress is
 * forwarded to the host when it implements ProgressListener. The consent preference drives a
 * consent form whose result is stored in ConsentInformation.
 */
package com.quavilix.podtube.ui.settings

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.preference.Preference
import androidx.preference.SwitchPreference
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.ads.consent.ConsentForm
import com.google.ads.consent.ConsentFormListener
import com.google.ads.consent.ConsentInformation
import com.google.ads.consent.ConsentStatus
import com.google.android.gms.oss.licenses.OssLicensesMenuActivity
import com.google.android.material.snackbar.Snackbar
import com.quavilix.podtube.R
import com.quavilix.podtube.data.local.PreferencesHelper
import com.quavilix.podtube.util.DialogFactory

import java.net.MalformedURLException
import java.net.URL

import javax.inject.Inject

import timber.log.Timber

class SettingsFragment : BasePrefFragment(), SettingsView, SwipeRefreshLayout.OnRefreshListener {
    @Inject
    lateinit var settingsPresenter: SettingsPresenter
    private var progressListener: ProgressListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must follow super.onCreate, which creates the component; earlier, fragmentComponent()
        // would fail its cast on null.
        fragmentComponent().inject(this)
        settingsPresenter.attachView(this)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Hosts that don't implement the interface leave the listener null, so progress calls
        // become no-ops.
        if (context is ProgressListener) progressListener = context
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.pref_general)
        // findPreference returns null when the key is absent from the XML, and then no click
        // listener is set.
        findPreference<Preference>("consent_request")?.setOnPreferenceClickListener {
            settingsPresenter.checkConsent(requireContext())
            true
        }
        findPreference<Preference>("oss_license")?.setOnPreferenceClickListener {
            requireContext().startActivity(Intent(requireContext(), OssLicensesMenuActivity::class.java))
            true
        }
    }

    override fun onStart() {
        super.onStart()
        settingsPresenter.checkAllows()
    }

    override fun onRefresh() {
        settingsPresenter.updateAllows()
    }

    override fun showProgress(show: Boolean) {
        progressListener?.showProgress(show)
    }

    /**
     * Each flag drives visibility, so false hides the switch entirely rather than disabling it.
     */
    override fun onCheckAllows(listen: Boolean, download: Boolean, share: Boolean) {
        findPreference<SwitchPreference>(PreferencesHelper.PREF_LISTEN)?.isVisible = listen
        findPreference<SwitchPreference>(PreferencesHelper.PREF_DOWNLOAD)?.isVisible = download
        findPreference<SwitchPreference>(PreferencesHelper.PREF_SHARE)?.isVisible = share
    }

    override fun requestConsent() {
        // Declared before the builder so the listener's onConsentFormLoaded can reach the built
        // form; it is read only when that callback fires after load().
        var consentForm: ConsentForm? = null
        val privacyUrlOfApp = try {
            URL("https://www.youtube.com/t/terms")
        } catch (e: MalformedURLException) {
            Timber.e(e); null
        }
        consentForm = ConsentForm.Builder(requireContext(), privacyUrlOfApp)
                .withListener(object : ConsentFormListener() {
                    override fun onConsentFormOpened() {
                        Timber.d("Requesting Consent: onConsentFormLoaded")
                    }

                    override fun onConsentFormLoaded() {
                        consentForm?.show()
                    }

                    override fun onConsentFormError(reason: String) = showError(reason)

                    // The closing status, which may be null, is written to ConsentInformation for
                    // this context.
                    override fun onConsentFormClosed(consentStatus: ConsentStatus?, userPrefersAdFree: Boolean?) = ConsentInformation.getInstance(requireContext())
                            .setConsentStatus(consentStatus)
                }).withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption().build()
        consentForm?.load()
    }

    override fun showSnackbarMessage(consentStatus: ConsentStatus?) {
        // Nothing is shown when the fragment has no view, for example after onDestroyView.
        view?.let { contentView ->
            val message = when (consentStatus) {
                ConsentStatus.PERSONALIZED -> R.string.consent_personalized_ads
                ConsentStatus.NON_PERSONALIZED -> R.string.consent_non_personalized_ads
                else -> R.string.not_eaa_message
            }
            Snackbar.make(contentView, message, Snackbar.LENGTH_LONG)
                    .setAction(R.string.request_consent) { requestConsent() }.show()
        }
    }

    override fun showError(message: String?) {
        activity?.let { DialogFactory.showMessageDialog(it, message) }
    }

    override fun onDetach() {
        super.onDetach()
        // Hides any spinner still showing before dropping the host, so it doesn't stay visible
        // after detaching.
        progressListener?.showProgress(false)
        progressListener = null
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate, so the presenter holds no view once this fragment is
        // destroyed.
        settingsPresenter.detachView()
    }
}
