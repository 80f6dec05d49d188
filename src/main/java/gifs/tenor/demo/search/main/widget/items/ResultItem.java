package gifs.tenor.demo.search.main.widget.items;

import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.widget.adapter.AbstractRVItem;

/**
 * A GIF row of the search results, with its place in the page it came in.
 */
public class ResultItem extends AbstractRVItem {
    private final Result result;
    private int relativePosition;

    public ResultItem(int type, Result result) {
        super(type, result.getId());
        this.result = result;
    }

    public Result getResult() {
        return result;
    }

    public ResultItem setRelativePosition(int relativePosition) {
        this.relativePosition = relativePosition;
        return this;
    }
}
