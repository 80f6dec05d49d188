/*
 * Asks ApiClient for the tags of one type and passes the list, or the error, to the screen through
 * a weak reference, so a result that arrives after the screen has been collected is dropped.
 */
package impl;

import android.content.Context;

import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.TagsResponse;

import java.lang.ref.WeakReference;

import presenter.TagsPresenter;
import tags.TagsView;

/**
 * Loads the tags through the Tenor client and hands them, or the error, to the screen while the
 * screen is still there.
 */
public class TagsPresenterImpl implements TagsPresenter {
    /**
     * Weak so that a request still in flight does not keep the screen reachable after it closes.
     */
    private final WeakReference<TagsView> view;

    public TagsPresenterImpl(TagsView view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void loadTags(Context context, String type) {
        ApiClient.getTags(context, type, new ApiClient.Callback<TagsResponse>() {
            @Override
            public void onSuccess(TagsResponse response) {
                if (view.get() != null) {
                    view.get().onTagsLoaded(response.getTags());
                }
            }

            @Override
            public void onFailure(BaseError error) {
                if (view.get() != null) {
                    view.get().onError(error);
                }
            }
        });
    }
}
