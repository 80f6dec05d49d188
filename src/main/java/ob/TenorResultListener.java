package ob;

import com.tenor.android.core.response.BaseError;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.view.IBaseView;

/**
 * A screen that shows Tenor search results: the search presenter hands it each page, or the
 * error. append is true for a next page.
 */
public interface TenorResultListener extends IBaseView {
    void onResponse(GifsResponse response, boolean append);

    void onError(BaseError error, boolean append);
}
