package tags;

import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.view.IBaseView;

import java.util.List;

/**
 * A screen that shows Tenor's category tags: the tags presenter hands it the tags, or the error.
 */
public interface TagsView extends IBaseView {
    void onTagsLoaded(List data);

    void onError(BaseError error);
}
