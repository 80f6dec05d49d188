package usage;

import android.content.Context;

/**
 * Remembers which tool (crop, edit, ...) brought the sticker into the editor, for the events
 * logged later in the flow.
 */
public class EditorEventTracker {
  private static EditorEventTracker instance;
  private String tool = "";

  public static synchronized EditorEventTracker getInstance(Context context) {
    if (instance == null) {
      instance = new EditorEventTracker();
    }
    return instance;
  }

  public void setTool(String tool) {
    this.tool = tool;
  }

  public String getTool() {
    return tool;
  }
}
