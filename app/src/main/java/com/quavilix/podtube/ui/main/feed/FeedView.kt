/*
 * Contract the presenter uses to push paged activities or a load error to the screen.
 */
package com.quavilix.podtube.ui.main.feed

import androidx.paging.PagingData

import com.google.api.services.youtube.model.Activity
import com.quavilix.podtube.ui.base.MvpView

interface FeedView : MvpView {

    fun showFeed(activityList: PagingData<Activity>)

    fun showError(error: Throwable)
}
