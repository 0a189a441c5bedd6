/*
 * Lists the user's channels for sign-in and hands the chosen channel's id on to the main screen.
 * The activity only displays state: swipe-to-refresh, the update menu item, the reload buttons on
 * the empty and error views and a successful authorization all call signInPresenter.accounts(),
 * and the presenter answers through the SignInView callbacks. When the presenter asks for
 * authorization, the system intent is started for a result. A cancelled result leads to a dialog
 * whose buttons this class also handles. Selections and logins are logged to Firebase Analytics
 * before navigation.
 */
package com.quavilix.podtube.ui.signin

import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.api.client.googleapis.extensions.android.gms.auth.UserRecoverableAuthIOException
import com.google.api.services.youtube.model.Channel
import com.google.firebase.analytics.FirebaseAnalytics
import com.quavilix.podtube.R
import com.quavilix.podtube.ui.common.OnReloadClickListener
import com.quavilix.podtube.ui.main.MainActivity
import com.quavilix.podtube.ui.media.MediaBaseActivity
import com.quavilix.podtube.ui.splash.SplashActivity
import com.quavilix.podtube.util.DialogFactory
import com.quavilix.podtube.util.gone
import com.quavilix.podtube.util.visible
import javax.inject.Inject
import kotlinx.android.synthetic.main.activity_sign_in.*

class SignInActivity : MediaBaseActivity(), SignInView, SignInAdapter.ClickListener, DialogInterface.OnClickListener, OnReloadClickListener {

    @Inject lateinit var signInAdapter: SignInAdapter
    @Inject lateinit var signInPresenter: SignInPresenter

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in)
        // Injection must come before attachView and any use of the adapter, since both lateinit
        // fields are unset until this call.
        activityComponent().inject(this)
        signInPresenter.attachView(this)

        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        sign_in_swipe_refresh_layout.setProgressBackgroundColorSchemeResource(R.color.primary)
        sign_in_swipe_refresh_layout.setColorSchemeResources(R.color.white)
        // Pull-to-refresh reloads the account list, and while it runs showProgress drives the
        // swipe spinner instead of the progress view.
        sign_in_swipe_refresh_layout.setOnRefreshListener { signInPresenter.accounts() }

        signInAdapter.setClickListener(this)
        sign_in_recycler_view.apply {
            layoutManager = LinearLayoutManager(this@SignInActivity)
            adapter = signInAdapter
        }
        sign_in_empty_view.reloadClickListener = this
        sign_in_error_view.reloadClickListener = this

        // Loads only when the adapter holds no channels, so an adapter that already has items is
        // not reloaded.
        if (signInAdapter.itemCount == 0) signInPresenter.accounts()
    }

    /** @see SignInView.showAccounts */
    override fun showAccounts(accounts: List<Channel>) {
        signInAdapter.setChannels(accounts)
    }

    /** @see SignInAdapter.ClickListener.onChannelItemClick */
    override fun onChannelItemClick(channelItem: Channel) {
        logEvent(channelItem)
        signInPresenter.selectAccount(channelItem.id)
    }

    // Records a SELECT_CONTENT event with the channel's id, title and kind. It overloads the
    // String version, which records the login event instead.
    private fun logEvent(channelItem: Channel) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, channelItem.id)
            putString(FirebaseAnalytics.Param.ITEM_NAME, channelItem.snippet.title)
            putString(FirebaseAnalytics.Param.CONTENT_TYPE, channelItem.kind)
        })
    }

    /** @see SignInView.onMain */
    override fun onMain(channelId: String) {
        logEvent(channelId)
        startActivity(MainActivity.getStartIntent(this, channelId))
        // Finishing removes sign-in from the back stack, so going back from the main screen does
        // not return here.
        finish()
    }

    private fun logEvent(channelId: String) {
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.LOGIN, Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_ID, channelId)
            putString(FirebaseAnalytics.Param.METHOD, "Youtube account")
        })
    }

    /** @see SignInView.showProgress */
    override fun showProgress(show: Boolean) {
        // During a swipe refresh only its spinner is updated and the progress view is left alone.
        // For example, after a pull, showProgress(false) stops the spinner. Otherwise the
        // standalone progress view is shown or hidden.
        if (sign_in_swipe_refresh_layout.isRefreshing) sign_in_swipe_refresh_layout.isRefreshing = show
        else if (show) sign_in_progress_view.visible()
        else sign_in_progress_view.gone()
    }

    /** @see SignInView.showEmpty */
    override fun showEmpty() {
        sign_in_empty_view.visible()
    }

    /** @see SignInView.showError */
    override fun showError(error: Throwable) {
        sign_in_error_view.visible()
        // The error view stays visible until onReloadClick hides it again.
        sign_in_error_view.err = error
    }

    /** @see OnReloadClickListener.onReloadClick */
    override fun onReloadClick() {
        // Both placeholder views are hidden before reloading so the list area is clear for the new
        // result.
        sign_in_empty_view.gone()
        sign_in_error_view.gone()
        signInPresenter.accounts()
    }

    /** @see SignInView.requestAuth */
    override fun requestAuth(throwable: UserRecoverableAuthIOException) {
        // User authorization required
        startActivityForResult(throwable.intent, REQUEST_AUTHORIZATION)
    }

    // Only REQUEST_AUTHORIZATION is handled. OK retries the account load, while CANCELED shows a
    // repeatable error dialog that reports back to onClick. Any other result code does nothing.
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            REQUEST_AUTHORIZATION -> when (resultCode) {
                RESULT_OK -> signInPresenter.accounts()
                RESULT_CANCELED -> DialogFactory.showRepeatableErrorDialog(this, getString(R.string.rationale_google_account_permission), this)
            }
        }
    }

    /** @see DialogInterface.OnClickListener.onClick */
    override fun onClick(dialog: DialogInterface, which: Int) {
        // Positive closes the dialog and retries the load. Negative closes the dialog and leaves
        // the screen. Other buttons are ignored.
        when (which) {
            DialogInterface.BUTTON_POSITIVE -> {
                dialog.cancel()
                signInPresenter.accounts()
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                dialog.cancel()
                finish()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_signin, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            R.id.action_update -> {
                signInPresenter.accounts()
                true
            }
            R.id.action_sign_out -> {
                // Sign-out runs only from the dialog's confirmation callback.
                DialogFactory.showSignOutDialog(this) { signInPresenter.signOut() }
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /** @see SignInView.onSplash */
    override fun onSplash() {
        // On API 21 and later the whole task is removed, while older versions only finish this
        // activity. The restart intent then clears the task and launches the splash screen as its
        // new root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) finishAndRemoveTask()
        else finish()
        startActivity(Intent.makeRestartActivityTask(ComponentName(this, SplashActivity::class.java)))
    }

    public override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onCreate and ends the presenter's link to this view.
        signInPresenter.detachView()
    }

    companion object {
        /**
         * Request code for the authorization intent started by requestAuth, matched in
         * onActivityResult.
         */
        private const val REQUEST_AUTHORIZATION = 1004
    }
}
