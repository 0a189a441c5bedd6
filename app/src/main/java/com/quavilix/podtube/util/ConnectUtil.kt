/*
 * Reports whether the device has internet access, either once or as a stream of changes. The
 * one-shot check reads the active network's capabilities from API 23 up and falls back to the
 * deprecated NetworkInfo below that. The stream registers a NetworkCallback on API 21 and up, or a
 * CONNECTIVITY_ACTION receiver below, and pushes a Boolean on each callback or broadcast.
 * Disposing the stream unregisters whichever was registered, and repeated values are dropped
 * before they reach subscribers.
 */
package com.quavilix.podtube.util

import android.annotation.TargetApi
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.ConnectivityManager.CONNECTIVITY_ACTION
import android.net.ConnectivityManager.NetworkCallback
import android.net.LinkProperties
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkCapabilities.NET_CAPABILITY_INTERNET
import android.net.NetworkRequest
import android.os.Build
import io.reactivex.Observable
import io.reactivex.ObservableEmitter

@Suppress("DEPRECATION")
object ConnectUtil {

    @Suppress("DEPRECATION")
    private val Context.connectivityManager: ConnectivityManager
        get() = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun isNetworkConnected(context: Context): Boolean {
        // activeNetwork exists only from API 23, so older versions use the legacy check.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            with(context.connectivityManager) { isNetworkConnected(this, activeNetwork) }
        } else {
            context.isNetworkConnectedLegacy()
        }
    }

    /**
     * Each subscription registers its own callback or receiver; this code emits no starting value
     * itself, so the first value comes from the first callback or broadcast.
     */
    fun getNetworkConnected(context: Context): Observable<Boolean> = Observable
        .create { emitter: ObservableEmitter<Boolean> ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                with(context.connectivityManager) {
                    val networkRequest = NetworkRequest.Builder().build()
                    val networkCallback = createNetworkCallback(emitter, this, context)
                    registerNetworkCallback(networkRequest, networkCallback)
                    // Ties unregistering to disposal; without it the callback would stay
                    // registered after the subscriber is gone.
                    emitter.setCancellable { unregisterNetworkCallback(networkCallback) }
                }
            } else {
                val broadcastReceiver = createBroadcastReceiver(emitter)
                with(context) {
                    registerReceiver(broadcastReceiver, createIntentFilter())
                    emitter.setCancellable { context.unregisterReceiver(broadcastReceiver) }
                }
            }
        }.distinctUntilChanged()

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun createNetworkCallback(
        emitter: ObservableEmitter<Boolean>,
        connectivityManager: ConnectivityManager,
        context: Context
    ): NetworkCallback = object : NetworkCallback() {
        override fun onCapabilitiesChanged(
            network: Network,
            networkCapabilities: NetworkCapabilities
        ) = dispatchChange(network)

        override fun onLinkPropertiesChanged(network: Network, linkProperties: LinkProperties) =
            dispatchChange(network)

        override fun onLosing(network: Network, maxMsToLive: Int) = dispatchChange(network)

        // A lost network has no capabilities left, so the network still in use is checked.
        override fun onLost(network: Network) = emitter.onNext(isNetworkConnected(context))

        // Called when no network matches the request, so it reports no connection.
        override fun onUnavailable() = emitter.onNext(false)

        override fun onBlockedStatusChanged(network: Network, blocked: Boolean) = dispatchChange(network)

        // Most callbacks re-check the network they were given, which may be a different network
        // from the one currently active.
        override fun onAvailable(network: Network) = dispatchChange(network)

        private fun dispatchChange(network: Network) {
            emitter.onNext(isNetworkConnected(connectivityManager, network))
        }
    }

    /**
     * If the capabilities come back null, the result is false; otherwise the network only counts
     * when it offers internet capability.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private fun isNetworkConnected(
        connectivityManager: ConnectivityManager,
        network: Network?
    ): Boolean = connectivityManager
        .getNetworkCapabilities(network)
        ?.hasCapability(NET_CAPABILITY_INTERNET) ?: false

    private fun createBroadcastReceiver(emitter: ObservableEmitter<Boolean>): BroadcastReceiver =
        object : BroadcastReceiver() {
            // The intent's contents are ignored; each broadcast re-reads the active network state.
            override fun onReceive(context: Context, intent: Intent?) {
                emitter.onNext(context.isNetworkConnectedLegacy())
            }
        }

    @Suppress("DEPRECATION")
    private fun createIntentFilter(): IntentFilter = IntentFilter(CONNECTIVITY_ACTION)

    @Suppress("DEPRECATION")
    private fun Context.isNetworkConnectedLegacy(): Boolean =
        connectivityManager.activeNetworkInfo?.isConnectedOrConnecting ?: false
}
