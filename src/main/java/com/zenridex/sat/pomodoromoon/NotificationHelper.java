/*
 * Creates the app's notification channels and builds notifications for them. On Android 8.0 and
 * later the constructor registers five channels: a low-importance status channel and four
 * high-importance message channels that share one bundled beep sound and differ in vibration
 * pattern. buildNotification takes one of those channel ids and returns a
 * NotificationCompat.Builder. For a message channel it is a plain message notification. For the
 * status channel it also carries broadcast buttons for pause or play, skip, reset and close.
 * Tapping any of these notifications opens MainActivity.
 */
package com.zenridex.sat.pomodoromoon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Helper class to manage notification channels, and create notifications.
 */
public class NotificationHelper extends ContextWrapper {

    /**
     * Filled lazily by getNotificationManager and reused for every later call.
     */
    private NotificationManager notificationManager;

    /**
     * Vibration patterns use the platform format: alternating off and on durations in
     * milliseconds, starting with an off delay. For example, almostEndVibration starts at once and
     * gives seven 100 ms pulses separated by 100 ms gaps. createChannels gives each pattern to one
     * message channel.
     */
    public static final long[] almostEndVibration = { 0, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100, 100 };
    public static final long[] workVibration = { 0, 100, 300, 100, 300, 100, 300, 100, 300, 100, 1000 };
    public static final long[] breakVibration = { 0, 1000, 100, 1000, 100, 1000, 100, 1000, 100 };
    public static final long[] longBreakVibration = { 0, 1000, 100, 1000, 100, 1000, 100, 500, 100, 500, 100, 300, 100, 300, 100 };

    /**
     * Registers notification channels, which can be used later by individual notifications.
     *
     * @param context The base context
     */
    public NotificationHelper(Context context) {
        // Attaches the base context, which getResources, getSystemService and
        // getApplicationContext in createChannels depend on.
        super(context);
        // Create channels
        createChannels();
    }

    private Uri getSoundUri() {
        return Uri.parse("android.resource://" + getApplicationContext().getPackageName() + "/" + R.raw.beep);
    }

