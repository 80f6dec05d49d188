/*
 * Shows the theme store: a grid backed by ThemeGridAdapter, a key border switch on Lollipop and
 * later, and an EditText for trying the keyboard. onThemeSelected saves the chosen theme to
 * SettingsValues, then calls showKeyboardForEntry. That method opens EasyConfig when this keyboard
 * is not the default input method, then focuses the EditText and shows or restarts the soft input.
 * A LayoutChangeListener on the root view and a BorderToggleListener on the switch are attached in
 * onCreate, and onPause hides the keyboard.
 */
package com.example.android.softkeyboard.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.example.android.softkeyboard.Helpers.Analytics;
import com.example.android.softkeyboard.Helpers.NudgeManager;
import com.example.android.softkeyboard.Helpers.SettingsValues;
import com.example.android.softkeyboard.adapters.ThemeGridAdapter;
import com.example.android.softkeyboard.models.ThemeItem;
import com.stickify.stickermaker.R;

public class ThemeSelect extends AppCompatActivity {

    private EditText editText;

    private InputMethodManager inputMethodManager;
    private ThemeGridAdapter themeAdapter;
    private GridView themeGrid;
    FrameLayout rootView;
    private Context context;
    /**
     * While false, showKeyboardForEntry focuses the EditText and forces the soft input; once true,
     * it restarts input on the EditText instead.
     */
    boolean inputFocusRequested = false;
    private SwitchCompat borderToggle;

    private void openEasyConfig() {
        Intent intent = new Intent(this, EasyConfig.class);
        // NEW_TASK with CLEAR_TOP, and referring_screen 2 marks this screen as the caller.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("referring_screen", 2);
        startActivity(intent);
    }

    private void loadThemeGrid(){
        themeAdapter = new ThemeGridAdapter(this);
        themeGrid.setAdapter(themeAdapter);
    }

    public void showKeyboardForEntry() {
        // EasyConfig is started when the keyboard is not the default, but the focus and show steps
        // below still run right afterwards.
        if (!EasyConfig.isDefaultInputMethod(getApplicationContext())) {
            openEasyConfig();
        }
        if (!inputFocusRequested) {
            editText.requestFocus();
            inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.restartInput(editText);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.theme_select);

        // Only on Lollipop and later is the key border row made visible here.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            findViewById(R.id.key_border_layout).setVisibility(View.VISIBLE);

        NudgeManager.getInstance(this).showNudge(0);
        editText = (EditText) findViewById(R.id.edit_text);
        borderToggle = findViewById(R.id.border_toggle);
        // The switch is set from the saved border setting before its listener is attached, so this
        // initial setChecked does not reach BorderToggleListener.
        borderToggle.setChecked(SettingsValues.getInstance(this).isBorderEnabled());
        borderToggle.setOnCheckedChangeListener(new BorderToggleListener(this));
        context = this;
        inputMethodManager = (InputMethodManager)getSystemService(
                Context.INPUT_METHOD_SERVICE);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Analytics.logCategoryEvent(context,"theme_metrics","theme_store","landed");

        rootView = (FrameLayout) findViewById(R.id.root_view);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutChangeListener(this));
        themeGrid = (GridView) findViewById(R.id.store_grid);
        loadThemeGrid();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the root view's application window token, so the keyboard is hidden even when no
        // view has focus.
        inputMethodManager.hideSoftInputFromWindow(rootView.getApplicationWindowToken(), 0);
    }


    public void onThemeSelected(ThemeItem newTheme) {
        SettingsValues.getInstance(this).setTheme(newTheme);
        showKeyboardForEntry();
    }

}
