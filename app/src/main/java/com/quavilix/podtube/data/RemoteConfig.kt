/*
 * Exposes three feature switches, for listen, download and share, read from Firebase Remote
 * Config, with defaults from an XML resource. Dagger keeps one instance. Its constructor sets a
 * one-hour minimum fetch interval, installs the defaults and starts a fetch that no one observes.
 * fetchCompletable runs a fresh fetch for each subscriber and completes after the fetched values
 * are activated. The getters read whatever values are active when called, which are the defaults
 * until an activation has finished.
 */
package com.quavilix.podtube.data

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.quavilix.podtube.R

import io.reactivex.Completable
import io.reactivex.CompletableEmitter

import javax.inject.Inject
import javax.inject.Singleton

import timber.log.Timber

@Singleton
class RemoteConfig @Inject constructor() {

    private val firebaseRemoteConfig: FirebaseRemoteConfig = Firebase.remoteConfig

    val settingsAllowListen: Boolean
        get() = firebaseRemoteConfig.getBoolean(SETTINGS_ALLOW_LISTEN_CONFIG_KEY)

    val settingsAllowDownload: Boolean
        get() = firebaseRemoteConfig.getBoolean(SETTINGS_ALLOW_DOWNLOAD_CONFIG_KEY)

    val settingsAllowShare: Boolean
        get() = firebaseRemoteConfig.getBoolean(SETTINGS_ALLOW_SHARE_CONFIG_KEY)

    /**
     * Completable.create is lazy, so each subscription triggers its own fetch and nothing runs
     * until someone subscribes.
     */
    val fetchCompletable = Completable.create { emitter -> fetch(emitter) }

    init {
        val configSettings = remoteConfigSettings {
            // Fetches within 3600 seconds, one hour, of the last successful one are served from
            // Firebase's cache.
            minimumFetchIntervalInSeconds = 3600L
        }
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings)
        firebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        // This startup fetch has no emitter, so its result is seen only through the getters and
        // its failure only in the log.
        fetch()
    }

    private fun fetch(emitter: CompletableEmitter? = null) {
        // Using the configured interval as the cache expiration keeps explicit fetches within the
        // same one-hour limit.
        val cacheExpiration: Long = firebaseRemoteConfig.info.configSettings.minimumFetchIntervalInSeconds
        firebaseRemoteConfig.fetch(cacheExpiration)
                .addOnCompleteListener { task ->
                    if (task.isSuccessful) {
                        // Completes once activation is done, so getters read after onComplete give
                        // the fetched values.
                        firebaseRemoteConfig.activate().addOnCompleteListener { emitter?.onComplete() }
                    } else {
                        Timber.e(task.exception)
                        // The fallback Throwable covers a failed task that carries no exception,
                        // so subscribers always get an error object.
                        emitter?.onError(task.exception ?: Throwable("Unsuccessful fetch remote config"))
                    }
                }
    }

    companion object {
        private const val SETTINGS_ALLOW_LISTEN_CONFIG_KEY = "settings_allow_listen"
        private const val SETTINGS_ALLOW_DOWNLOAD_CONFIG_KEY = "settings_allow_download"
        private const val SETTINGS_ALLOW_SHARE_CONFIG_KEY = "settings_allow_share"
    }
}
