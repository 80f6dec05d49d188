package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

/**
 * View binding of layout activity_app_config (the class Android's view binding would generate from
 * it): the root view and the recyclerView.
 */
public final class ActivityAppConfigBinding {
    private final View rootView;
    public final RecyclerView recyclerView;

    private ActivityAppConfigBinding(View rootView, RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
    }

    public View getRoot() {
        return rootView;
    }

    public static ActivityAppConfigBinding inflate(LayoutInflater inflater) {
        View root = inflater.inflate(R.layout.activity_app_config, null, false);
        return new ActivityAppConfigBinding(root, root.findViewById(R.id.recyclerView));
    }
}
