// Stands in for ExoPlayer's DefaultControlDispatcher (gone from 2.19.1): stops the player.
package com.google.android.exoplayer2;

public class DefaultControlDispatcher {

  /** Stops the player and, on reset, clears its media items. */
  public boolean dispatchStop(Player player, boolean reset) {
    player.stop();
    if (reset) {
      player.clearMediaItems();
    }
    return true;
  }
}
