/*
 * Builds one notification from an icon, title and text in the constructor, and posts it when
 * setClickIntent supplies the tap target. setClickIntent adds a PendingIntent, then posts through
 * NotificationManager with a channel on Android O and later, or through NotificationManagerCompat
 * on older versions. The helper wraps the given context, and the builder, PendingIntent and compat
 * manager use its application context. Each post uses notificationId, so a second post with the
 * same id replaces the first.
 */
package com.syvara.core.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

/**
 * 通知工具
 */
public class NotificationHelper extends ContextWrapper {
    private int notificationId = 1;
    private String channelId = "1";

    private String title;
    private String content;
    private int smallIcon;

    private NotificationManager notificationManager;
    private NotificationManagerCompat notificationManagerCompat;
    private NotificationCompat.Builder builder;

    public NotificationHelper(Context context, int smallIcon, String title, String content) {
        // Short form: id 1 and a null channel, which the main constructor turns into channel id
        // "1".
        this(context, 1, null, smallIcon, title, content);
    }

    public NotificationHelper(Context context, int notificationId, String channelId, int smallIcon, String title, String content) {
        super(context);
        this.notificationId = notificationId;
        // Without a channel id, the notification id as text is used, so id 7 gives channel "7".
        this.channelId = channelId == null ? notificationId + "" : channelId;
        this.smallIcon = smallIcon;
        this.title = title;
        this.content = content;

        initBuilder();
    }

    public void setClickIntent(Intent intent) {
        PendingIntent pendingIntent = PendingIntent.
                getActivity(getApplicationContext(), 0, intent,
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0);

        NotificationCompat.Builder notifybuilder = builder;
        notifybuilder.setContentIntent(pendingIntent);
        notifyBuilder(notifybuilder);
    }

    private void notifyBuilder(NotificationCompat.Builder notifybuilder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel is created before every post; creating an existing channel id again does
            // not reset its settings.
            createNotificationChannel();
            notificationManager.notify(notificationId, notifybuilder.build());
        } else {
            initNotificationManagerCompat();
            notificationManagerCompat.notify(notificationId, notifybuilder.build());
        }
    }

    private void createNotificationChannel() {
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    "channel_name", NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private void initBuilder() {
        builder = createBuilder(getApplicationContext(), channelId);
        builder.setSmallIcon(smallIcon);//设置通知小ICON
        builder.setContentTitle(title);//设置通知标题
        builder.setContentText(content);//设置通知内容
        // DEFAULT_ALL turns on the default sound, vibration and lights, and auto-cancel removes
        // the notification when it is tapped.
        builder.setDefaults(NotificationCompat.DEFAULT_ALL);
        builder.setAutoCancel(true);
    }

    private void initNotificationManagerCompat() {
        notificationManagerCompat = NotificationManagerCompat.from(getApplicationContext());
    }

    private NotificationCompat.Builder createBuilder(Context context, String channelId) {
        // Also assigns the field, so initBuilder's assignment of the return value stores the same
        // object.
        builder = new NotificationCompat.Builder(context, channelId);
        return builder;
    }
}
