package com.example.samplestickerapp.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.stickify.stickermaker.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import app.config.AppConfig;

/** Job 27: the config screen points api_base_url at another backend, and reset brings back the remote value. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {
    @After
    public void tearDown() {
        FirebaseRemoteConfig.reset();
    }

    private static View row(RecyclerView list, String key) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (key.equals(((TextView) child.findViewById(R.id.tvConfig)).getText().toString())) return child;
        }
        return null;
    }

    @Test
    public void overrideAndResetApiBaseUrl() {
        AppConfig.init(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig.getInstance().setValue("api_base_url", "https://remote.example/api");
        ActivityController<AppConfigActivity> controller = Robolectric.buildActivity(AppConfigActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        assertEquals(AppConfig.INSTANCE.getCache().size(), list.getAdapter().getItemCount());

        View apiRow = row(list, "api_base_url");
        assertNotNull(apiRow);
        apiRow.findViewById(R.id.tvModify).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAppConfig)).setText("http://127.0.0.1:8765");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("http://127.0.0.1:8765", AppConfig.getString("api_base_url"));

        apiRow = row(list, "api_base_url");
        assertEquals("http://127.0.0.1:8765", ((TextView) apiRow.findViewById(R.id.tvCurrent)).getText().toString());
        View reset = apiRow.findViewById(R.id.tvReset);
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://remote.example/api", AppConfig.getString("api_base_url"));
    }
}
