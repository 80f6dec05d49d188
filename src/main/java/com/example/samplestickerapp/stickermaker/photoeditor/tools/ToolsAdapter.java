/*
 * Backs the editor's tool row: the constructor builds six ToolItems in a fixed order,
 * onBindViewHolder draws each one from the item plus live state, and a click passes the row's
 * ToolType to the ToolActionListener. Drawing state comes from three places: fields set by
 * setLocked, setProLocked and setBorderEnabled, the listener's move lock and brush color queried
 * on every bind, and a stored preference that decides the border row's new stamp. The remove
 * helpers shrink the list for animated, text or tool-hiding modes and then refresh every row.
 */
package com.example.samplestickerapp.stickermaker.photoeditor.tools;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.AppPreferences;
import com.stickify.stickermaker.R;

import java.util.ArrayList;
import java.util.List;

public class ToolsAdapter extends RecyclerView.Adapter<ToolsAdapter.ToolViewHolder> {

    private List<ToolItem> tools = new ArrayList<>();

    private ToolActionListener listener;

    /**
     * Together with proLocked this greys out and disables the border row; the setter does not
     * refresh the list, so the change shows only at the next bind.
     */
    private boolean locked;

    private boolean proLocked;

    Context context;

    private boolean borderEnabled;

    /**
     * Implemented by the host: it receives tool clicks and answers the brush color and move lock
     * that each bind asks for.
     */
    public interface ToolActionListener {

        void onToolSelected(ToolType toolType);

        boolean hasBrushColor();

        int getBrushColor();

        boolean isMoveLocked();


    }

