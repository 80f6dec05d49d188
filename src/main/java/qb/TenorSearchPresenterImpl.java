/*
 * Runs a Tenor search for a result screen that is held only weakly, so the screen can be collected
 * while a request is in flight. search takes the screen's Context to start ApiClient.search with
 * the page cursor. The callback then looks the screen up again before it passes on the page or the
 * error, together with the caller's append flag.
 */
package qb;

import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;

import java.lang.ref.WeakReference;

import ob.TenorResultListener;
import pb.TenorSearchPresenter;

/**
 * Runs the search through the Tenor client and hands the page, or the error, to the screen while
 * the screen is still there.
 */
public class TenorSearchPresenterImpl implements TenorSearchPresenter {
    private final WeakReference<TenorResultListener> view;

    public TenorSearchPresenterImpl(TenorResultListener view) {
        this.view = new WeakReference<>(view);
    }

    @Override
    public void search(String query, int limit, String pos, final boolean append) {
        TenorResultListener listener = view.get();
        // With no screen there is no Context to search with, so nothing is requested and nothing
        // is reported back.
        if (listener == null) {
            return;
        }
        ApiClient.search(listener.getContext(), query, limit, pos, new ApiClient.Callback<GifsResponse>() {
            @Override
            public void onSuccess(GifsResponse response) {
                // The screen is looked up again here rather than captured at the call, so a screen
                // closed while the request ran gets neither the page nor the error.
                if (view.get() != null) {
                    view.get().onResponse(response, append);
                }
            }

            @Override
            public void onFailure(BaseError error) {
                if (view.get() != null) {
                    view.get().onError(error, append);
                }
            }
        });
    }
}
