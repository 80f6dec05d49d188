/*
 * Shows each element of an untyped list as one row inflated from template_item, labelled with the
 * element's String.valueOf text. A tap on a row passes that row's element to the Kotlin Function1
 * callback.
 */
package templates;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The create sheet's template grid: one cell per template (shown by its name); a tap hands the
 * template to onClick.
 */
public class ColorPickerAdapter extends RecyclerView.Adapter<ColorPickerAdapter.ViewHolder> {
    /**
     * Read directly on every count and bind, so both always reflect the same list; a null element
     * is labelled "null".
     */
    private final List<?> items;
    /**
     * Returning Unit lets a Kotlin lambda be passed straight in; the returned value is ignored
     * here.
     */
    private final Function1<Object, Unit> onClick;

    public ColorPickerAdapter(List<?> items, Function1<Object, Unit> onClick) {
        this.items = items;
        this.onClick = onClick;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.template_name);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.template_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Object item = items.get(position);
        holder.name.setText(String.valueOf(item));
        // The listener is replaced on every bind, so a recycled row reports its current element
        // rather than one it showed earlier.
        holder.itemView.setOnClickListener(v -> onClick.invoke(item));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
