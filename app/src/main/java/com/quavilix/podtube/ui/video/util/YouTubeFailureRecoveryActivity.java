/*
 * A base for activities that host a YouTube player and want failed starts handled in one place.
 * onInitializationFailure only runs if the subclass initializes the player with this activity as
 * the listener. A recoverable error opens the library's dialog, and its return triggers a new
 * initialize on the provider the subclass supplies.
 */
package com.quavilix.podtube.ui.video.util;

import android.content.Intent;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

/**
 * An activity whose YouTube player reports a failed initialization: a recoverable error shows
 * the player's own dialog and retries when it returns, any other shows its reason.
 */
public abstract class YouTubeFailureRecoveryActivity extends AppCompatActivity implements
    YouTubePlayer.OnInitializedListener {

  /**
   * Any code works here as long as it differs from the subclass's own request codes, since
   * onActivityResult retries on this code alone.
   */
  private static final int RECOVERY_DIALOG_REQUEST = 1;

  private static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";

  @Override
  public void onInitializationFailure(YouTubePlayer.Provider provider,
      YouTubeInitializationResult errorReason) {
    if (errorReason.isUserRecoverableError()) {
      errorReason.getErrorDialog(this, RECOVERY_DIALOG_REQUEST).show();
    } else {
      Toast.makeText(this, errorReason.toString(), Toast.LENGTH_LONG).show();
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // The retry runs for any result code, including a cancelled dialog, and uses this activity as
    // the listener again, so a repeated failure comes back here.
    if (requestCode == RECOVERY_DIALOG_REQUEST) {
      getYouTubePlayerProvider().initialize(DEVELOPER_KEY, this);
    }
  }

  /**
   * Subclasses return the player view or fragment to initialize again after recovery.
   */
  protected abstract YouTubePlayer.Provider getYouTubePlayerProvider();
}
