package ja.burhanrashid52.photoeditor;

import java.io.Serializable;

/**
 * How a sticker is edited and saved. It travels inside StickerRequest as its template model (the
 * template fields), and the Builder makes the options of one save call.
 */
public class SaveSettings implements Serializable {
    public boolean isTemplate;
    public boolean toolsHidden;
    public ImageSaver.StickerType templateType = ImageSaver.StickerType.NORMAL;
    public boolean lockControls;
    public boolean hideViewsWhileSaving;
    public ImageSaver.StickerType stickerType = ImageSaver.StickerType.NORMAL;

    private boolean transparencyEnabled;
    private boolean clearViewsEnabled;

    public SaveSettings() {
    }

    public boolean isClearViewsEnabled() {
        return clearViewsEnabled;
    }

    public static class Builder {
        private final SaveSettings settings = new SaveSettings();

        public Builder setTransparencyEnabled(boolean transparencyEnabled) {
            settings.transparencyEnabled = transparencyEnabled;
            return this;
        }

        public Builder setClearViewsEnabled(boolean clearViewsEnabled) {
            settings.clearViewsEnabled = clearViewsEnabled;
            return this;
        }

        public SaveSettings build() {
            return settings;
        }
    }
}
