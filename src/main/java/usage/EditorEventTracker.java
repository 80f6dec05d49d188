package usage;

import android.content.Context;

/**
 * Told which tool (crop, edit, ...) brought the sticker into the editor; nothing in the app reads
 * it back, so it is not kept.
 */
public class EditorEventTracker {
  private static EditorEventTracker instance;

  public static synchronized EditorEventTracker getInstance(Context context) {
    if (instance == null) {
      instance = new EditorEventTracker();
    }
    return instance;
  }

  public void setTool(String tool) {
  }
}
