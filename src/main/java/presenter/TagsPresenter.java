package presenter;

import android.content.Context;

/**
 * Loads Tenor's category tags for a screen; type picks a kind of tags, null for the default ones.
 */
public interface TagsPresenter {
    void loadTags(Context context, String type);
}
