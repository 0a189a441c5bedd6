/*
 * Hosts the settings screen. The layout's SettingsFragment receives pull-to-refresh gestures from
 * the swipe layout, and the activity implements ProgressListener by toggling that layout's
 * refreshing spinner. A MediaDelegate is connected on start, updated on resume and disconnected on
 * stop, and the home button closes the screen.
 */
package com.quavilix.podtube.ui.settings

import android.os.Bundle
import android.view.MenuItem

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.quavilix.podtube.R
import com.quavilix.podtube.ui.media.MediaDelegate

class SettingsActivity : AppCompatActivity(), ProgressListener {
    private val mediaDelegate by lazy { MediaDelegate() }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_settings)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // The cast throws if the layout holds no SettingsFragment under this id.
        val settingsFragment = supportFragmentManager.findFragmentById(R.id.settings_fragment) as SettingsFragment
        // The swipe layout is optional; when it is absent, refresh wiring here and progress
        // display below are both skipped.
        val swipeRefreshLayout: SwipeRefreshLayout? = findViewById(R.id.settings_swipe_refresh_layout)
        swipeRefreshLayout?.setOnRefreshListener(settingsFragment)
    }

    override fun showProgress(show: Boolean) {
        val swipeRefreshLayout: SwipeRefreshLayout? = findViewById(R.id.settings_swipe_refresh_layout)
        swipeRefreshLayout?.isRefreshing = show
    }

    override fun onStart() {
        super.onStart()
        mediaDelegate.connect(this)
    }

    override fun onResume() {
        super.onResume()
        mediaDelegate.setPauseButtonImage(this)
    }

    override fun onStop() {
        super.onStop()
        mediaDelegate.disconnect()
    }

    override fun onOptionsItemSelected(item: MenuItem) = when (item.itemId) {
        android.R.id.home -> {
            finish()
            true
        }
        else -> super.onOptionsItemSelected(item)
    }

    companion object {
        /**
         * Runs once when the class is initialised, before any instance inflates vector resources.
         */
        init {
            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        }
    }
}
