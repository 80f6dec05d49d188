/*
 * Drives the config screen end to end against a locally started BackendServer. The test puts a
 * remote api_base_url in place and overrides it through the row's modify dialog. It then checks
 * that HomeActivity requests GET /home/v3 from the new base, and resets the row to get the remote
 * value back. The row helper lays the RecyclerView out at a fixed size so its children exist, then
 * finds a row by its tvConfig text. The server is started and stopped around the test body, and
 * remote config is reset after each test.
 */
package com.example.samplestickerapp.appconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import backend.BackendServer;
import com.example.samplestickerapp.HomeActivity;

/**
 * Job 27: the config screen points api_base_url at another backend, where the home feed then loads
 * from, and reset brings back the remote value.
 */
@RunWith(RobolectricTestRunner.class)
public class AppConfigActivityTest {
    /**
     * Runs after each test because the test writes api_base_url into the FirebaseRemoteConfig
     * instance, and that value must not reach later tests.
     */
    @After
    public void tearDown() {
        FirebaseRemoteConfig.reset();
    }

    /**
     * RecyclerView has no child rows until it is measured and laid out, so this forces an exact
     * 1080x4000 pass first and then scans the attached children. It returns null when no row's
     * tvConfig text equals key, for example when that row falls below the 4000 px height.
     */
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
    public void overrideAndResetApiBaseUrl() throws Exception {
        // The finally block stops the server even when an assertion inside overrideAndReset fails,
        // so it is not left running.
        BackendServer backend = BackendServer.start();
        try {
            overrideAndReset(backend);
        } finally {
            backend.stop();
        }
    }

    private void overrideAndReset(BackendServer backend) throws InterruptedException {
        // AppConfig is initialised with the application before the remote value is written and
        // before AppConfigActivity reads AppConfig.INSTANCE's cache.
        AppConfig.init(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig.getInstance().setValue("api_base_url", "https://remote.example/api");
        ActivityController<AppConfigActivity> controller = Robolectric.buildActivity(AppConfigActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.recyclerView);
        // The list shows one row per cached config entry.
        assertEquals(AppConfig.INSTANCE.getCache().size(), list.getAdapter().getItemCount());

        View apiRow = row(list, "api_base_url");
        assertNotNull(apiRow);
        apiRow.findViewById(R.id.tvModify).performClick();
        // The modify click shows an AlertDialog, and the latest shown dialog is taken as the edit
        // dialog.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.etAppConfig)).setText(backend.baseUrl());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs any work the positive button posted before the value is read
        // back.
        ShadowLooper.idleMainLooper();
        assertEquals(backend.baseUrl(), AppConfig.getString("api_base_url"));
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Polls up to 100 times with 50 ms sleeps, about 5 seconds, idling the main looper each
        // round so posted callbacks run, until the backend has logged GET /home/v3.
        for (int i = 0; i < 100 && !backend.requests().contains("GET /home/v3"); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        // The request log is the failure message, so a miss shows which paths were hit instead.
        assertTrue(backend.requests().toString(), backend.requests().contains("GET /home/v3"));

        // The row is looked up again so the assertions read the view bound to the current value,
        // not one captured before the override.
        apiRow = row(list, "api_base_url");
        assertEquals(backend.baseUrl(), ((TextView) apiRow.findViewById(R.id.tvCurrent)).getText().toString());
        View reset = apiRow.findViewById(R.id.tvReset);
        // The reset control shows on the overridden row, and clicking it must bring back the value
        // put on remote config at the start.
        assertEquals(View.VISIBLE, reset.getVisibility());
        reset.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://remote.example/api", AppConfig.getString("api_base_url"));
    }
}
