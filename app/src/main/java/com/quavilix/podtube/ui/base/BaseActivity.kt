/*
 * Gives every activity an id that survives recreation, and uses it to keep one
 * ConfigPersistentComponent per screen in a map shared across the process. onCreate restores the
 * id or draws a new one, reuses or builds the component, then makes a fresh ActivityComponent for
 * this instance. onSaveInstanceState stores the id for the next instance. onDestroy drops the map
 * entry only when the activity is not being recreated.
 */
package com.quavilix.podtube.ui.base

import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.collection.LongSparseArray
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.injection.component.ActivityComponent
import com.quavilix.podtube.injection.component.ConfigPersistentComponent
import com.quavilix.podtube.injection.component.DaggerConfigPersistentComponent
import com.quavilix.podtube.injection.module.ActivityModule
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Abstract activity that every other Activity in this application must implement. It handles
 * creation of Dagger components and makes sure that instances of ConfigPersistentComponent survive
 * across configuration changes.
 */
abstract class BaseActivity : AppCompatActivity() {
    private var mActivityComponent: ActivityComponent? = null
    private var mActivityId: Long = 0
    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // No saved state means a new screen and a new id; if NEXT_ID holds 1000, the first
        // activity gets 1000 and the next gets 1001. After a rotation the saved id comes back and
        // finds the stored component.
        mActivityId = savedInstanceState?.getLong(KEY_ACTIVITY_ID) ?: NEXT_ID.getAndIncrement()
        val configPersistentComponent = sComponentsArray.get(mActivityId) ?: run {
            Timber.i("Creating new ConfigPersistentComponent id=%d", mActivityId)
            DaggerConfigPersistentComponent.builder()
                    .applicationComponent(PodTubeApp[this].component)
                    .build()
                    .also { sComponentsArray.put(mActivityId, it) }
        }
        // A new ActivityComponent for each instance, since it holds this activity; only its parent
        // is carried across recreations.
        mActivityComponent = configPersistentComponent.activityComponent(ActivityModule(this))

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_ACTIVITY_ID, mActivityId)
    }

    override fun onDestroy() {
        // During a rotation the entry stays for the next instance; otherwise it is removed so the
        // map does not keep finished screens.
        if (!isChangingConfigurations) {
            Timber.i("Clearing ConfigPersistentComponent id=%d", mActivityId)
            sComponentsArray.remove(mActivityId)
        }
        super.onDestroy()
    }

    /**
     * The cast throws if this is called before onCreate, while the field is still null.
     */
    fun activityComponent() = mActivityComponent as ActivityComponent

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            // The action bar's home arrow only finishes this activity.
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
        // Starts from the clock, so an id restored from an earlier process is not handed out again.
        private val NEXT_ID = AtomicLong(System.currentTimeMillis())
        /**
         * It lives as long as the process, so it is empty after the process is recreated; a
         * restored id then finds no entry and a new component is built under that same id.
         */
        private val sComponentsArray = LongSparseArray<ConfigPersistentComponent>()
    }
}
