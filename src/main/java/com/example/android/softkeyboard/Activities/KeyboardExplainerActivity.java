/*
 * Shows a static numbered guide to using the keyboard, filling layout text views with string
 * resources formatted with the app name, language name and sample words; the action bar up arrow
 * goes back.
 */
package com.example.android.softkeyboard.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.stickify.stickermaker.R;

public class KeyboardExplainerActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keyboard_explainer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("");

        ((TextView) findViewById(R.id.how_to_use_keyboard))
                .setText(getString(R.string.how_to_use_keyboard,getString(R.string.app_name)));

        // Step 1 is formatted with the language name, a sample word in English letters and the
        // same word in native letters.
        String text = getString(R.string.keyboard_helper_step1,getString(R.string.language_name),
                getString(R.string.sample_word_in_english_letters),
                getString(R.string.sample_word_in_native_letters));

        ((TextView) findViewById(R.id.keyboard_helper_step1_text)).setText(String.valueOf(text));

        // Steps are renumbered by hand: the step3 text is shown as 2, step4 is hidden, and the
        // step5 text is shown as 3.
        text = getString(R.string.keyboard_helper_step3,
                getString(R.string.language_name));
        ((TextView) findViewById(R.id.keyboard_helper_step3_text)).setText("2. " + text);
        findViewById(R.id.keyboard_helper_step4).setVisibility(View.GONE);

        text = getString(R.string.keyboard_helper_step5_emojis);
        text = getString(R.string.keyboard_helper_step5_stickers);
        ((TextView) findViewById(R.id.keyboard_helper_step5_text)).setText("3. " + text);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The home id is mapped to back navigation, and the superclass result is still
            // returned.
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
