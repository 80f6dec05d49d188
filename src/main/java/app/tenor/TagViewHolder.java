/*
 * Shows one tag in a staggered-grid cell as its name and image, and reports taps on the cell. bind
 * stores the Tag, sets the name and starts a Glide image load. While the image loads, a progress
 * bar shows, and it is handed to ProgressHidingListener. A tap passes the stored tag's search term
 * to the listener supplied by TagSearchFragment.
 */
package app.tenor;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.widget.viewholder.StaggeredGridLayoutItemViewHolder;

import tags.TagsView;

public class TagViewHolder extends StaggeredGridLayoutItemViewHolder {

    private final ImageView imageView;
    private final TextView nameView;
    private final ProgressBar progressBar;

    private Tag tag;
    TagSearchFragment.OnTagClickListener listener;

    public TagViewHolder(@NonNull View itemView, TagsView ref, TagSearchFragment.OnTagClickListener listener)
    {
        super(itemView, ref);
        this.listener = listener;
        this.imageView = itemView.findViewById(R.id.it_iv_image);
        this.nameView = itemView.findViewById(R.id.it_tv_name);
        this.progressBar = itemView.findViewById(R.id.it_pb_loading);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyTagSelected();
            }
        });
    }

    private void notifyTagSelected()
    {
        // Taps do nothing while hasContext reports false.
        if (!hasContext()) return;
        listener.onTagSelected(getTag().getSearchTerm());
    }

    private TagViewHolder loadImage(String url)
    {
        // A null or empty URL skips the load but still returns this, so calls can chain.
        if (TextUtils.isEmpty(url)) return this;

        // The bar is shown before the request starts and handed to ProgressHidingListener along
        // with it.
        progressBar.setVisibility(View.VISIBLE);
        Glide.with(getContext())
                .load(url)
                .listener(new ProgressHidingListener(progressBar))
                .into(imageView);
        return this;
    }

    private TagViewHolder setName(CharSequence name)
    {
        // A null name keeps the text the view already shows.
        if (name == null) return this;
        nameView.setText(name);
        return this;
    }

    public Tag getTag() {
        return tag;
    }

    public void bind(Tag tag)
    {
        // A null tag is ignored, and the tag bound before stays the one a tap reports.
        if (tag == null) return;
        this.tag = tag;
        setName(tag.getName()).loadImage(tag.getImage());
    }
}
