/*
 * Applies the activity scheme to fragments: an id saved across recreation selects a
 * ConfigPersistentComponent in a static map, and each fragment instance gets its own
 * FragmentComponent from it. The ids and map are separate from BaseActivity's, so a fragment never
 * shares its host activity's component.
 */
package com.quavilix.podtube.ui.base

import android.os.Bundle
import androidx.collection.LongSparseArray
import androidx.fragment.app.Fragment
import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.injection.component.ConfigPersistentComponent
import com.quavilix.podtube.injection.component.DaggerConfigPersistentComponent
import com.quavilix.podtube.injection.component.FragmentComponent
import com.quavilix.podtube.injection.module.FragmentModule
import java.util.concurrent.atomic.AtomicLong
import timber.log.Timber

/**
 * Abstract Fragment that every other Fragment in this application must implement. It handles
 * creation of Dagger components and makes sure that instances of ConfigPersistentComponent survive
 * across configuration changes.
 */
abstract class BaseFragment : Fragment() {
    private var mFragmentComponent: FragmentComponent? = null
    private var mFragmentId: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mFragmentId = savedInstanceState?.getLong(KEY_FRAGMENT_ID) ?: NEXT_ID.getAndIncrement()
        // requireContext throws if the fragment is not attached, so this has to run from onCreate
        // while attached.
        val configPersistentComponent = sComponentsArray[mFragmentId] ?: run {
            Timber.i("Creating new ConfigPersistentComponent id=%d", mFragmentId)
            DaggerConfigPersistentComponent.builder()
                    .applicationComponent(PodTubeApp[requireContext()].component)
                    .build()
                    .also { sComponentsArray.put(mFragmentId, it) }
        }
        // A new FragmentComponent for each instance, since FragmentModule holds this fragment.
        mFragmentComponent = configPersistentComponent.fragmentComponent(FragmentModule(this))
    }

    /**
     * The cast throws if this is called before onCreate has set the field.
     */
    fun fragmentComponent() = mFragmentComponent as FragmentComponent

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_FRAGMENT_ID, mFragmentId)
    }

    override fun onDestroy() {
        // The comparison with false means a fragment whose activity is already null keeps its
        // entry. The entry is cleared only when the host exists and is not being recreated.
        if (activity?.isChangingConfigurations == false) {
            Timber.i("Clearing ConfigPersistentComponent id=%d", mFragmentId)
            sComponentsArray.remove(mFragmentId)
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID"
        private val sComponentsArray = LongSparseArray<ConfigPersistentComponent>()
        // Starts from the clock, so an id restored from an earlier process is not handed out again.
        private val NEXT_ID = AtomicLong(System.currentTimeMillis())
    }
}
