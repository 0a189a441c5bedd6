/*
 * Stores the account name, channel id, three permission flags and an API root URL in the app's
 * default SharedPreferences, and exposes each one as a property. Every get reads the file and
 * every set writes to it, so values are never held in this class. A value written elsewhere is
 * therefore seen on the next read. Writes use apply(), which updates memory at once and saves to
 * disk in the background.
 */
package com.quavilix.podtube.data.local

import android.content.Context
import android.content.SharedPreferences
import androidx.preference.PreferenceManager
import com.quavilix.podtube.injection.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PreferencesHelper @Inject constructor(
        @ApplicationContext context: Context
) {
    /**
     * Other code that uses the default file shares it with this class, so its keys and clear()
     * reach beyond the values declared here.
     */
    private val preferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * Setting null removes the key, so the getter returns null again.
     */
    var accountName: String?
        get() = preferences.getString(PREF_ACCOUNT_NAME, null)
        set(value) = preferences.edit().putString(PREF_ACCOUNT_NAME, value).apply()


    var channelId: String?
        get() = preferences.getString(PREF_CHANNEL_ID, null)
        set(value) = preferences.edit().putString(PREF_CHANNEL_ID, value).apply()

    /**
     * All three permission flags read as true until they are stored as false.
     */
    var allowListen: Boolean
        get() = preferences.getBoolean(PREF_LISTEN, true)
        set(value) = preferences.edit().putBoolean(PREF_LISTEN, value).apply()

    var allowDownload: Boolean
        get() = preferences.getBoolean(PREF_DOWNLOAD, true)
        set(value) = preferences.edit().putBoolean(PREF_DOWNLOAD, value).apply()

    var allowShare: Boolean
        get() = preferences.getBoolean(PREF_SHARE, true)
        set(value) = preferences.edit().putBoolean(PREF_SHARE, value).apply()

    /**
     * The root URL of the YouTube API server; null keeps the API library's default root.
     */
    val apiRootUrl: String?
        get() = preferences.getString(PREF_API_ROOT_URL, null)

    /**
     * Removes every key in the default file, including apiRootUrl, which has no setter here.
     */
    fun clear() {
        preferences.edit().clear().apply()
    }

    companion object {
        private const val PREF_ACCOUNT_NAME = "account_name"
        private const val PREF_CHANNEL_ID = "channel_id"
        private const val PREF_API_ROOT_URL = "api_root_url"

        /**
         * These keys are public so that other code can use the same key strings.
         */
        const val PREF_LISTEN = "allow_listen"
        const val PREF_DOWNLOAD = "allow_download"
        const val PREF_SHARE = "allow_share"
    }
}
