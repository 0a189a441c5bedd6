/*
 * Small helpers shared by the screens: dp to pixel conversion, Glide loading into image views and
 * chips, showing and hiding the keyboard, visibility toggles, and turning a Throwable into a
 * Paging load error. The Glide helpers all start from GlideApp.with(context) and, except the
 * rounded ImageView one, return the target, so a caller can cancel or reuse the load.
 */
package com.quavilix.podtube.util

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.paging.PagingSource
import com.bumptech.glide.request.BaseRequestOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.ViewTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipDrawable
import com.quavilix.podtube.GlideApp

/**
 * Uses system metrics, not a Context, and does not round. At density 2.0, 16dp gives 32f px.
 */
fun dpToPx(dp: Float) = dp * Resources.getSystem().displayMetrics.density

/**
 * With a null placeholder the view shows nothing while loading.
 */
fun ImageView.loadImageFromUrl(url: String, placeholder: Drawable? = null): ViewTarget<ImageView, Drawable> = GlideApp.with(context)
        .load(url)
        .placeholder(placeholder)
        .into(this)

/**
 * errorRes has a default but later parameters don't, so callers must use named arguments to skip
 * it. requestOptions is applied last, so an error or placeholder set in it replaces the ones
 * above.
 */
fun ImageView.loadImageFromUrl(
        url: String,
        placeholder: Drawable,
        @DrawableRes errorRes: Int = android.R.drawable.stat_notify_error,
        requestListener: RequestListener<Drawable>?,
        requestOptions: BaseRequestOptions<*>
): ViewTarget<ImageView, Drawable> = GlideApp.with(context)
        .load(url)
        .error(errorRes)
        .placeholder(placeholder)
        .listener(requestListener)
        .apply(requestOptions)
        .into(this)

/**
 * The circle crop is applied before display, so a square thumbnail shows as a round image. No
 * placeholder or error image is set and no target is returned.
 */
fun ImageView.loadRoundedImageFromUrl(url: String) {
    GlideApp.with(context)
        .load(url)
        .apply(RequestOptions.circleCropTransform())
        .into(this)
}

/**
 * A Chip is not an ImageView, so the loaded drawable is put in as the chip icon. This fails with
 * ClassCastException if chipDrawable is not a ChipDrawable.
 */
fun Chip.loadRoundedImageFromUrl(url: String): CustomTarget<Drawable> = GlideApp.with(context)
        .load(url)
        .apply(RequestOptions.circleCropTransform())
        .into(object : CustomTarget<Drawable>() {
            // The current icon is kept when the load is cleared.
            override fun onLoadCleared(placeholder: Drawable?) {
                //nothing
            }

            // Only a successful load changes the icon. A failed load leaves the chip's previous
            // icon in place, since this target does nothing on failure.
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                (chipDrawable as ChipDrawable).chipIcon = resource
            }
        })

/**
 * Uses the window's token, so a caller needs no reference to the focused view; flags 0 asks for no
 * special hide mode.
 */
fun Activity.hideKeyboard() {
    val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // The decor view's token hides the keyboard whichever view has focus.
    imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
}

fun View.showKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // Focus comes first, since showSoftInput acts on the focused view.
    requestFocus()
    imm.showSoftInput(this, 0)
}

/**
 * The three visibility helpers write only when the value differs, so calling one again with the
 * same state leaves the view untouched.
 */
fun View.gone() {
    if (visibility != View.GONE) {
        visibility = View.GONE
    }
}

fun View.visible() {
    if (visibility != View.VISIBLE) {
        visibility = View.VISIBLE
    }
}

fun View.invisible() {
    if (visibility != View.INVISIBLE) {
        visibility = View.INVISIBLE
    }
}

/**
 * K and V are inferred from the expected return type at the call site. A PagingSource load can
 * return throwable.toErrorResult() instead of building LoadResult.Error by hand.
 */
fun <K : Any, V : Any> Throwable.toErrorResult(): PagingSource.LoadResult.Error<K, V> = PagingSource.LoadResult.Error(this)
