/*
 * Builds and refreshes the foreground notification for RadioService, using a compact custom layout
 * and, when ApiCompat reports support, an expanded layout as well. show() rebuilds both
 * RemoteViews from scratch, fills in texts, art and button PendingIntents, builds the Notification
 * and calls startForeground under id 10. updatePlayState() reuses the views and Notification kept
 * from the last show(), rebinds the play button and reposts under the same id, so it does nothing
 * until show() has produced a notification. Buttons are mapped to service actions by numeric codes
 * in createActionIntent.
 */
package com.garrorel.pcradio.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

import util.ApiCompat;
import util.BitmapUtils;

import com.crittercism.app.Crittercism;
import com.garrorel.pcradio.AppPreferences;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.RadioActivity;

@SuppressLint("NewApi")
public class RadioNotification
{
    /**
     * These three fields hold what the last show() built; updatePlayState mutates and reposts them
     * rather than rebuilding.
     */
    private RemoteViews compactView = null;
    private RemoteViews expandedView = null;
    private Notification notification = null;
    private final RadioService service;
    private final NotificationManager notificationManager;

    public RadioNotification(RadioService service)
    {
        this.service = service;
        // getSystemService can yield null here, which updatePlayState checks before reposting.
        this.notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the activity is launched from a notification rather
     * than from an existing activity.
     */
    private PendingIntent createContentIntent()
    {
        Intent openUI = new Intent(service, RadioActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(service, 0, openUI, 0);
    }

    // Maps a button code (1..5) to a PendingIntent for the matching service action
    private final PendingIntent createActionIntent(int buttonCode)
    {
        Intent intent;
        PendingIntent pendingIntent = null;
        // Setting this component makes each action intent explicit, so it reaches RadioService
        // only.
        final ComponentName serviceName = new ComponentName(service, RadioService.class);

        // Each code doubles as the PendingIntent request code. For example, code 2 yields
        // ACTION_TOGGLE_PLAYBACK with request code 2, which keeps the five PendingIntents
        // distinct. Any code outside 1..5 returns null.
        switch (buttonCode)
        {
            case 1:
                intent = new Intent(RadioService.ACTION_PLAY);
                intent.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(service, 1, intent, 0);
                break;
            case 2:
                intent = new Intent(RadioService.ACTION_TOGGLE_PLAYBACK);
                intent.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(service, 2, intent, 0);
                break;
            case 3:
                intent = new Intent(RadioService.ACTION_PAUSE);
                intent.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(service, 3, intent, 0);
                break;
            case 4:
                intent = new Intent(RadioService.ACTION_PREVIOUS);
                intent.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(service, 4, intent, 0);
                break;
            case 5:
                intent = new Intent(RadioService.ACTION_NEXT);
                intent.setComponent(serviceName);
                pendingIntent = PendingIntent.getService(service, 5, intent, 0);
                break;
        }
        return pendingIntent;
    }

    /**
     * The song line is "artist - album", or just the artist when the album is null or empty. For
     * example, artist "A" with album "" gives "A". Resource dimensions are truncated to whole
     * pixels before the thumbnail is made.
     */
    private void bindCompactTexts(RemoteViews view, String title, String artist, String album, Bitmap albumArt)
    {
        view.setTextViewText(R.id.radio, title);
        view.setTextViewText(R.id.song, artist + (TextUtils.isEmpty(album) ? "" : (" - " + album)));

        Resources res = service.getResources();
        int iconSize = (int) res.getDimension(R.dimen.notification_icon_compact_width);
        int iconBorderSize = (int) res.getDimension(R.dimen.notification_icon_compact_border_width);

        view.setImageViewBitmap(R.id.albumArt, BitmapUtils.createThumbnail(service, albumArt, iconSize, iconBorderSize));
    }

    /**
     * While playing, the play button sends code 2 (toggle) and shows the pause icon. Otherwise it
     * sends code 1 (play) and shows the play icon. The stop button is bound to code 3,
     * ACTION_PAUSE.
     */
    private void bindCompactButtons(RemoteViews view, boolean playing)
    {
        view.setOnClickPendingIntent(R.id.btnPlay, playing ? createActionIntent(2) : createActionIntent(1));
        view.setOnClickPendingIntent(R.id.btnStop, createActionIntent(3));
        view.setOnClickPendingIntent(R.id.btnPrevious, createActionIntent(4));
        view.setOnClickPendingIntent(R.id.btnNext, createActionIntent(5));
        view.setImageViewResource(R.id.btnPlay, playing ? R.drawable.ic_pause_button_notification : R.drawable.ic_play_button_notification);
    }

    /**
     * Unlike the compact view, artist and album go into separate fields and the art is set
     * unscaled. This writes to the expandedView field, so it is only valid after show() has
     * created it.
     */
    private void bindExpandedTexts(String title, String artist, String album, Bitmap albumArt)
    {
        expandedView.setTextViewText(R.id.radio_big, title);
        expandedView.setTextViewText(R.id.song_big, artist);
        expandedView.setTextViewText(R.id.album_big, album);
        expandedView.setImageViewBitmap(R.id.albumArt_big, albumArt);
    }

    private void bindExpandedButtons(boolean playing)
    {
        expandedView.setOnClickPendingIntent(R.id.btnPlay_big, playing ? createActionIntent(2) : createActionIntent(1));
        expandedView.setOnClickPendingIntent(R.id.btnStop_big, createActionIntent(3));
        expandedView.setOnClickPendingIntent(R.id.btnPrevious_big, createActionIntent(4));
        expandedView.setOnClickPendingIntent(R.id.btnNext_big, createActionIntent(5));
        expandedView.setImageViewResource(R.id.btnPlay_big, playing ? R.drawable.ic_pause_button_notification : R.drawable.ic_play_button_notification);
    }


    public void show(String title, String artist, String album, Bitmap albumArt, boolean playing)
    {
        // A fresh RemoteViews on every call replaces whatever the previous show() built.
        compactView = new RemoteViews(service.getPackageName(), R.layout.notification);
        bindCompactTexts(compactView, title, artist, album, albumArt);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(service)
                .setSmallIcon(R.drawable.status_bar_notification)
                .setContentIntent(createContentIntent())
                .setContentTitle(title)
                .setContentText(artist + (TextUtils.isEmpty(album) ? "" : (" - " + album)))
                .setContent(compactView);

        bindCompactButtons(compactView, playing);

        // Only this branch creates expandedView, so on other API levels it stays null (or keeps
        // the old value), and updatePlayState guards for that.
        if (ApiCompat.supportsExpandedNotifications())
        {
            expandedView = new RemoteViews(service.getPackageName(), R.layout.notification_expanded);
            // Maximum priority is applied only where the expanded layout is used.
            builder.setPriority(Notification.PRIORITY_MAX);
            if (ApiCompat.supportsLockscreenVisibility())
            {
                // The preference defaults to true, so lock-screen controls are public unless the
                // user turns them off.
                if (AppPreferences.getPrefs(service).getBoolean("pref_enable_lockscreen_controls", true))
                {
                    builder.setVisibility(Notification.VISIBILITY_PUBLIC);
                }
                else
                {
                    builder.setVisibility(Notification.VISIBILITY_PRIVATE);
                }
            }
            builder.setCustomBigContentView(expandedView);
            notification = builder.build();
            // On this path the expanded buttons and texts are bound after build(), whereas the
            // compact ones were bound before it.
            bindExpandedButtons(playing);
            bindExpandedTexts(title, artist, album, albumArt);
        }
        else
        {
            notification = builder.build();
        }

        // A null result is reported to the crash reporter with a title/artist/album breadcrumb,
        // and the service is not moved to the foreground.
        if (notification == null)
        {
            Crittercism.leaveBreadcrumb(title + "/" + artist + "/" + album);
            Crittercism.logHandledException(new NullPointerException("Notification is null"));
        }
        else
        {
            // Id 10 must match the id passed to notify() in updatePlayState so that repost
            // replaces this notification.
            service.startForeground(10, notification);
        }
    }

    /**
     * Only the play button's icon and click targets change; texts and art stay as show() set them.
     */
    public void updatePlayState(boolean playing)
    {
        if (notification == null || notificationManager == null)
        {
            return;
        }

        if (compactView != null)
        {
            compactView.setImageViewResource(R.id.btnPlay, playing ? R.drawable.ic_pause_button_notification : R.drawable.ic_play_button_notification);
            bindCompactButtons(compactView, playing);
        }
        if (ApiCompat.supportsExpandedNotifications())
        {
            if (expandedView != null)
            {
                expandedView.setImageViewResource(R.id.btnPlay_big, playing ? R.drawable.ic_pause_button_notification : R.drawable.ic_play_button_notification);
                bindExpandedButtons(playing);
            }
        }

        // Reposting under id 10 replaces the foreground notification in place.
        notificationManager.notify(10, notification);
    }

}
