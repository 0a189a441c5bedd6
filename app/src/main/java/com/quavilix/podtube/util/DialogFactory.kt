/*
 * Builds and immediately shows the app's alert dialogs; each method configures an
 * AlertDialog.Builder inside run and returns the shown Dialog so the caller can dismiss it later.
 * Buttons either report through a caller-supplied OnClickListener, which must tell them apart by
 * the which argument, or run a caller lambda on confirmation. A null listener gives a button that
 * only closes the dialog.
 */
package com.quavilix.podtube.util

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.support.v4.media.MediaDescriptionCompat
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import com.quavilix.podtube.R

object DialogFactory {

    /**
     * One listener receives both buttons, so the caller branches on which, getting BUTTON_NEGATIVE
     * for cancel and BUTTON_POSITIVE for retry.
     */
    fun showRepeatableErrorDialog(
        context: Context,
        message: String,
        onClickListener: DialogInterface.OnClickListener
    ): Dialog = AlertDialog.Builder(context).run {
        setMessage(message)
        setNegativeButton(R.string.cancel, onClickListener)
        setPositiveButton(R.string.retry, onClickListener)
        // Back press and outside taps cannot close it, so the dialog closes only through a button
        // and the listener always learns the choice.
        setCancelable(false)
        show()
    }

    fun showRepeatableErrorDialogWithSettings(
        context: Context,
        message: String,
        onClickListener: DialogInterface.OnClickListener
    ): Dialog = AlertDialog.Builder(context).run {
        setMessage(message)
        setNegativeButton(R.string.cancel, onClickListener)
        setPositiveButton(R.string.retry, onClickListener)
        // The settings button reaches the same listener as BUTTON_NEUTRAL.
        setNeutralButton(R.string.settings, onClickListener)
        setCancelable(false)
        show()
    }

    fun showGenericErrorDialog(activity: FragmentActivity, messageRes: Int): Dialog = AlertDialog.Builder(activity).run {
        setTitle(R.string.dialog_error_title)
        setMessage(messageRes)
        setNeutralButton(R.string.dialog_action_ok, null)
        show()
    }

    fun showMessageDialog(activity: Activity, message: String?): Dialog = AlertDialog.Builder(activity).run {
        setMessage(message)
        setNeutralButton(R.string.dialog_action_ok, null)
        show()
    }

    /**
     * This one stays cancelable, so the listener may not be called if the user backs out.
     */
    fun showClearSuggestionsDialog(
        activity: AppCompatActivity,
        onClickListener: DialogInterface.OnClickListener
    ): Dialog = AlertDialog.Builder(activity).run {
        setTitle(R.string.clear_suggestions_title)
        setMessage(R.string.clear_suggestions_message)
        setPositiveButton(R.string.dialog_action_ok, onClickListener)
        setNegativeButton(R.string.cancel, onClickListener)
        show()
    }

    fun showDeleteDialog(
        context: Context,
        mediaDesc: MediaDescriptionCompat,
        fDelete: () -> Unit
    ): Dialog = AlertDialog.Builder(context).run {
        setTitle(R.string.delete)
        // The placeholder receives subtitle and title joined by a dash.
        setMessage(context.getString(R.string.delete_message, "${mediaDesc.subtitle} - ${mediaDesc.title}"))
        setNegativeButton(R.string.cancel, null)
        setPositiveButton(R.string.dialog_action_ok) { dialog, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    // The dialog is cancelled before fDelete runs.
                    dialog?.cancel()
                    fDelete.invoke()
                }
            }
        }
        show()
    }

    fun showSignOutDialog(context: Context, fSignOut: () -> Unit): Dialog = AlertDialog.Builder(context).run {
        setTitle(R.string.sign_out)
        setMessage(R.string.sign_out_message)
        setNegativeButton(R.string.cancel, null)
        setPositiveButton(R.string.dialog_action_ok) { _, which ->
            when (which) {
                DialogInterface.BUTTON_POSITIVE -> {
                    fSignOut.invoke()
                }
            }
        }
        show()
    }
}
