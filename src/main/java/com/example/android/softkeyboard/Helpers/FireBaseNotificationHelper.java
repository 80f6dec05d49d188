/*
 * Receives Firebase Cloud Messaging messages and, for those carrying a notification part, posts a
 * high-priority system notification whose tap opens the activity built by
 * NotificationIntentFactory, with every data-payload entry copied in as a string extra. When the
 * notification has an image URL, loadBitmap downloads it first and the result is used as both the
 * large icon and the expanded big picture. On Android O and later the channel is created right
 * before posting, using the same resource id the builder uses. Every notification is posted with
 * id 0.
 */
package com.example.android.softkeyboard.Helpers;

import static android.content.ContentValues.TAG;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.stickify.stickermaker.R;

import notifications.NotificationIntentFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public class FireBaseNotificationHelper extends FirebaseMessagingService {

    private final String defaultChannelName = "Alerts";

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {

        // Logged for every incoming message, including data-only ones that post nothing.
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // A notification is built only when getNotification() is non-null. Otherwise only the sender
        // line above is logged.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message data payload: " + remoteMessage.getData());

            // Copies the data map into a Bundle so the opened activity reads each key as a string
            // extra.
            Bundle bundle = new Bundle();
            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }


            Intent intent = NotificationIntentFactory.create(getApplicationContext());
            // Needed because the activity is started from a service context, which has no task of
            // its own.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtras(bundle);
            // FLAG_ONE_SHOT lets this pending intent fire only once; FLAG_IMMUTABLE keeps the
            // extras from being changed by whoever fires it, and Android 12+ requires either
            // immutable or mutable to be stated.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 ,intent, PendingIntent.FLAG_ONE_SHOT| PendingIntent.FLAG_IMMUTABLE);


            // The channel id here must match the one created below, or the notification is not
            // shown on Android O and later.
            androidx.core.app.NotificationCompat.Builder notificationBuilder =
                    new androidx.core.app.NotificationCompat.Builder(this, getString(R.string.notification_channel_id))
                            .setSmallIcon(R.drawable.notificaion_icon)
                            .setColor(getResources().getColor(R.color.new_theme_blue))
                            .setContentTitle(remoteMessage.getNotification().getTitle())
                            .setContentText(remoteMessage.getNotification().getBody())
                            .setAutoCancel(true)
                            .setChannelId(getString(R.string.notification_channel_id))
                            .setPriority(androidx.core.app.NotificationCompat.PRIORITY_HIGH)
                            .setSound(defaultSoundUri)
                            .setContentIntent(pendingIntent);

            if (remoteMessage.getNotification().getImageUrl() != null) {
                Uri image = remoteMessage.getNotification().getImageUrl();
                String ImageUrl = String.valueOf(image);
                // loadBitmap blocks on the network; onMessageReceived runs on a background thread,
                // so this does not stall the UI. A failed download yields null, which is passed on
                // as is.
                Bitmap bitmap = loadBitmap(ImageUrl);
                notificationBuilder.setLargeIcon(bitmap);
                notificationBuilder.setStyle(new androidx.core.app.NotificationCompat.BigPictureStyle().bigPicture(bitmap));
            }


            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // Since android Oreo notification channel is needed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Creating a channel whose id already exists does not reset its importance, so
                // repeating this on every message is harmless.
                NotificationChannel channel = new NotificationChannel(
                        getString(R.string.notification_channel_id),
                        defaultChannelName,
                        NotificationManager.IMPORTANCE_HIGH);

                notificationManager.createNotificationChannel(channel);
            }

            // The fixed id 0 means each new notification replaces the one shown before it.
            notificationManager.notify(0, notificationBuilder.build());

        }
    }

    /**
     * Opens the URL through a Firebase Performance wrapper so the request is monitored, then
     * decodes the response body into a Bitmap. Any exception is printed and recorded in
     * Crashlytics, and the method returns null; it also returns null when the body is not a
     * decodable image. The finally block closes the stream before disconnecting, whether or not
     * the download succeeded.
     */
    public Bitmap loadBitmap(String url) {
        Bitmap bitmap = null;
        HttpURLConnection connection = null;
        InputStream input = null;
        try {
            connection = (HttpURLConnection) FirebasePerfUrlConnection.instrument(new URL(url).openConnection());
            connection.setDoInput(true);
            connection.connect();
            input = connection.getInputStream();
            bitmap = BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return bitmap;
    }
}
