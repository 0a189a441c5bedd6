package com.quavilix.podtube.ui.media

import com.quavilix.podtube.data.paged.PagedRepo
import com.quavilix.podtube.injection.ConfigPersistent
import com.quavilix.podtube.ui.base.BasePresenter
import javax.inject.Inject

/**
 * The screen shows what the media session plays (through MediaDelegate), so the presenter loads
 * nothing and leaves pagedRepo unused.
 */
@ConfigPersistent
class MediaPlaybackPresenter @Inject constructor(pagedRepo: PagedRepo) : BasePresenter<MediaPlaybackView>()
