package ja.burhanrashid52.photoeditor;

import android.view.View;

/**
 * Events of the photo editor: a long press on a text, views added or removed, and the start and
 * end of a gesture or stroke.
 */
public interface OnPhotoEditorListener {
    void onEditTextChangeListener(View rootView, String text, int colorCode, int backgroundColor,
                                  int backgroundShape, float textSize, TextStyle style);

    void onAddViewListener(ViewType viewType, int numberOfAddedViews);

    void onRemoveViewListener(int numberOfAddedViews);

    void onRemoveViewListener(ViewType viewType, int numberOfAddedViews);

    void onStartViewChangeListener(ViewType viewType);

    void onStopViewChangeListener(ViewType viewType);

    default void onViewCountChanged(int numberOfAddedViews) {
    }
}
