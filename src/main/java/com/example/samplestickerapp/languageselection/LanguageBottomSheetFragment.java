/*
 * Bottom sheet that lets the user pick a language from a three-column grid and reports the pick to
 * a listener. The caller passes the listener in the constructor and hands over the list through
 * setLanguages before the view is created. The adapter tracks the current choice and Apply reads
 * it back. The sheet also offers a one-time link that opens the suggest-a-language page and
 * records in LanguagePref that it was used.
 */
package com.example.samplestickerapp.languageselection;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.stickify.stickermaker.R;

import java.util.ArrayList;

import app.config.AppConfig;

public class LanguageBottomSheetFragment extends BottomSheetDialogFragment {
    ArrayList<HomePageLanguage> arrayListLanguages;
    BottomSheetLanguageSelectionAdapter languageSelectAdapter;
    /**
     * Null when the system recreated the fragment through the no-arg constructor, in which case
     * onCreate closes the sheet.
     */
    OnItemSelectedListener onItemSelectedListener;
    String SUGGEST_A_LANGUAGE_PATH = "/languages/suggest";
    private HomePageLanguage selectedLanguage;

    public LanguageBottomSheetFragment(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    public LanguageBottomSheetFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Recreated by the system through the no-arg constructor: without its languages and
        // listener the sheet can't work, so it is closed.
        if (onItemSelectedListener == null) {
            dismiss();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.language_selection_bottom_sheet_layout, container, false);
        RecyclerView rvLanguages = v.findViewById(R.id.rvLanguages);
        Button btnApplySelection = v.findViewById(R.id.btnApplySelection);
        Button btnCancel = v.findViewById(R.id.btnCancel);
        FrameLayout flRequestMoreLanguage = v.findViewById(R.id.flRequestMoreLanguages);
        // Once the request link has been clicked, the saved flag keeps it hidden every later time
        // the sheet opens.
        flRequestMoreLanguage.setVisibility(LanguagePref.getInstance(getContext()).isMoreLanguageRequestButtonClicked() ? View.GONE : View.VISIBLE);
        rvLanguages.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // Uses the list handed over by setLanguages, so setLanguages has to be called before the
        // sheet is shown.
        languageSelectAdapter = new BottomSheetLanguageSelectionAdapter(getContext(), arrayListLanguages);
        rvLanguages.setAdapter(languageSelectAdapter);
        btnApplySelection.setOnClickListener(v1 -> {
            // Returns null only when the adapter's code matches no listed language, which leads to
            // the toast instead of closing.
            selectedLanguage = languageSelectAdapter.getCurrentSelectedLanguageCode();
            if (selectedLanguage != null) {
                // Dismissing first means onDismiss, and with it onDismissBottomSheet, also runs
                // for an applied choice, in addition to onItemSelect.
                dismiss();
                if (onItemSelectedListener != null) {
                    onItemSelectedListener.onItemSelect(selectedLanguage);
                }
            } else {
                Toast.makeText(getActivity(), "Select any language to apply", Toast.LENGTH_SHORT).show();
            }

        });

        btnCancel.setOnClickListener(v1 -> dismiss());

        flRequestMoreLanguage.setOnClickListener(v1 -> {
            // The base url is read from app config at click time, and the fixed path is appended
            // to it.
            String suggestedLanguagesUrl = AppConfig.getString("api_base_url") + SUGGEST_A_LANGUAGE_PATH;
            dismiss();
            // Dismiss the panel, set the more language button click bool becomes true, so that we never see next time
            flRequestMoreLanguage.setVisibility(View.GONE);
            LanguagePref.getInstance(getContext()).setMoreLanguageRequestButtonClicked();
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(suggestedLanguagesUrl));
            startActivity(intent);
        });

        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onItemSelectedListener != null) {
            onItemSelectedListener.onDismissBottomSheet();
        }

    }

    public void setLanguages(ArrayList<HomePageLanguage> arrayListLanguages) {
        this.arrayListLanguages = arrayListLanguages;
    }

    public interface OnItemSelectedListener {
        void onItemSelect(HomePageLanguage selectedLanguage);

        void onDismissBottomSheet();
    }
}
