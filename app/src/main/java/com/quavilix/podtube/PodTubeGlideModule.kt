/*
 * Configures Glide's image loading when Glide starts. On devices below API 21 it first asks Google
 * Play Services to update the security provider. It then replaces Glide's default URL loader with
 * an OkHttp client that follows redirects, including redirects between http and https, and logs
 * each request through Timber. Finally it removes the EXIF header parser from Glide's registry.
 * The @GlideModule annotation lets Glide's annotation processor generate the app module that calls
 * registerComponents.
 */
package com.quavilix.podtube

import android.content.Context
import android.os.Build

import com.bumptech.glide.Glide
import com.bumptech.glide.Registry
import com.bumptech.glide.annotation.GlideModule
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.resource.bitmap.ExifInterfaceImageHeaderParser
import com.bumptech.glide.module.AppGlideModule
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.gms.security.ProviderInstaller

import java.io.InputStream

import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

import timber.log.Timber

@GlideModule
class PodTubeGlideModule : AppGlideModule() {

    override fun registerComponents(context: Context, glide: Glide, registry: Registry) {
        // This runs before the OkHttp client below is built and used, so any provider update is
        // already in place for its TLS connections.
        installGooglePlayServicesProviderIfNeeded(context)

        val logger = HttpLoggingInterceptor.Logger {
            Timber.tag("GlideOkHttp").d(it)
        }
        // At BASIC level, only request lines and response codes, sizes and timings are logged, not
        // headers or bodies.
        val logging = HttpLoggingInterceptor(logger)
        //set your desired log level
        logging.level = HttpLoggingInterceptor.Level.BASIC

        registry.replace(
            GlideUrl::class.java,
            InputStream::class.java,
            OkHttpUrlLoader.Factory(
                OkHttpClient.Builder()
                    .followRedirects(true)
                    .followSslRedirects(true)
                    .addInterceptor(logging)
                    .build()))

        // After this, Glide reads image headers only with the parsers that remain registered.
        glide.registry.imageHeaderParsers.removeAll { it is ExifInterfaceImageHeaderParser }
    }

    private fun installGooglePlayServicesProviderIfNeeded(context: Context) {
        // On API 21 and above, nothing is done.
        if (Build.VERSION.SDK_INT < 21) {
            try {
                ProviderInstaller.installIfNeeded(context)
            } catch (e: GooglePlayServicesRepairableException) {
                Timber.tag("ProviderInstaller").e(e, "Google Play Services is out of date!")
                // Besides logging, the user gets a system notification that leads to repairing
                // Play Services, and image loading still goes on.
                GoogleApiAvailability.getInstance().showErrorNotification(context, e.connectionStatusCode)
            } catch (e: GooglePlayServicesNotAvailableException) {
                // Play Services cannot be fixed here, so the failure is only logged and loading
                // still goes on.
                Timber.tag("ProviderInstaller").e(e, "Google Play Services is unavailable!")
            }
        }
    }
}
