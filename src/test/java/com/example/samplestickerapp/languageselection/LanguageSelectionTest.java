/*
 * Exercises LanguageSelection with a bare AppCompatActivity and a plain ImageView as its button.
 * The open helper builds a selection with throwaway views, an empty change listener and
 * onCreate(null). Either promptLanguageSelectionIfRequired or a click on the button then shows a
 * LanguageBottomSheetFragment, which the sheet helper finds after idling the main looper. The
 * languages helper forces a layout of the rvLanguages list so its rows exist as children that can
 * be clicked or checked for selection. The chosen code is read back through LanguagePref.
 */
package com.example.samplestickerapp.languageselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.stickify.stickermaker.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Job 26: the language sheet saves the chosen language and shows it selected the next time. */
@RunWith(RobolectricTestRunner.class)
public class LanguageSelectionTest {
    /**
     * Idling first lets the fragment transaction commit. Throwing an AssertionError names the
     * missing sheet instead of returning a null view.
     */
    private static View sheet(AppCompatActivity activity) {
        ShadowLooper.idleMainLooper();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof LanguageBottomSheetFragment) return f.getView();
        }
        throw new AssertionError("language sheet not shown");
    }

    private static RecyclerView languages(View sheet) {
        RecyclerView list = sheet.findViewById(R.id.rvLanguages);
        // An AT_MOST height lets the list wrap its rows up to 2000 px. Without this layout pass,
        // getChildAt returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, 2000);
        return list;
    }

    private static LanguageSelection open(AppCompatActivity activity, ImageView button) {
        LanguageSelection selection = new LanguageSelection(activity, button, new View(activity), new FrameLayout(activity));
        selection.setLanguageChangeListener(() -> { });
        selection.onCreate(null);
        return selection;
    }

    @Test
    public void chosenLanguageIsSavedAndShownAgain() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView button = new ImageView(activity);
        // On this first run the prompt shows the sheet and makes the button visible.
        open(activity, button).promptLanguageSelectionIfRequired();
        assertEquals(View.VISIBLE, button.getVisibility());

        View sheet = sheet(activity);
        RecyclerView list = languages(sheet);
        // Four languages are offered, and the row at index 2 is the one whose code is saved as
        // "ml".
        assertEquals(4, list.getAdapter().getItemCount());
        list.getChildAt(2).performClick();
        sheet.findViewById(R.id.btnApplySelection).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("ml", LanguagePref.getInstance(activity).getSelectedLanguageCode());

        // A new activity reads the saved choice through LanguagePref, and here the sheet is opened
        // by a button click rather than by the prompt.
        AppCompatActivity next = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ImageView nextButton = new ImageView(next);
        open(next, nextButton);
        nextButton.performClick();
        list = languages(sheet(next));
        assertTrue(list.getChildAt(2).isSelected());
        // Only the saved row is selected; the first row is not.
        assertEquals(false, list.getChildAt(0).isSelected());
    }

    /** A sheet the system recreates (e.g. on rotation) has lost its languages and listener: it closes. */
    @Test
    public void recreatedSheetClosesInsteadOfCrashing() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        open(controller.get(), new ImageView(controller.get())).promptLanguageSelectionIfRequired();
        sheet(controller.get());
        // recreate rebuilds the activity and its fragments. The loop then lays out any sheet still
        // attached, and the test passes as long as nothing throws.
        controller.recreate();
        ShadowLooper.idleMainLooper();
        for (Fragment f : controller.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof LanguageBottomSheetFragment) languages(f.getView());
        }
    }
}
