/*
 * Renders the home-screen play widget from the radio title, song info and logo URL delivered in a
 * custom ACTION_WIDGET_UPDATE broadcast. onReceive copies those extras into fields and sets
 * dataChanged when the song info or logo differ, calling onUpdate only in that case. onUpdate
 * builds one RemoteViews for all widget ids, wiring play, pause and previous buttons to
 * RadioService and the content area to RadioActivity. It then resets dataChanged, which also
 * controls whether song text and logo are shown.
 */
package com.garrorel.pcradio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import java.io.File;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.RadioActivity;
import com.garrorel.pcradio.service.RadioService;
import com.garrorel.pcradio.service.RadioController;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PlayWidgetProvider extends AppWidgetProvider
{
    static String TAG = "PlayWidgetProvider";
    static boolean DEBUG = false;

    private String radioTitle;
    private String songInfo;
    private String logoUrl;
    /**
     * True only between a detected change (or onEnabled) and the end of the next onUpdate; it
     * decides whether song info and the logo are drawn.
     */
    private boolean dataChanged;
    private final int initialCount;
    private final int initialSize;

    /**
     * Title and song start as empty strings, so the first broadcast compares against "" and the
     * logo against null.
     */
    public PlayWidgetProvider()
    {
        this.initialCount = 0;
        this.initialSize = 0;
        radioTitle = "";
        songInfo = "";
        logoUrl = null;
        dataChanged = false;
    }

    public static void log(String text)
    {
        if (DEBUG && (text != null))
            Log.i(TAG, text);
    }

    @Override
    public void onDisabled(Context context)
    {
        super.onDisabled(context);
        log("onDisabled");
    }

    @Override
    public void onEnabled(Context context)
    {
        super.onEnabled(context);
        log("onEnabled");
        // Forces the next onUpdate to draw song info and logo even though no change was detected.
        dataChanged = true;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final String action = intent.getAction();
        // This literal must match the action string used by whatever sends the widget update.
        if ("com.garrorel.pcradio.ACTION_WIDGET_UPDATE".equals(action))
        {
            radioTitle = intent.getStringExtra("radioTitle");
            // An empty title becomes the idle_radio string, which onUpdate later compares against
            // to pick the idle layout.
            if (radioTitle.equalsIgnoreCase(""))
                radioTitle = context.getString(R.string.idle_radio);

            String info = intent.getStringExtra("songInfo");
            // The comparison ignores case, so "Song" versus "SONG" does not count as a change.
            if (!songInfo.equalsIgnoreCase(info))
            {
                dataChanged = true;
                songInfo = info;
            }

            String logo = intent.getStringExtra("logo");
            // equalsIgnoreCase(null) is false, so the first logo received while logoUrl is null
            // always sets dataChanged.
            if (!logo.equalsIgnoreCase(logoUrl))
            {
                dataChanged = true;
                logoUrl = logo;
            }

            final AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            final int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(context, PlayWidgetProvider.class));
            intent.getBooleanExtra("inRecording", false);
            // A changed title alone does not trigger a redraw; only song info or logo changes do.
            if (dataChanged)
            {
                onUpdate(context, appWidgetManager, ids);
            }
        }

        // The base class dispatches the standard widget broadcasts to onUpdate, onEnabled and so
        // on, and ignores the custom action.
        super.onReceive(context, intent);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        log("onUpdate");

        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.layout_play);
        Intent intentPlay = new Intent(context, RadioService.class);
        intentPlay.setAction(RadioService.ACTION_PLAY);
        Intent intentPause = new Intent(context, RadioService.class);
        intentPause.setAction(RadioService.ACTION_PAUSE);
        Intent intentPrev = new Intent(context, RadioService.class);
        intentPrev.setAction(RadioService.ACTION_PREVIOUS);

        // All three use request code 0 but carry different actions, so they remain separate
        // PendingIntents.
        PendingIntent pendingIntentPlay = PendingIntent.getService(context, 0, intentPlay, 0);
        PendingIntent pendingIntentPause = PendingIntent.getService(context, 0, intentPause, 0);
        PendingIntent pendingIntentPrev = PendingIntent.getService(context, 0, intentPrev, 0);

        Intent selectIntent = new Intent(context, RadioActivity.class);
        PendingIntent pendingSelectIntent = PendingIntent.getActivity(context, 0, selectIntent, 0);

        // Register an onClickListener; btnWidgetIdlePlay is the play button shown while idle
        views.setOnClickPendingIntent(R.id.btnWidgetIdlePlay, pendingIntentPlay);
        views.setOnClickPendingIntent(R.id.btnWidgetPlay, pendingIntentPlay);
        views.setOnClickPendingIntent(R.id.btnWidgetPause, pendingIntentPause);
        views.setOnClickPendingIntent(R.id.btnWidgetPrev, pendingIntentPrev);


        // The title is the default text. It is replaced by songInfo only when dataChanged is set
        // and songInfo is not blank. For example, songInfo " " trims to empty, so the title stays.
        views.setTextViewText(R.id.songNameText, radioTitle);
        if (dataChanged)
        {
            if (!TextUtils.isEmpty(songInfo.trim()))
                views.setTextViewText(R.id.songNameText, songInfo);
        }


        // Idle is detected by comparing the title with the idle_radio string, ignoring case; in
        // that state the idle play button replaces the normal one.
        if (radioTitle.equalsIgnoreCase(context.getString(R.string.idle_radio)))
        {
            views.setViewVisibility(R.id.btnWidgetIdlePlay, View.VISIBLE);
            views.setViewVisibility(R.id.btnWidgetPlay, View.GONE);
            views.setImageViewResource(R.id.widgetThumbImage, R.drawable.thumb_empty);
        }
        else
        {
            views.setViewVisibility(R.id.btnWidgetIdlePlay, View.GONE);
            views.setViewVisibility(R.id.btnWidgetPlay, View.VISIBLE);
            // The logo is read from the image loader's disk-cache file. If decoding fails, or
            // dataChanged is false (as on a plain system update), the widget shows thumb_empty.
            if (logoUrl != null && dataChanged)
            {
                File cacheFile = ImageLoader.getInstance().getDiskCache().get(logoUrl);
                // read thumbnail from cache
                Bitmap logo = BitmapFactory.decodeFile(cacheFile.getPath());
                if (logo != null)
                    views.setImageViewBitmap(R.id.widgetThumbImage, logo);
                else
                    views.setImageViewResource(R.id.widgetThumbImage, R.drawable.thumb_empty);
            }
            else
            {
                views.setImageViewResource(R.id.widgetThumbImage, R.drawable.thumb_empty);
            }
        }

        views.setOnClickPendingIntent(R.id.llWidgetContent, pendingSelectIntent);

        // Tell the AppWidgetManager to perform an update on the current app widget
        appWidgetManager.updateAppWidget(appWidgetIds, views);

        // An empty title means no update broadcast has set it yet (onReceive replaces "" with the
        // idle text), so the service is asked to resend its state.
        if (TextUtils.isEmpty(radioTitle))
        {
            RadioController.refreshWidget(context);
        }

        // Cleared last so the checks above still see the change that triggered this redraw.
        dataChanged = false;
    }
}
