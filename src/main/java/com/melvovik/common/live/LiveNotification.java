/*
 * Posts and removes the one ongoing notification for a live broadcast. The public notify builds
 * the text from string resources, wraps the caller's intent in a PendingIntent and passes the
 * built Notification to the private overload, which posts it under NOTIFICATION_TAG. cancel
 * removes by that same tag and id. Because each post reuses one tag and id, a new call replaces
 * the shown notification instead of adding another.
 */
package com.melvovik.common.live;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.melvovik.R;

public class LiveNotification {

  /**
   * Together with id 0 this tag names the single notification; notify and cancel must use the same
   * pair, or cancel would miss what notify posted.
   */
  private static final String NOTIFICATION_TAG = "Live";

    /**
     * 显示直播通知，点击后通过intent返回
     */
    public static void notify(Context context, String subject, Intent intent) {
        final Resources res = context.getResources();

        // This image is used as the notification's large icon (thumbnail).
        final Bitmap picture = BitmapFactory.decodeResource(res,
                R.drawable.ic_launcher);

        // The subject is formatted into the live_subject_s resource, and the result is used as
        // both the title and the ticker text.
        final String ticker = res.getString(R.string.live_subject_s, subject);
        final String text = res.getString(R.string.click_to_back);

        // The PendingIntent uses request code 0 with FLAG_UPDATE_CURRENT, so a later call reuses
        // the same PendingIntent and swaps in the new intent's extras rather than creating a
        // second one.
        final NotificationCompat.Builder builder =
                new NotificationCompat.Builder(context)
                        .setDefaults(Notification.DEFAULT_ALL)
                        .setSound(null)
                        // Set required fields, including the small icon, the
                        // notification title, and text.
                        .setSmallIcon(R.drawable.ic_mode_video)
                        .setContentTitle(ticker)
                        .setContentText(text)
                        .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                        .setLargeIcon(picture)
                        // Set ticker text (preview) information for this notification.
                        .setTicker(ticker)
                        // Set the pending intent to be initiated when the user touches
                        // the notification.
                        .setContentIntent(
                                PendingIntent.getActivity(
                                        context,
                                        0,
                                        intent,
                                        PendingIntent.FLAG_UPDATE_CURRENT))
                        // Keep the notification when it is touched.
                        .setAutoCancel(false);

        notify(context, builder.build());
    }

    @TargetApi(Build.VERSION_CODES.ECLAIR)
    private static void notify(final Context context, final Notification notification) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        // From ECLAIR on, the tag plus id 0 is passed; older versions get the tag's hashCode as
        // the id, and cancel mirrors this branch so both address the same notification.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.notify(NOTIFICATION_TAG, 0, notification);
        } else {
            nm.notify(NOTIFICATION_TAG.hashCode(), notification);
        }
    }

    /**
     * Cancel any notifications previously issued with NOTIFICATION_TAG.
     */
    @TargetApi(Build.VERSION_CODES.ECLAIR)
    public static void cancel(final Context context) {
        final NotificationManager nm = (NotificationManager) context.getSystemService(
                Context.NOTIFICATION_SERVICE
        );
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
            nm.cancel(NOTIFICATION_TAG, 0);
        } else {
            nm.cancel(NOTIFICATION_TAG.hashCode());
        }
    }

}
