/*
 * The copy runs in doInBackground off the main thread, and onPostExecute reports on it. A null
 * Uri, a missing stream, an I/O or permission error, or an empty copy all end in onFileLoadFailed.
 */
package media;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies a shared stream into the cache folder (cache/shared_media/) off the main thread and
 * hands the file to the callback.
 */
public class SharedFileLoaderTask extends AsyncTask<Void, Void, File> {

  public interface Callback {
    void onFileShared(File file);

    void onFileLoadFailed();
  }

  private final Context context;
  private final Uri uri;
  private final Callback callback;

  public SharedFileLoaderTask(Context context, Uri uri, Callback callback) {
    // The application context is held so the task does not keep an activity alive while it runs.
    this.context = context.getApplicationContext();
    this.uri = uri;
    this.callback = callback;
  }

  @Override protected File doInBackground(Void... voids) {
    if (uri == null) {
      return null;
    }
    File dir = new File(context.getCacheDir(), "shared_media");
    dir.mkdirs();
    String name = uri.getLastPathSegment();
    // Keeps only the last name part, so the copy lands directly in shared_media. A Uri with no
    // path segment uses a fixed name, and an existing file of that name is overwritten.
    File file = new File(dir, name == null ? "shared_file" : new File(name).getName());
    try (InputStream in = context.getContentResolver().openInputStream(uri);
         OutputStream out = new FileOutputStream(file)) {
      if (in == null) {
        return null;
      }
      byte[] buffer = new byte[8192];
      int n;
      while ((n = in.read(buffer)) > 0) {
        out.write(buffer, 0, n);
      }
      return file;
    } catch (IOException | SecurityException e) {
      e.printStackTrace();
      return null;
    }
  }

  @Override protected void onPostExecute(File file) {
    // An empty file counts as failure; this covers the case where the output file was created but
    // no stream was opened.
    if (file != null && file.length() > 0) {
      callback.onFileShared(file);
    } else {
      callback.onFileLoadFailed();
    }
  }
}
