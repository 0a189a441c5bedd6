// Stands in for the YouTube player API's YouTubePlayerSupportFragment: shows the cued video id.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {
  private String cuedVideoId;

  private TextView screen;

  private final YouTubePlayer player = videoId -> {
    cuedVideoId = videoId;
    showCuedVideo();
  };

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    screen = new TextView(inflater.getContext());
    showCuedVideo();
    return screen;
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    screen = null;
  }

  /** Reports the player to the listener on the main thread. */
  @Override
  public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
    // developerKey is ignored and success is always reported, while the library can report
    // failure, such as for an invalid key.
    new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationSuccess(this, player, false));
  }

  private void showCuedVideo() {
    if (screen != null) {
      screen.setText(cuedVideoId == null ? "" : "Cued video " + cuedVideoId);
    }
  }
}
