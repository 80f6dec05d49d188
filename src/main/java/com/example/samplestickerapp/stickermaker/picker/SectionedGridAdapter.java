/*
 * Wraps another RecyclerView adapter and inserts titled header rows into its list, so the grid
 * shows headers between runs of the wrapped items. setSections turns each header's position among
 * the wrapped items into a position in the combined list. Other calls map combined positions back
 * to wrapped ones through toWrappedPosition before delegating. Header rows use view type 0 and the
 * wrapped adapter's types are shifted up by one, so creation and binding can tell them apart. Any
 * change the wrapped adapter reports triggers a full refresh here, since inserted headers shift
 * positions.
 */
package com.example.samplestickerapp.stickermaker.picker;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import java.util.Arrays;
import java.util.Comparator;

public class SectionedGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final Context context;
    /**
     * Count shown in the badge of every header except the old-stickers one; it is fixed at
     * construction.
     */
    private int badgeCount;
    /**
     * Tracks whether the wrapped adapter has any items; starts true and is recomputed by the data
     * observer.
     */
    private boolean hasData = true;
    private int headerLayoutId;
    private int headerTextViewId;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter wrappedAdapter;

    /**
     * Headers keyed by their position in the combined list; SparseArray keeps keys ascending,
     * which lets toWrappedPosition stop at the first header past a position.
     */
    private SparseArray<Section> sections =
            new SparseArray<Section>();

    public SectionedGridAdapter(Context c, int sectionResourceId, int sectionTextResourceId,
            RecyclerView recyclerView, RecyclerView.Adapter baseAdapter, int badgeCount) {
        LayoutInflater layoutInflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.headerLayoutId = sectionResourceId;
        this.headerTextViewId = sectionTextResourceId;
        wrappedAdapter = baseAdapter;
        context = c;
        this.recyclerView = recyclerView;
        this.badgeCount = badgeCount;

        baseAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {

            @Override
            public void onChanged() {
                // A wrapped change moves every later combined position, so a full refresh is sent
                // instead of forwarding the range.
                hasData = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                hasData = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                hasData = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                hasData = wrappedAdapter.getItemCount() > 0;
                notifyDataSetChanged();
            }
        });

        // section headers span the full grid width
        final GridLayoutManager layoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
        // The RecyclerView must already have a GridLayoutManager, or the cast above fails. Header
        // positions take the span size from getSpanCount(); every other position takes one.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (isSectionPosition(position)) ? layoutManager.getSpanCount() : 1;
            }
        });
    }

    /**
     * Converts density-independent pixels to pixels for the current display, truncating the
     * fraction; at density 2.0, 16 dp gives 32 px.
     */
    public int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

    public boolean isSectionPosition(int position) {
        return sections.get(position) != null;
    }

    /**
     * Returns -1 for header rows, otherwise subtracts one for each header at or before the
     * position; with headers at 0 and 4, position 2 maps to 1 and position 5 to 3.
     */
    public int toWrappedPosition(int position)
    {
        if (isSectionPosition(position))
        {
            return -1;
        }

        int offset = 0;

        for (int i = 0; i < sections.size(); i++)
        {
            if (sections.valueAt(i).adjustedPosition <= position)
                --offset;

            else break;
        }

        return position + offset;
    }

    public void setSections(Section[] sections)
    {
        this.sections.clear();

        // Sorts the caller's array in place by original position, so each header's offset below is
        // just the count of headers before it.
        Arrays.sort(sections, new Comparator<Section>() {
            @Override public int compare(Section o, Section o1) {
                return (o.originalPosition == o1.originalPosition) ?
                        0 : ((o.originalPosition < o1.originalPosition) ? -1 : 1);
            }
        });

        // Each earlier header pushes later ones down by one: original positions 0 and 3 become
        // combined positions 0 and 4.
        int offset = 0;

        for (Section section : sections)
        {
            section.adjustedPosition = section.originalPosition + offset;
            this.sections.append(section.adjustedPosition, section);
            ++offset;
        }

        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // When the wrapped adapter is empty, nothing is shown, headers included.
        return hasData ? wrappedAdapter.getItemCount() + sections.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Header ids count down from Integer.MAX_VALUE by the header's order among headers; other
        // rows use the wrapped adapter's own id.
        return isSectionPosition(position)
                ? Integer.MAX_VALUE - sections.indexOfKey(position)
                : wrappedAdapter.getItemId(toWrappedPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        // Wrapped view types are raised by one to keep 0 for headers; onCreateViewHolder subtracts
        // the one again before delegating.
        return isSectionPosition(position)
                ? 0
                : wrappedAdapter.getItemViewType(toWrappedPosition(position)) + 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Fresh wrap-content params on each bind, so a margin set for one header never carries
        // over to a recycled header view.
        LinearLayout.LayoutParams layoutParams = new
                LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        if (isSectionPosition(position)) {
            SectionViewHolder sectionViewHolder = (SectionViewHolder) holder;
            sectionViewHolder.titleView.setText(sections.get(position).title);
            // Headers whose title contains the old-stickers string get a 16 dp top gap and a
            // hidden badge; all others show the plural badge text built from badgeCount.
            if (!sections.get(position).getTitle().toString()
                    .contains(context.getString(R.string.old_stickers))) {
                layoutParams.setMargins(0, 0, 0, 0);
                sectionViewHolder.badgeView.setVisibility(View.VISIBLE);
                sectionViewHolder.badgeView.setText(context.getResources()
                        .getQuantityString(R.plurals.sticker_count_badge_text,
                                badgeCount, badgeCount));
            } else {
                layoutParams.setMargins(0, dpToPx(16), 0, 0);
                sectionViewHolder.badgeView.setVisibility(View.GONE);
            }
            sectionViewHolder.titleView.setLayoutParams(layoutParams);
        } else {
            wrappedAdapter.onBindViewHolder(holder, toWrappedPosition(position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        if (viewType == 0) {
            holder = new SectionViewHolder(LayoutInflater.from(context).inflate(headerLayoutId, parent, false), headerTextViewId);
        }
        else {
            holder = wrappedAdapter.onCreateViewHolder(parent, viewType - 1);
        }

        return holder;
    }

    public static class SectionViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;
        public TextView badgeView;

        /**
         * The badge is found by a fixed id, so any header layout passed in needs that view as well
         * as the title view.
         */
        public SectionViewHolder(View view, int headerTextViewId) {
            super(view);
            titleView = (TextView) view.findViewById(headerTextViewId);
            badgeView = (TextView) view.findViewById(R.id.new_sticker_count_badge);
        }
    }

    public static class Section {
        int originalPosition;
        CharSequence title;
        /**
         * Position in the combined list, filled in by setSections; it is 0 until then.
         */
        int adjustedPosition;

        public Section(int i, CharSequence title) {
            originalPosition = i;
            this.title = title;
        }

        public CharSequence getTitle() {
            return title;
        }
    }
}
