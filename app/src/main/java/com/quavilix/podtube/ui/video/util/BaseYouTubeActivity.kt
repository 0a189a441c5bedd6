/*
 * Gives each activity an id that survives configuration changes and uses it to key a process-wide
 * cache of ConfigPersistentComponent, so a recreated activity gets back the same component.
 * onCreate restores the id from the saved bundle or takes a new one, then finds or builds the
 * cached component and makes a fresh ActivityComponent from it. onSaveInstanceState writes the id
 * back for the next onCreate. onDestroy removes the cache entry only when the activity is going
 * away for good, not when it is being recreated. activityComponent() is only usable after onCreate
 * has run.
 */
package com.quavilix.podtube.ui.video.util

import android.os.Bundle
import android.view.MenuItem
import androidx.collection.LongSparseArray
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.injection.component.ActivityComponent
import com.quavilix.podtube.injection.component.ConfigPersistentComponent
import com.quavilix.podtube.injection.component.DaggerConfigPersistentComponent
import com.quavilix.podtube.injection.module.ActivityModule
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

abstract class BaseYouTubeActivity : YouTubeFailureRecoveryActivity() {
    /**
     * Null until onCreate assigns it.
     */
    private var mActivityComponent: ActivityComponent? = null
    /**
     * Key into sComponentsArray for this activity; it is written to the saved state so the
     * recreated instance looks up the same entry.
     */
    private var mActivityId: Long = 0
    protected lateinit var firebaseAnalytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Create the ActivityComponent and reuses cached ConfigPersistentComponent if this is
        // being called after a configuration change.
        mActivityId = savedInstanceState?.getLong(KEY_ACTIVITY_ID) ?: NEXT_ID.getAndIncrement()
        val configPersistentComponent: ConfigPersistentComponent
        // Example: on first launch there is no bundle, so the id is the next counter value N and a
        // new component is built and cached under N; after a rotation the bundle holds N, the
        // entry is found and reused.
        if (sComponentsArray.get(mActivityId) == null) {
            Timber.i("Creating new ConfigPersistentComponent id=%d", mActivityId)
            configPersistentComponent = DaggerConfigPersistentComponent.builder()
                .applicationComponent(PodTubeApp[this].component)
                .build()
            sComponentsArray.put(mActivityId, configPersistentComponent)
        } else {
            Timber.i("Reusing ConfigPersistentComponent id=%d", mActivityId)
            configPersistentComponent = sComponentsArray.get(mActivityId) as ConfigPersistentComponent
        }
        // Built again on every onCreate from the current activity instance, so unlike the parent
        // component it is not cached.
        mActivityComponent = configPersistentComponent.activityComponent(ActivityModule(this))

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Without this the recreated activity would take a new id, miss the cache and build a new
        // ConfigPersistentComponent.
        outState.putLong(KEY_ACTIVITY_ID, mActivityId)
    }

    override fun onDestroy() {
        // While configurations are changing, a new instance will read this same id, so the entry
        // must stay; otherwise it is removed so it does not outlive the activity in the static
        // array.
        if (!isChangingConfigurations) {
            Timber.i("Clearing ConfigPersistentComponent id=%d", mActivityId)
            sComponentsArray.remove(mActivityId)
        }
        super.onDestroy()
    }

    /**
     * Get the Activity Component for this activity
     *
     * @return ActivityComponent
     */
    fun activityComponent(): ActivityComponent {
        // Throws if called before onCreate, while the field is still null.
        return mActivityComponent as ActivityComponent
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home/up button closes this activity instead of going to a parent activity.
        return if (item.itemId == android.R.id.home) {
            finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    companion object {
        private const val KEY_ACTIVITY_ID = "KEY_ACTIVITY_ID"
        /**
         * Ids start from the clock in each new process, so an id restored from an earlier process
         * is not handed out again.
         */
        private val NEXT_ID: AtomicLong = AtomicLong(System.currentTimeMillis())
        /**
         * Static, so it is shared by every subclass instance in the process.
         */
        private val sComponentsArray = LongSparseArray<ConfigPersistentComponent>()
    }
}
