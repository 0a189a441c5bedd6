/*
 * Holds at most one attached view and a CompositeDisposable of the work started through launch.
 * detachView both forgets the view and disposes every launched subscription, so results stop
 * reaching a destroyed screen.
 */
package com.quavilix.podtube.ui.base

import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAuthIOException

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base class that implements the Presenter interface and provides a base implementation for
 * attachView() and detachView(). It also keeps the subscriptions started with launch until the
 * view is detached.
 */
open class BasePresenter<V : MvpView> {

    private var mvpView: V? = null
    private val disposables = CompositeDisposable()

    /**
     * Valid only between attachView and detachView.
     */
    val view: V
        get() = mvpView ?: throw MvpViewNotAttachedException()

    fun attachView(mvpView: V) {
        this.mvpView = mvpView
    }

    fun detachView() {
        mvpView = null
        // clear rather than dispose, so the presenter can be attached again and launch more work
        // afterwards.
        disposables.clear()
    }

    /**
     * Runs job at once and tracks the Disposable it returns until the next detachView.
     */
    fun launch(job: () -> Disposable): Disposable = launch(job())

    /**
     * Returns the same Disposable, so a caller can still dispose one job early.
     */
    fun launch(disposable: Disposable): Disposable = disposable.also { disposables.add(it) }

    /**
     * True for the errors that mean the credential has no usable account: no account name is
     * selected, or the account's token could not be had.
     */
    fun checkCredentialAccountName(throwable: Throwable): Boolean =
            throwable is GoogleAuthIOException ||
                    throwable is IllegalArgumentException && throwable.message?.contains("name must not be empty") == true

    /**
     * Thrown by the view getter whenever no view is attached.
     */
    class MvpViewNotAttachedException : RuntimeException(
            "Please call Presenter.attachView(MvpView) before requesting data to the Presenter")
}
