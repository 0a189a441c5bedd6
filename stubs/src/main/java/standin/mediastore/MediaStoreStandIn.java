// Stands in for the phone's MediaStore provider (authority "media"): its audio table, which the
// media scanner fills with the audio files of the public Podcasts folder, in an SQLite database.
package standin.mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class MediaStoreStandIn extends ContentProvider {
  private SQLiteDatabase database;

  @Override
  public boolean onCreate() {
    database = SQLiteDatabase.create(null);
    database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT, is_podcast INTEGER)");
    return true;
  }

  /** Rows stay when their file is gone, as they do until the phone scans again. */
  @Override
  public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    scan();
    // The uri is ignored, so every uri reads the audio table, while the real provider picks its
    // table from the uri.
    return database.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
  }

  /** Deletes the row of a content://media/external/audio/media/ID uri. */
  @Override
  public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
    // The selection and its arguments are ignored, and only the id is matched, while the real
    // provider applies the selection as well.
    return database.delete("audio", "_id = ?", new String[] {uri.getLastPathSegment()});
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    throw new UnsupportedOperationException("Only the media scanner adds rows");
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    throw new UnsupportedOperationException("Not used");
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  /** Adds a row for each file of the Podcasts folder that has none, titled by its name. */
  private void scan() {
    File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PODCASTS).listFiles(File::isFile);
    if (files == null) {
      return;
    }
    for (File file : files) {
      String name = file.getName();
      ContentValues values = new ContentValues();
      values.put("_data", file.getPath());
      values.put("title", name.lastIndexOf('.') > 0 ? name.substring(0, name.lastIndexOf('.')) : name);
      values.put("is_podcast", 1);
      database.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }
  }
}
