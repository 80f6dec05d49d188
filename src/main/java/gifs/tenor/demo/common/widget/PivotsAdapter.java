/*
 * Shows suggested searches as a list of text rows and hands back the tapped one. setPivots
 * replaces the query and the list together. Each holder's click reads the adapter's current
 * listener, query and list, so a click always reports the data bound at that moment.
 */
package gifs.tenor.demo.common.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of suggested searches ("pivots") above the results; a tap hands the pivot on.
 */
public class PivotsAdapter extends RecyclerView.Adapter<PivotsAdapter.PivotHolder> {

    public interface OnPivotClickListener {
        void onClick(int position, @NonNull String query, @NonNull String pivot);
    }

    private final List<String> pivots = new ArrayList<>();
    /**
     * Sent with each click so the listener knows which search produced the suggestion.
     */
    private String query = "";
    private OnPivotClickListener listener;

    public void setOnPivotClickListener(OnPivotClickListener listener) {
        this.listener = listener;
    }

    /**
     * The new list replaces the old one entirely; a null list just clears the row. Items are
     * copied into the adapter's own list, so later changes to the caller's list don't affect it.
     */
    public void setPivots(String query, List<String> pivots) {
        this.query = query;
        this.pivots.clear();
        if (pivots != null) {
            this.pivots.addAll(pivots);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PivotHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PivotHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gif_search_pivot_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PivotHolder holder, int position) {
        holder.text.setText(pivots.get(position));
    }

    @Override
    public int getItemCount() {
        return pivots.size();
    }

    /**
     * Kept as an inner class so its click handler can reach the adapter's listener, query and
     * pivots.
     */
    class PivotHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PivotHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.pivot_text);
            itemView.setOnClickListener(v -> {
                // The position is looked up at click time. A holder being removed, or one waiting
                // for layout after a data change, gives NO_POSITION, and that tap is ignored, as
                // is any tap with no listener set.
                int position = getBindingAdapterPosition();
                if (listener != null && position != RecyclerView.NO_POSITION) {
                    listener.onClick(position, query, pivots.get(position));
                }
            });
        }
    }
}
