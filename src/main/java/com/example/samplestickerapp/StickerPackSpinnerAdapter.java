/*
 * Supplies spinner rows for choosing which pack receives new stickers, plus a final row for
 * creating a new pack. The constructor appends a null sentinel to the caller's list. getView and
 * getDropDownView both go through createView, which fills the row and greys out packs whose
 * getAddError reports that the stickers cannot be added.
 */
package com.example.samplestickerapp;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class StickerPackSpinnerAdapter extends ArrayAdapter<StickerPack> {
    /**
     * Null sentinel, so any null item is treated as the create-new row.
     */
    public static final StickerPack NEW_PACK = null;
    ArrayList<StickerPack> packs;
    boolean animatedSticker;
    int stickerCount;

    public StickerPackSpinnerAdapter(@NonNull Context context, ArrayList<StickerPack> packs, boolean animatedSticker, int stickerCount) {
        // Layout resource 0 is passed because createView inflates its own layout. The adapter
        // keeps this same list object, so the sentinel added next becomes the last row, and the
        // caller's list changes too.
        super(context, 0,  packs);
        // A null entry stands for the "create new sticker pack" row
        packs.add(NEW_PACK);
        this.animatedSticker = animatedSticker;
        this.stickerCount = stickerCount;
        this.packs = packs;
    }

    private void markDisabled(View convertView) {
        ((TextView) convertView.findViewById(R.id.tvStickerPackName)).setTextColor(getContext().getResources().getColor(R.color.disabled_button));
    }

    private void markEnabled(View convertView) {
        ((TextView) convertView.findViewById(R.id.tvStickerPackName)).setTextColor(getContext().getResources().getColor(android.R.color.black));
    }

    private View createView(int position, View convertView, ViewGroup parent, boolean dropdown) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.sticker_packs_spinner_item, parent, false);
        }
        TextView tvStickerPackName = (TextView) convertView.findViewById(R.id.tvStickerPackName);
        ImageView trayIcon = convertView.findViewById(R.id.pack_tray_icon);
        ImageView plusIcon = convertView.findViewById(R.id.pack_add_new_icon);
        StickerPack sticker = getItem(position);
        // The sentinel row shows the plus icon and fixed text instead of a tray image.
        if (sticker != null) {
            tvStickerPackName.setText(sticker.getName());


            Uri iconUri = StickerAssetUri.buildStickerAssetUri(sticker.getIdentifier(), sticker.getTrayImageFile());

            trayIcon.setImageURI(iconUri);
            trayIcon.setVisibility(View.VISIBLE);
            plusIcon.setVisibility(View.GONE);
        } else {
            trayIcon.setVisibility(View.GONE);
            plusIcon.setVisibility(View.VISIBLE);
            tvStickerPackName.setText("Create new sticker pack");
        }
        // The divider appears only in the open dropdown, not in the collapsed selection.
        if (dropdown) {
            convertView.findViewById(R.id.divider).setVisibility(View.VISIBLE);
        } else {
            convertView.findViewById(R.id.divider).setVisibility(View.GONE);
        }
        // The sentinel row has no add error, so it always shows as enabled. Only the text color
        // changes, not whether the row can be selected.
        String error = null;
        if (packs.get(position) != null) error = packs.get(position).getAddError(getContext(), animatedSticker, stickerCount);
        if (error == null) markEnabled(convertView);
        else markDisabled(convertView);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent, true);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        return createView(position, convertView, parent, false);
    }
}
