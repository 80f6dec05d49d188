package com.example.samplestickerapp;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.example.samplestickerapp.models.StickerPackDetail;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

/**
 * The list of store packs (explore results): one sticker_packs_list_item row per pack, bound by
 * PackDetailBinder, whose buttons report to the PackClickListener and download listener.
 */
public class StickerPackClickHandler extends RecyclerView.Adapter<StickerPackViewHolder> {

    /** What a pack row's buttons ask of the screen that shows it. */
    public interface PackClickListener {
        /** A downloaded pack to add to WhatsApp. */
        void onStickerPackSelected(StickerPack stickerPack);

        /** A premium pack a user without premium tried to add. */
        void onStickerPackAdded(StickerPackDetail pack);

        void shareStickerPack(StickerPackDetail pack);
    }

    /** The screen's role as the list's owner (it holds the screen). */
    public interface AdapterListener {
    }

    /** The screen's role for the list's items (it holds the screen). */
    public interface ItemListener {
    }

    private final Activity activity;
    private ArrayList<StickerPackDetail> packs;
    private final PackClickListener packClickListener;
    private final StickerPackDownloadManager.DownloadListener downloadListener;

    public StickerPackClickHandler(Activity activity, ArrayList<StickerPackDetail> packs, AdapterListener adapterListener,
                                   ItemListener itemListener, PackClickListener packClickListener,
                                   StickerPackDownloadManager.DownloadListener downloadListener) {
        this.activity = activity;
        this.packs = packs;
        this.packClickListener = packClickListener;
        this.downloadListener = downloadListener;
    }

    public void setStickerPacks(ArrayList<StickerPackDetail> packs) {
        this.packs = packs;
        notifyDataSetChanged();
    }

    public void setPacks(ArrayList<StickerPackDetail> packs) {
        setStickerPacks(packs);
    }

    @Override
    public StickerPackViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StickerPackViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.sticker_packs_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(StickerPackViewHolder holder, int position) {
        PackDetailBinder.bind(activity, packs.get(position), holder, false, packClickListener, downloadListener);
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }
}
