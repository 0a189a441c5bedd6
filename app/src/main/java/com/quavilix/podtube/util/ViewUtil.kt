/*
 * Helpers for views: making TextView links clickable, loading a default album art bitmap, showing
 * a rename and delete popup for a media item, and formatting a video count with plurals.
 */
package com.quavilix.podtube.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.support.v4.media.MediaDescriptionCompat
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import com.quavilix.podtube.GlideApp
import com.quavilix.podtube.R
import com.quavilix.podtube.util.chrome.LinkTransformationMethod

object ViewUtil {

    fun linkCustomTab(textView: TextView) {
        textView.transformationMethod = LinkTransformationMethod()
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    fun getDefaultAlbumArt(context: Context): Bitmap {
        val opts = BitmapFactory.Options()
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888
        // use closes the raw resource stream after decoding; decodeStream returns null when the
        // data cannot be decoded as a bitmap.
        var bitmap: Bitmap? = context.resources.openRawResource(R.drawable.albumart_mp_unknown).use {
            BitmapFactory.decodeStream(it, null, opts)
        }
        if (bitmap == null) {
            // Fall back to loading the resource through Glide, blocking until done
            bitmap = GlideApp.with(context)
                .asBitmap()
                .load(R.drawable.albumart_mp_unknown)
                .submit()
                .get()
        }
        return bitmap!!
    }

    fun showMediaMenu(context: Context, view: View, mediaDesc: MediaDescriptionCompat, fRename: () -> Unit, fDelete: () -> Unit) {
        val menu = PopupMenu(context, view)
        menu.inflate(R.menu.menu_podcast)
        menu.setOnMenuItemClickListener {
            when (it?.itemId) {
                R.id.action_rename -> {
                    fRename()
                    true
                }
                R.id.action_delete -> {
                    // Delete is confirmed through a dialog first while rename runs at once; both
                    // branches return true to mark the click handled.
                    DialogFactory.showDeleteDialog(view.context, mediaDesc, fDelete)
                    true
                }
                else -> false
            }
        }
        menu.show()
    }

    fun formatVideoCount(itemCount: Long, textView: TextView) {
        val countInt = itemCount.toInt()
        // The count is passed twice, once to pick the plural form and once as the format argument;
        // values beyond Int range wrap when converted.
        textView.text = textView.context.resources.getQuantityString(R.plurals.videos_count, countInt, countInt)
    }
}
