/*
 * Gives each preference fragment an injection component that survives configuration changes.
 * onCreate restores the fragment's id from saved state or draws a new one. It then looks up or
 * builds a ConfigPersistentComponent in a static map keyed by that id and derives a
 * FragmentComponent from it. onSaveInstanceState stores the id so a recreated fragment finds the
 * same component, and onDestroy drops the map entry unless the activity is only changing
 * configuration. Subclasses may call fragmentComponent() only after super.onCreate has run.
 */
package com.quavilix.podtube.ui.settings

import android.content.Context
import android.os.Bundle

import androidx.collection.LongSparseArray
import androidx.preference.PreferenceFragmentCompat

import com.quavilix.podtube.PodTubeApp
import com.quavilix.podtube.injection.component.ConfigPersistentComponent
import com.quavilix.podtube.injection.component.DaggerConfigPersistentComponent
import com.quavilix.podtube.injection.component.FragmentComponent
import com.quavilix.podtube.injection.module.FragmentModule

import java.util.concurrent.atomic.AtomicLong

import timber.log.Timber

abstract class BasePrefFragment : PreferenceFragmentCompat() {
    private var mFragmentComponent: FragmentComponent? = null
    private var mFragmentId: Long = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored id reuses its existing map entry; otherwise the shared counter hands out a
        // fresh one, so two new fragments get consecutive ids.
        mFragmentId = savedInstanceState?.getLong(KEY_FRAGMENT_ID) ?: NEXT_ID.getAndIncrement()
        val configPersistentComponent = if (null == sComponentsArray[mFragmentId]) {
            Timber.i("Creating new ConfigPersistentComponent id=%d", mFragmentId)
            DaggerConfigPersistentComponent.builder()
                    .applicationComponent(PodTubeApp[activity as Context].component)
                    .build().apply {
                        sComponentsArray.put(mFragmentId, this)
                    }
        } else {
            Timber.i("Reusing ConfigPersistentComponent id=%d", mFragmentId)
            sComponentsArray[mFragmentId] as ConfigPersistentComponent
        }
        // Built on every onCreate, so each fragment instance gets a FragmentModule bound to itself
        // while sharing the persistent component.
        mFragmentComponent = configPersistentComponent.fragmentComponent(FragmentModule(this))
    }

    fun fragmentComponent() = mFragmentComponent as FragmentComponent

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putLong(KEY_FRAGMENT_ID, mFragmentId)
    }

    override fun onDestroy() {
        // During rotation isChangingConfigurations is true, so the entry is kept for the recreated
        // fragment; a null activity also keeps it, since null is not equal to false.
        if (activity?.isChangingConfigurations == false) {
            Timber.i("Clearing ConfigPersistentComponent id=%d", mFragmentId)
            sComponentsArray.remove(mFragmentId)
        }
        super.onDestroy()
    }

    companion object {
        private const val KEY_FRAGMENT_ID = "KEY_FRAGMENT_ID"
        // Components kept across configuration changes, keyed by fragment id
        private val sComponentsArray = LongSparseArray<ConfigPersistentComponent>()
        /**
         * One counter shared by every fragment instance, starting from the clock, so an id restored
         * from an earlier process is not handed out again.
         */
        private val NEXT_ID = AtomicLong(System.currentTimeMillis())
    }
}
