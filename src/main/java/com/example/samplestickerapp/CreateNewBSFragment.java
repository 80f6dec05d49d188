/*
 * Bottom-sheet fragment offering three ways to start making stickers: static, animated, or from a
 * template picked in a grid built from Remote Config JSON. Each choice starts the picker activity
 * through StickerRequest.Builder and then calls hideOverlay, which tells the host activity the
 * sheet was dismissed and hides the overlay. The host receives that callback only if it implements
 * BottomSheetListener: the listener is set in onAttach and cleared in onDetach. The view is laid
 * out edge to edge and padded at the bottom by the navigation-bar inset.
 */
package com.example.samplestickerapp;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import kotlin.Unit;

import templates.ColorPickerAdapter;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.stickify.stickermaker.R;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;

import ja.burhanrashid52.photoeditor.SaveSettings;

import java.util.ArrayList;

public class CreateNewBSFragment extends Fragment {

    /**
     * Full-screen layer of the sheet; tapping it or making any choice sets it to GONE.
     */
    LinearLayout overlay;
    /**
     * Stays null unless the host activity implements BottomSheetListener.
     */
    CreateNewBSFragment.BottomSheetListener listener = null;

    public interface BottomSheetListener {
        void onSheetDismissed();
    }

    /**
     * Starts the picker preloaded with the given template, without limiting it to animated
     * stickers.
     */
    public static void openTemplateEditor(Activity context, SaveSettings template) {
        new StickerRequest.Builder()
                .setAnimatedStickersOnly(false)
                .setTemplateModel(template)
                .startPickerActivity(context);
    }

    /**
     * Logs "create_animated_clicked" or "create_static_clicked" first, then starts the picker
     * limited to animated stickers only when isAnimated is true.
     */
    public static void openStickerCreator(Activity context, boolean isAnimated) {
        AnalyticsLogger.logEvent(context, isAnimated ? "create_animated_clicked" : "create_static_clicked");

        new StickerRequest.Builder()
                .setAnimatedStickersOnly(isAnimated)
                .startPickerActivity(context);
    }

    /**
     * Requires the host to implement BottomSheetListener, since the listener is called here
     * without a null check, before the overlay is hidden.
     */
    private void hideOverlay() {
        listener.onSheetDismissed();
        overlay.setVisibility(View.GONE);
    }

    /**
     * Returns kotlin Unit so it fits the Kotlin function-typed click callback that
     * ColorPickerAdapter takes. The template's type name is logged as the analytics variant.
     */
    private Unit onTemplateClicked(SaveSettings item) {
        AnalyticsLogger.logEventWithVariant(getContext(), "create_template_clicked", item.templateType.name());
        openTemplateEditor(getActivity(), item);
        hideOverlay();
        return null;
    }

    private void onStaticCreateClicked(View view) {
        openStickerCreator(getActivity(), false);
        hideOverlay();
    }

    private void onAnimatedCreateClicked(View view) {
        openStickerCreator(getActivity(), true);
        hideOverlay();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Hosts that do not implement the interface are accepted, but the listener then stays
        // null.
        if (context instanceof CreateNewBSFragment.BottomSheetListener) {
            listener = (CreateNewBSFragment.BottomSheetListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.create_bottom_sheet_layout, container, false);
        View staticButton = (LinearLayout) view.findViewById(R.id.create_static_button);
        View animButton = (LinearLayout) view.findViewById(R.id.create_anim_button);

        // Stored in a field because hideOverlay, called from the click handlers, needs it.
        overlay = (LinearLayout) view.findViewById(R.id.overlay);
        RecyclerView rvDecorations = (RecyclerView) view.findViewById(R.id.rvDecorations);

        overlay.setOnClickListener(v -> hideOverlay());
        // Templates appear only when the Remote Config flag "enable_templates" is true. The
        // "templates" value is then parsed by Gson as a JSON array of SaveSettings.
        if (FirebaseRemoteConfig.getInstance().getBoolean("enable_templates")) {
            String jsonString = FirebaseRemoteConfig.getInstance().getString("templates");
            Gson gson = new Gson();
            ArrayList<SaveSettings> templateItemList = gson.fromJson(
                    jsonString,
                    new TypeToken<ArrayList<SaveSettings>>() {
                    }.getType()
            );
            ColorPickerAdapter adapter = new ColorPickerAdapter(templateItemList, item ->
                    onTemplateClicked((SaveSettings) item)
            );
            // Shows the templates as a grid three columns wide.
            rvDecorations.setLayoutManager(new GridLayoutManager(getActivity(), 3));
            rvDecorations.setAdapter(adapter);
        } else {
            // With templates disabled, both the filter header and the grid are removed from the
            // layout.
            view.findViewById(R.id.filterLayout).setVisibility(View.GONE);
            rvDecorations.setVisibility(View.GONE);
        }

        staticButton.setOnClickListener(v -> onStaticCreateClicked(v));
        animButton.setOnClickListener(v -> onAnimatedCreateClicked(v));

        // Lets the window draw behind the system bars, which is why the inset listener below must
        // add bottom padding.
        WindowCompat.setDecorFitsSystemWindows(getActivity().getWindow(), false);
        View linearLayout = view.findViewById(R.id.linearLayout);

        // Pad the content by the bottom system inset so it stays above the navigation bar.
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            // Only the bottom padding changes, set to the navigation-bar height; for example, a
            // 48px bar gives 48px of bottom padding while left, top and right keep their values.
            Insets paddingNavigationBar = insets.getInsets(WindowInsetsCompat.Type.navigationBars());
            linearLayout.setPadding(linearLayout.getPaddingLeft(), linearLayout.getPaddingTop(), linearLayout
                    .getPaddingRight(), paddingNavigationBar.bottom);
            // Returning the insets unconsumed lets child views still receive them.
            return insets;
        });

        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so no callback reaches an activity the fragment is no longer attached to.
        listener = null;
    }

}
