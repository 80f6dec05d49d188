/*
 * Feeds tag cells into a RecyclerView. insert replaces or extends the list of ItemWrapper<Tag>
 * entries and refreshes the view. onCreateViewHolder inflates a cell wired to the owning fragment
 * and the click listener. Binding unwraps the Tag at a position and passes it to that cell.
 */
package app.tenor;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;
import com.tenor.android.core.model.impl.Tag;
import com.tenor.android.core.util.AbstractListUtils;
import com.tenor.android.core.widget.adapter.ListRVAdapter;

import java.util.List;

import item.ItemWrapper;

public class TagAdapter extends ListRVAdapter {
    TagSearchFragment.OnTagClickListener listener;

    public TagAdapter(@NonNull TagSearchFragment ref, TagSearchFragment.OnTagClickListener listener) {
        super(ref);
        this.listener = listener;
    }

    public void bindTagHolder(@NonNull TagViewHolder holder, int position) {
        // Each list element must be an ItemWrapper that holds a Tag, as onTagsLoaded builds them;
        // any other element fails the cast.
        Tag tag = ((ItemWrapper<Tag>) getList().get(position)).getItem();
        holder.bind(tag);
    }

    @Override
    public TagViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // The ref passed to the constructor is cast back to TagSearchFragment, so this adapter
        // must be created with that fragment.
        return new TagViewHolder(
                inflater.inflate(R.layout.item_tag, parent, false),
                (TagSearchFragment) getRef(),
                listener
        );
    }

    @Override
    public int getItemCount() {
        return getList().size();
    }

    @Override
    public void insert(List tagList, boolean loadMore)
    {
        // A non-appending insert drops the old items; if the new list is empty, the view is
        // refreshed to show nothing and the method returns.
        if (!loadMore) {
            //insert new
            getList().clear();
            if (AbstractListUtils.isEmpty(tagList)) {
                notifyDataSetChanged();
                return;
            }


        }

        if (AbstractListUtils.isEmpty(tagList)) return;
        // Read before addAll, so it marks where the appended items begin: with 10 items present
        // and 5 added, the range covers positions 10 to 14.
        int startPosition = getItemCount();
        int itemCount = tagList.size();

        //insert to global
        getList().addAll(tagList);

        if (!loadMore) {
            notifyDataSetChanged();
            return;
        }

        //insert more
        notifyItemRangeChanged(startPosition, itemCount);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindTagHolder((TagViewHolder) holder, position);
    }
}
