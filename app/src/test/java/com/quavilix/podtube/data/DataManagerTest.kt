package com.quavilix.podtube.data

import com.google.api.services.youtube.model.Subscription
import com.google.api.services.youtube.model.SubscriptionSnippet
import com.quavilix.podtube.Phone
import com.quavilix.podtube.PodTubeApp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DataManagerTest {

    private fun subscription(title: String) = Subscription().setSnippet(SubscriptionSnippet().setTitle(title))

    @Test
    fun subscriptionsComeSortedByTitleIgnoringCaseFirst() {
        val server = Phone.setUp(chosenAccount = true)
        val pagedRepo = PodTubeApp[Phone.app].component.pagedRepo()
        val titles = pagedRepo.getSubscriptionsListSingle(Phone.CHANNEL).blockingGet().map { it.snippet.title }
        server.stop()
        assertEquals(listOf("garden hour", "News Daily", "Tech Talk Weekly"), titles)

        assertTrue(pagedRepo.compare(subscription("apple"), subscription("Banana")) < 0)
        assertTrue(pagedRepo.compare(subscription("ABC"), subscription("abc")) < 0)
        assertTrue(pagedRepo.compare(subscription("abc"), subscription("ABC")) > 0)
        assertEquals(0, pagedRepo.compare(subscription("Same"), subscription("Same")))
    }
}
