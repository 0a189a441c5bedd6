// Stands in for YouTubeExtractor's Format: a stream's file extension.
package at.huber.youtubeExtractor;

public class Format {
  private final String ext;

  public Format(String ext) {
    this.ext = ext;
  }

  public String getExt() {
    return ext;
  }
}
