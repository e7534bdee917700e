/*
 * Sends playback commands to RadioService as started-service intents and relays the service's
 * broadcasts back to a PlaybackListener. Each static method builds an explicit Intent for
 * RadioService with one action and optional extras, then calls startService, so callers need no
 * instance. An instance owns a single ActionReceiver. register() subscribes it to the service's
 * broadcast actions and then asks the service for its current state. unregister() detaches that
 * same receiver from the same context.
 */
package com.garrorel.pcradio.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

public class RadioController
{
    /**
     * Static and not final, so DEBUG can be flipped at runtime; while it is false, log() writes
     * nothing under this tag.
     */
    static String TAG = "RadioHelper";
    static boolean DEBUG = false;

    private final Context context;
    private final PlaybackListener listener;
    /**
     * Created once in the constructor so register() and unregister() pass the identical object,
     * which unregisterReceiver requires.
     */
    private final ActionReceiver receiver;

    public RadioController(Context context, PlaybackListener listener)
    {
        this.context = context;
        this.listener = listener;
        this.receiver = new ActionReceiver();
    }

    /**
     * Sends ACTION_PLAY with no extras, unlike playChannel, so the service receives no channelId,
     * quality or title with this request.
     */
    public static void startPlayback(final Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_PLAY);
        context.startService(i);
    }

    /**
     * The extra keys "channelId" and "radioTitle" are the same names ActionReceiver reads back
     * from broadcasts, so renaming one side alone breaks the round trip.
     */
    public static void playChannel(final Context context, int channelId, int quality, String radioTitle)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_PLAY);
        i.putExtra("channelId", channelId);
        i.putExtra("quality", quality);
        i.putExtra("radioTitle", radioTitle);
        context.startService(i);
    }

    /**
     * startService starts RadioService if it is not running and delivers the intent either way, so
     * these commands work whether or not playback is active.
     */
    public static void stopPlayback(Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_STOP);
        context.startService(i);
    }

    public static void pausePlayback(Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_PAUSE);
        context.startService(i);
    }

    public static void skipPrevious(Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_PREVIOUS);
        context.startService(i);
    }

    public static void playNext(Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_NEXT);
        context.startService(i);
    }

    /**
     * The band index goes under "eqLine" and the gain under "eqGain" as a float extra, so the
     * reader must use getFloatExtra with that key.
     */
    public static void setEqualizerBand(Context context, int line, float value)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_SET_EQUALIZER);
        i.putExtra("eqLine", line);
        i.putExtra("eqGain", value);
        context.startService(i);
    }

    /**
     * register() calls this right after subscribing, so any broadcast the service sends in reply
     * arrives once the receiver is already in place.
     */
    public static void refreshWidget(Context context)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_REQUEST_STATE);
        context.startService(i);
    }

    /**
     * This and setCompressorEnabled share the extra key "enabled"; only the action tells the
     * service which effect the flag applies to.
     */
    public static void setEqualizerEnabled(Context context, boolean enable)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_SET_EQUALIZER_ENABLED);
        i.putExtra("enabled", enable);
        context.startService(i);
    }

    public static void setCompressorEnabled(Context context, boolean enable)
    {
        Intent i = new Intent(context, RadioService.class);
        i.setAction(RadioService.ACTION_SET_COMPRESSOR_ENABLED);
        i.putExtra("enabled", enable);
        context.startService(i);
    }

    /**
     * Null text is dropped even when DEBUG is on.
     */
    public static void log(String text)
    {
        if (DEBUG && (text != null))
        {
            Log.i(TAG, text);
        }
    }

    /**
     * The receiver is registered on the context given to the constructor, and that context must
     * also be the one used by unregister().
     */
    public void register()
    {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(RadioService.BROADCAST_CONNECTING);
        intentFilter.addAction(RadioService.BROADCAST_STOPPED);
        intentFilter.addAction(RadioService.BROADCAST_STATUS);
        intentFilter.addAction(RadioService.BROADCAST_SERVICE_EVENT);
        intentFilter.addAction(RadioService.BROADCAST_SONG_INFO);
        intentFilter.addAction(RadioService.BROADCAST_PLAYING);
        intentFilter.addAction(RadioService.BROADCAST_BUFFERING);

        context.registerReceiver(this.receiver, intentFilter);

        // The state request comes after registerReceiver so that a reply cannot be missed between
        // the two calls.
        RadioController.refreshWidget(context);
    }

    public void unregister()
    {
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so this must only follow a successful register().
        context.unregisterReceiver(this.receiver);
    }

    /**
     * Inner (non-static) class so it can reach the outer listener field directly.
     */
    class ActionReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            log("receive " + intent.getAction());

            // The chain matches the action against one constant at a time, so each broadcast
            // triggers at most one listener call and actions with no branch are ignored. Missing
            // int extras default to 0 and missing string extras arrive as null.
            if (intent.getAction().equals(RadioService.BROADCAST_CONNECTING))
            {
                listener.onStartConnecting(intent.getIntExtra("channelId", 0), intent.getStringExtra("radioTitle"));
            }
            else
                {
                if (intent.getAction().equals(RadioService.BROADCAST_STOPPED))
                {
                    // The third argument is always false for broadcasts arriving through this
                    // path.
                    listener.onStopPlayback(intent.getIntExtra("channelId", 0), intent.getStringExtra("radioTitle"), false);
                }
                else
                    {
                    if (intent.getAction().equals(RadioService.BROADCAST_SONG_INFO))
                    {
                        listener.onSongTitle(intent.getIntExtra("channelId", 0), intent.getStringExtra("radioTitle"), intent.getStringExtra("songInfo"));
                    }
                    else
                        {
                        if (intent.getAction().equals(RadioService.BROADCAST_PLAYING))
                        {
                            listener.onStartPlayback(intent.getIntExtra("channelId", 0), intent.getStringExtra("radioTitle"));
                        }
                        else
                            {
                                if (intent.getAction().equals(RadioService.BROADCAST_STATUS))
                                {
                                // A status broadcast without a "playback" extra is reported as not
                                // playing.
                                listener.onLastStatus(intent.getBooleanExtra("playback", false), intent.getIntExtra("channelId", 0), intent.getStringExtra("radioTitle"), intent.getStringExtra("songInfo"));
                                }
                                else
                                    {
                                    if (intent.getAction().equals(RadioService.BROADCAST_BUFFERING))
                                    {
                                    // Buffering is read as a long extra, defaulting to 0 when
                                    // absent.
                                    listener.onBuffering(intent.getLongExtra("buffering", 0L));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