    /**
     * Below Android 8.0 nothing is created, because channels do not exist there, and the builder
     * settings in buildNotification carry sound and vibration instead. Registering an existing
     * channel id again only updates its name and description. The sound, vibration and importance
     * set here therefore stay as they were first registered until the id changes.
     */
    public void createChannels() {

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            // Low importance makes this channel play no sound, and vibration is switched off as
            // well, so status notifications are silent.
            NotificationChannel channel = new NotificationChannel(
                    "com.zenridex.sat.pomodoromoon.Status.Notification",
                    getResources().getString(R.string.channel_name_status),
                    NotificationManager.IMPORTANCE_LOW);
            channel.enableVibration(false);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            getNotificationManager().createNotificationChannel(channel);

            // The same AudioAttributes and sound URI are passed to all four message channels.
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                    .build();

            Uri soundUri = getSoundUri();

            // Almost end message notification
            channel = new NotificationChannel(
                    "com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification",
                    getResources().getString(R.string.channel_name_almost_end_message),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(soundUri, audioAttributes);
            channel.setVibrationPattern(almostEndVibration);
            getNotificationManager().createNotificationChannel(channel);

            // Work message notification
            channel = new NotificationChannel(
                    "com.zenridex.sat.pomodoromoon.WorkMessage.Notification",
                    getResources().getString(R.string.channel_name_work_message),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(soundUri, audioAttributes);
            channel.setVibrationPattern(workVibration);
            getNotificationManager().createNotificationChannel(channel);

            // Break message notification
            channel = new NotificationChannel(
                    "com.zenridex.sat.pomodoromoon.BreakMessage.Notification",
                    getResources().getString(R.string.channel_name_break_message),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(soundUri, audioAttributes);
            channel.setVibrationPattern(breakVibration);
            getNotificationManager().createNotificationChannel(channel);

            // Long break message notification
            channel = new NotificationChannel(
                    "com.zenridex.sat.pomodoromoon.LongBreakMessage.Notification",
                    getResources().getString(R.string.channel_name_long_break_message),
                    NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setLightColor(Color.RED);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            channel.setSound(soundUri, audioAttributes);
            channel.setVibrationPattern(longBreakVibration);
            getNotificationManager().createNotificationChannel(channel);
        }
    }

    /**
     * Get the notification manager.
     *
     * <p>Utility method as this helper works with it a lot.</p>
     *
     * @return The system service NotificationManager
     */
    public NotificationManager getNotificationManager() {
        if (notificationManager == null) {
            notificationManager =
                    (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return notificationManager;
    }

    /**
     * Build a notification.
     *
     * @param channelId The id of the channel the notification should be delivered on
     * @param bodyText    The text to be delivered in the body of the notification
     * @return Builder instance to create the notification
     */
    public NotificationCompat.Builder buildNotification(String channelId, String title,
                                                        String bodyText,
                                                        boolean soundEnabled,
                                                        boolean vibrationEnabled,
                                                        boolean isRunning,
                                                        String phase) {

        // channelId must be one of the five ids created above. Any other value maps to an empty
        // id here and leaves builder null in the next switch, so the builder calls below throw
        // NullPointerException.
        String resNotificationChannelId;

        switch (channelId) {
            case "com.zenridex.sat.pomodoromoon.Status.Notification":
                resNotificationChannelId = "com.zenridex.sat.pomodoromoon.Status.Notification";
                break;
            case "com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification":
                resNotificationChannelId = "com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification";
                break;
            case "com.zenridex.sat.pomodoromoon.WorkMessage.Notification":
                resNotificationChannelId = "com.zenridex.sat.pomodoromoon.WorkMessage.Notification";
                break;
            case "com.zenridex.sat.pomodoromoon.BreakMessage.Notification":
                resNotificationChannelId = "com.zenridex.sat.pomodoromoon.BreakMessage.Notification";
                break;
            case "com.zenridex.sat.pomodoromoon.LongBreakMessage.Notification":
                resNotificationChannelId = "com.zenridex.sat.pomodoromoon.LongBreakMessage.Notification";
                break;
            default:
                resNotificationChannelId = "";
        }

        // Stays null for an unrecognised id, because neither switch has a default that builds a
        // notification.
        NotificationCompat.Builder builder = null;

        switch (channelId) {
            case "com.zenridex.sat.pomodoromoon.Status.Notification":
                // The status notification sets no priority or category. It depends on its
                // channel's low importance on 8.0 and later and uses default priority on older
                // versions.
                builder = new NotificationCompat.Builder(getApplicationContext(), resNotificationChannelId)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setAutoCancel(true);
                break;
            case "com.zenridex.sat.pomodoromoon.AlmostEndMessage.Notification":
                // setPriority(2) is NotificationCompat.PRIORITY_MAX and "msg" is CATEGORY_MESSAGE.
                // All four message cases build the same notification and differ only in channel
                // id.
                builder = new NotificationCompat.Builder(getApplicationContext(), resNotificationChannelId)
                        .setPriority(2)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setCategory("msg")
                        .setAutoCancel(true);
                break;
            case "com.zenridex.sat.pomodoromoon.WorkMessage.Notification":
                builder = new NotificationCompat.Builder(getApplicationContext(), resNotificationChannelId)
                        .setPriority(2)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setCategory("msg")
                        .setAutoCancel(true);
                break;
            case "com.zenridex.sat.pomodoromoon.BreakMessage.Notification":
                builder = new NotificationCompat.Builder(getApplicationContext(), resNotificationChannelId)
                        .setPriority(2)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setCategory("msg")
                        .setAutoCancel(true);
                break;
            case "com.zenridex.sat.pomodoromoon.LongBreakMessage.Notification":
                builder = new NotificationCompat.Builder(getApplicationContext(), resNotificationChannelId)
                        .setPriority(2)
                        .setContentTitle(title)
                        .setContentText(bodyText)
                        .setSmallIcon(R.drawable.ic_notification_icon)
                        .setCategory("msg")
                        .setAutoCancel(true);
                break;
        }

        // Sound and vibration defaults for the message channels
        if (!channelId.equals("com.zenridex.sat.pomodoromoon.Status.Notification")) {
            // Both flags on applies every default. Sound only gives the vibration pattern {0},
            // which means no vibration. Vibration only clears the sound. With both off, no
            // defaults are set. On 8.0 and later the channel's own sound and vibration take over,
            // so these calls matter on older versions.
            if (soundEnabled && vibrationEnabled) {
                builder.setDefaults(Notification.DEFAULT_ALL);
            } else if (soundEnabled) {
                builder.setDefaults(Notification.DEFAULT_SOUND);
                builder.setVibrate(new long[] {0});
            } else if (vibrationEnabled) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
                builder.setSound(null);
            }
        }

        // Tapping the notification opens MainActivity
        Intent notificationIntent = new Intent(this, MainActivity.class);

        // Request code 0 with FLAG_UPDATE_CURRENT means all these notifications share one
        // PendingIntent for MainActivity, which is updated in place rather than duplicated.
        builder.setContentIntent(PendingIntent.getActivity(this, 0, notificationIntent,
                PendingIntent.FLAG_UPDATE_CURRENT));

        // Only the status notification gets action buttons. Each button sends a broadcast that
        // carries no extras, so a receiver can tell them apart only by the action string.
        if (channelId.equals("com.zenridex.sat.pomodoromoon.Status.Notification")) {

            int drawableBtn;
            String strTitle;

            // isRunning true shows the pause button and false shows the play button. Only
            // the WORK_PHASE branch uses them.
            if(isRunning) {
                drawableBtn = R.drawable.ic_pause;
                strTitle=getResources().getString(R.string.pause_action);
            }
            else {
                drawableBtn = R.drawable.ic_play;
                strTitle=getResources().getString(R.string.play_action);
            }
            Intent intent;

            // phase must not be null. The work phase gets the pause/play toggle; every other
            // phase gets skip instead.
            if(phase.equals("WORK_PHASE")) {
                // Example: "WORK_PHASE" with isRunning true gives pause, reset and close buttons.
                // Any other phase gives skip, reset and close, whatever isRunning is.
                intent = new Intent();
                intent.setAction("com.zenridex.sat.pomodoromoon.action.PAUSE_ACTION");
                builder.addAction(drawableBtn, strTitle,
                        PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT));
            }
            else {
                intent = new Intent();
                intent.setAction("com.zenridex.sat.pomodoromoon.action.SKIP_ACTION");

                // Every broadcast here uses request code 0, but the actions differ, so the intents
                // are not equal and each button keeps its own PendingIntent.
                PendingIntent piSkip = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                builder.addAction(R.drawable.ic_skip, getResources().getString(R.string.skip_action), piSkip);
            }

            intent = new Intent();
            intent.setAction("com.zenridex.sat.pomodoromoon.action.RESET_ACTION");
            PendingIntent piReset = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            builder.addAction(R.drawable.ic_stop, getResources().getString(R.string.reset_action), piReset);

            intent = new Intent();
            intent.setAction("com.zenridex.sat.pomodoromoon.action.CLOSE_ACTION");
            // FLAG_CANCEL_CURRENT cancels any earlier close PendingIntent and creates a new one,
            // while the other buttons update theirs in place.
            PendingIntent piClose = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            builder.addAction(R.drawable.ic_close, getResources().getString(R.string.close_action), piClose);
        }

        // The builder is returned without being posted; showing it needs a separate notify call on
        // the NotificationManager.
        return builder;
    }
}