    public ToolsAdapter(Context context, ToolActionListener listener, boolean initialBorderState) {
        this.context = context;
        this.listener = listener;
        tools.add(new ToolItem(context.getString(R.string.label_decorate), R.drawable.ic_insert_emoticon, ToolType.EMOJI));
        tools.add(new ToolItem(context.getString(R.string.label_text), R.drawable.ic_text, ToolType.TEXT));
        this.borderEnabled = initialBorderState;
        // The border icon picked here is replaced on every bind from borderEnabled and the locks,
        // so only the row's place in the list matters.
        if (initialBorderState) {
            tools.add(new ToolItem(context.getString(R.string.label_border), R.drawable.ic_border_enabled, ToolType.BORDER));
        } else {
            tools.add(new ToolItem(context.getString(R.string.label_border), R.drawable.ic_border_disabled, ToolType.BORDER));
        }
        tools.add(new ToolItem(context.getString(R.string.label_eraser), R.drawable.ic_eraser, ToolType.ERASER));
        tools.add(new ToolItem(context.getString(R.string.label_brush), R.drawable.ic_brush, ToolType.BRUSH));
        tools.add(new ToolItem(context.getString(R.string.label_move), R.drawable.ic_lock, ToolType.MOVE));
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    @Override
    public ToolViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_editing_tools, parent, false);
        return new ToolViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ToolViewHolder holder, final int position) {
        // Each bind starts from an untinted icon, the tool text color and an enabled row; each
        // branch overrides what it needs.
        ToolItem item = tools.get(position);
        holder.label.setText(item.label);
        holder.icon.setImageResource(item.iconRes);
        // Holders are recycled, so a tint left by a brush row or a greyed border row has to be
        // cleared before this row is drawn.
        holder.icon.clearColorFilter();
        holder.label.setTextColor(context.getResources().getColor(R.color.tool_color));
        holder.container.setEnabled(true);

        switch (item.type) {
            case MOVE:
                holder.newStamp.setVisibility(View.GONE);
                // The move icon follows the listener at bind time, so a lock change shows only
                // after the row is rebound.
                if (listener.isMoveLocked()) {
                    holder.icon.setImageResource(R.drawable.ic_lock);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_unlock);
                }
                break;

            case BORDER:
                if (borderEnabled) {
                    holder.icon.setImageResource(R.drawable.ic_border_enabled);
                } else {
                    holder.icon.setImageResource(R.drawable.ic_border_disabled);
                }
                // Either lock wins over borderEnabled: the icon becomes the disabled one tinted
                // inactive, the label turns inactive and the container is disabled so the click
                // listener no longer fires.
                if (proLocked || locked) {
                    holder.icon.setImageResource(R.drawable.ic_border_disabled);
                    holder.icon.setColorFilter(androidx.core.content.ContextCompat.getColor(holder.icon.getContext(), R.color.inactive_text_color), PorterDuff.Mode.SRC_IN);
                    holder.label.setTextColor(context.getResources().getColor(R.color.inactive_text_color));
                    holder.container.setEnabled(false);
                    holder.newStamp.setVisibility(View.GONE);
                } else {
                    // The new stamp stays until the stored border-clicked flag is set; the
                    // preference is read again on each bind.
                    if (!AppPreferences.getInstance(context).isBorderToolClicked()) {
                        holder.newStamp.setVisibility(View.VISIBLE);
                    } else {
                        holder.newStamp.setVisibility(View.GONE);
                    }
                }
                break;


            case BRUSH:
                holder.newStamp.setVisibility(View.GONE);
                // Without a brush color the icon stays untinted.
                if (listener.hasBrushColor()) {
                    holder.icon.setColorFilter(listener.getBrushColor(), PorterDuff.Mode.SRC_IN);
                }
                break;

            // Text, emoji and any other type get the tool-color tint; the label color, enable
            // state and stamp repeat the defaults set above.
            default:
                holder.icon.setColorFilter(androidx.core.content.ContextCompat.getColor(holder.icon.getContext(), R.color.tool_color), PorterDuff.Mode.SRC_IN);
                holder.label.setTextColor(context.getResources().getColor(R.color.tool_color));
                holder.container.setEnabled(true);
                holder.newStamp.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return tools.size();
    }

    class ToolViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView label;
        FrameLayout container;
        ImageView newStamp;

        ToolViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgToolIcon);
            label = itemView.findViewById(R.id.txtTool);
            container = itemView.findViewById(R.id.toolContainer);
            newStamp = itemView.findViewById(R.id.toolsNewStamp);
            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getLayoutPosition maps the tapped row onto the current list, so after
                    // removeTools a click reports the type now at that row.
                    listener.onToolSelected(tools.get(getLayoutPosition()).type);
                }
            });
        }
    }

    class ToolItem {
        private String label;
        private int iconRes;
        private ToolType type;

        ToolItem(String label, int iconRes, ToolType type) {
            this.label = label;
            this.iconRes = iconRes;
            this.type = type;
        }
    }

    /**
     * Refreshes every row, so pending setLocked or setProLocked values also show now.
     */
    public void setBorderEnabled(boolean enabled) {
        borderEnabled = enabled;
        notifyDataSetChanged();
    }

    /**
     * Animated sources keep the tools that draw over every frame; border and eraser work on a
     * still image only.
     */
    public void showAnimatedTools() {
        // Nothing adds these rows back; a later setBorderEnabled only redraws rows still in the
        // list.
        removeTools(ToolType.BORDER, ToolType.ERASER);
    }

    /**
     * A text sticker has no source image to border or erase.
     */
    public void setTextMode(boolean textMode) {
        // Passing false leaves the list as it is; tools removed by an earlier true stay removed.
        if (textMode) {
            removeTools(ToolType.BORDER, ToolType.ERASER);
        }
    }

    /**
     * Templates that hide the tools keep only the text tool.
     */
    public void hideTools() {
        removeTools(ToolType.EMOJI, ToolType.BORDER, ToolType.ERASER, ToolType.BRUSH, ToolType.MOVE);
    }

    /**
     * Each type is scanned from the end so a removal at i does not shift indices still to be
     * checked; a type not present is skipped without error, and one refresh covers all removals.
     */
    private void removeTools(ToolType... types) {
        for (ToolType type : types) {
            for (int i = tools.size() - 1; i >= 0; i--) {
                if (tools.get(i).type == type) {
                    tools.remove(i);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Like setLocked, this takes effect only when rows are next bound.
     */
    public void setProLocked(boolean proLocked) {
        this.proLocked = proLocked;
    }
}
