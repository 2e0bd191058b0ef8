/*
 * Posts the push notification under a single fixed id on a high-importance channel. The channel is
 * created before each post. It can download an image to show as a big picture, play the default
 * notification sound, tell whether the app is in the foreground, and clear the app's
 * notifications. The instance methods need the context passed to the constructor; the two static
 * helpers take their own.
 */
package com.raltebex.delhiautojunction.util;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.text.TextUtils;

import com.raltebex.delhiautojunction.R;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Tray notifications for push messages: one notification at a time (a new message replaces the
 * shown one) on the app's push channel, opening the given intent when tapped.
 */
public class NotificationUtils {

    private static final String CHANNEL_ID = "poochho_push";
    /**
     * A single id for all posts, so notify replaces whatever this class showed before.
     */
    private static final int NOTIFICATION_ID = 100;

    private Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * timeStamp is epoch milliseconds as text; an image URL that loads shows as the big picture.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // Null or empty messages show nothing.
        if (TextUtils.isEmpty(message))
            return;

        // With request code 0 and FLAG_CANCEL_CURRENT, the previous pending intent is cancelled,
        // so the tap opens this call's intent with its extras. FLAG_IMMUTABLE is required from
        // Android 12 on.
        PendingIntent resultPendingIntent = PendingIntent.getActivity(mContext, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating an existing channel has no effect beyond updating its name, so this is done on
        // every post before notify.
        notificationManager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                mContext.getString(R.string.text_push_channel), NotificationManager.IMPORTANCE_HIGH));

        Notification.Builder builder = new Notification.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setStyle(new Notification.BigTextStyle().bigText(message))
                .setWhen(Long.parseLong(timeStamp))
                .setShowWhen(true)
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent);

        if (!TextUtils.isEmpty(imageUrl)) {
            Bitmap bitmap = getBitmapFromURL(imageUrl);
            // The picture style replaces the big-text style; if the download fails, the text style
            // stays.
            if (bitmap != null)
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(bitmap).setSummaryText(message));
        }
        notificationManager.notify(NOTIFICATION_ID, builder.build());
    }

    private Bitmap getBitmapFromURL(String strURL) {
        // Blocks the calling thread until the image has downloaded; any failure gives null.
        try (InputStream input = new URL(strURL).openStream()) {
            return BitmapFactory.decodeStream(input);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // Plays the device's notification sound.
    public void playNotificationSound() {
        try {
            // getRingtone can return null, and the resulting exception is caught with the others.
            Ringtone r = RingtoneManager.getRingtone(mContext, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True unless a process of this app runs in the foreground (an activity on screen).
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        if (runningProcesses != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                // Only processes of foreground importance count. The package is matched against
                // each process's package list.
                if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    for (String activeProcess : processInfo.pkgList) {
                        if (activeProcess.equals(context.getPackageName())) {
                            isInBackground = false;
                        }
                    }
                }
            }
        }
        return isInBackground;
    }

    // Clears all notifications of the app from the tray.
    public static void clearNotifications(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app posted, not just NOTIFICATION_ID.
        notificationManager.cancelAll();
    }
}
