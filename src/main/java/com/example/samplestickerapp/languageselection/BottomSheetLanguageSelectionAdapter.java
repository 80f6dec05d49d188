/*
 * Shows the available languages as selectable cells and tracks which single language code is
 * currently chosen. The chosen code starts from the saved preference and changes on each click. It
 * is kept only in this adapter, and the sheet reads it back through getCurrentSelectedLanguageCode
 * when the user applies. When nothing has been saved yet, binding the first row makes that row the
 * default choice.
 */
package com.example.samplestickerapp.languageselection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import java.util.ArrayList;

public class BottomSheetLanguageSelectionAdapter extends RecyclerView.Adapter<BottomSheetLanguageSelectionAdapter.BottomSheetLanguageSelectionAdapterViewHolder> {
    private final ArrayList<HomePageLanguage> homePageLanguageArrayList;
    private final Context mContext;
    /**
     * Starts as the saved code or the not-selected marker, and is replaced by a real code once row
     * 0 binds or a row is clicked.
     */
    private String currentSelectedLanguageCode;

    public BottomSheetLanguageSelectionAdapter(Context mContext, ArrayList<HomePageLanguage> homePageLanguageArrayList) {
        this.homePageLanguageArrayList = homePageLanguageArrayList;
        this.mContext = mContext;
        this.currentSelectedLanguageCode = LanguagePref.getInstance(mContext).getSelectedLanguageCode();
    }

    /**
     * Searches the list linearly by code and returns null while the code matches no entry, for
     * example while it is still the not-selected marker before any row has bound.
     */
    public HomePageLanguage getCurrentSelectedLanguageCode() {
        for (int i = 0; i < homePageLanguageArrayList.size(); i++) {
            if (homePageLanguageArrayList.get(i).languageCode.equals(currentSelectedLanguageCode)) {
                return homePageLanguageArrayList.get(i);
            }
        }
        return null;
    }

    @Override
    public BottomSheetLanguageSelectionAdapterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.rv_item_language_selection_bottom_sheet, parent, false);
        return new BottomSheetLanguageSelectionAdapterViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return homePageLanguageArrayList.size();
    }

    @Override
    public void onBindViewHolder(BottomSheetLanguageSelectionAdapterViewHolder holder, int position) {
        holder.tvLanguageItemTitle.setText(homePageLanguageArrayList.get(holder.getAdapterPosition()).languageTitleNative);
        // With nothing saved and the list [hi, en], binding position 0 selects "hi" and stores its
        // code, so later rows compare against "hi" and Apply returns that entry.
        if (currentSelectedLanguageCode.equals(LanguagePref.PREF_VALUE_LANGUAGE_NOT_SELECTED) && holder.getAdapterPosition() == 0) {
            holder.frameLayoutContainer.setSelected(true);
            currentSelectedLanguageCode = homePageLanguageArrayList.get(holder.getAdapterPosition()).languageCode;
        } else {
            holder.frameLayoutContainer.setSelected(homePageLanguageArrayList.get(holder.getAdapterPosition()).languageCode.equals(currentSelectedLanguageCode));
        }
        holder.itemView.setOnClickListener(view -> {
            int clickedPosition = holder.getAdapterPosition();
            // The holder may no longer be tied to a position when the click arrives, and reading
            // the list at NO_POSITION (-1) would fail.
            if (clickedPosition == RecyclerView.NO_POSITION) {
                return;
            }
            currentSelectedLanguageCode = homePageLanguageArrayList.get(clickedPosition).languageCode;
            // Rebinds every visible row so the previously selected cell is cleared and only the
            // clicked one shows as selected.
            notifyDataSetChanged();
        });
    }

    public static class BottomSheetLanguageSelectionAdapterViewHolder extends RecyclerView.ViewHolder {
        private final TextView tvLanguageItemTitle;
        private final FrameLayout frameLayoutContainer;

        public BottomSheetLanguageSelectionAdapterViewHolder(View itemView) {
            super(itemView);
            tvLanguageItemTitle = itemView.findViewById(R.id.tvLanguageItemTitle);
            frameLayoutContainer = itemView.findViewById(R.id.frameLayoutContainer);
        }
    }
}
