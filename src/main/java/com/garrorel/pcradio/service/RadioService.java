/*
 * Runs playback as a started service driven by intent actions: onStartCommand maps each action to
 * play, stop, a step to a neighbouring channel, or an equalizer or compressor change. play
 * releases the previous MediaPlayer and effects and prepares the new stream asynchronously, and
 * onPrepared starts it. A second connection on its own thread reads song titles and posts them to
 * the main thread. Each state change goes out as a broadcast built by state, while showPlaying and
 * updateWidget refresh the notification and the widget. The session counter, bumped by every
 * release, tells stale metadata threads and posted titles to stop.
 */
package com.garrorel.pcradio.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.audiofx.DynamicsProcessing;
import android.media.audiofx.Equalizer;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;

import util.Logger;

import com.garrorel.pcradio.AppPreferences;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.widget.PlayWidgetProvider;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays a channel's stream, reads its song titles from the ICY metadata, applies the equalizer and
 * compressor, and reports every change by broadcast, in the notification and to the widget.
 */
public class RadioService extends Service
		implements MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener, MediaPlayer.OnBufferingUpdateListener {

	static final String PREFIX = "com.garrorel.pcradio.";
	public static final String ACTION_PLAY = PREFIX + "ACTION_PLAY";
	public static final String ACTION_TOGGLE_PLAYBACK = PREFIX + "ACTION_TOGGLE_PLAYBACK";
	public static final String ACTION_PAUSE = PREFIX + "ACTION_PAUSE";
	public static final String ACTION_STOP = PREFIX + "ACTION_STOP";
	public static final String ACTION_PREVIOUS = PREFIX + "ACTION_PREVIOUS";
	public static final String ACTION_NEXT = PREFIX + "ACTION_NEXT";
	public static final String ACTION_SET_EQUALIZER = PREFIX + "ACTION_SET_EQUALIZER";
	public static final String ACTION_REQUEST_STATE = PREFIX + "ACTION_REQUEST_STATE";
	public static final String ACTION_SET_EQUALIZER_ENABLED = PREFIX + "ACTION_SET_EQUALIZER_ENABLED";
	public static final String ACTION_SET_COMPRESSOR_ENABLED = PREFIX + "ACTION_SET_COMPRESSOR_ENABLED";
	public static final String BROADCAST_CONNECTING = PREFIX + "BROADCAST_CONNECTING";
	public static final String BROADCAST_PLAYING = PREFIX + "BROADCAST_PLAYING";
	public static final String BROADCAST_BUFFERING = PREFIX + "BROADCAST_BUFFERING";
	public static final String BROADCAST_STOPPED = PREFIX + "BROADCAST_STOPPED";
	public static final String BROADCAST_SONG_INFO = PREFIX + "BROADCAST_SONG_INFO";
	public static final String BROADCAST_STATUS = PREFIX + "BROADCAST_STATUS";
	public static final String BROADCAST_SERVICE_EVENT = PREFIX + "BROADCAST_SERVICE_EVENT";

	static final Pattern STREAM_TITLE = Pattern.compile("StreamTitle='(.*?)';");

	SharedPreferences prefs;
	RadioNotification notification;
	/**
	 * Created on the service's main thread, so posts from the metadata thread run there.
	 */
	Handler handler = new Handler();

	MediaPlayer player;
	RadioChannel channel;
	int quality;
	String songTitle = "";
	/** Counts the streams played, so a metadata reader knows when its stream is over. */
	volatile int session;

	Equalizer equalizer;
	DynamicsProcessing compressor;
	/**
	 * Holds the ten preset gains, each in -1..1. createEffects loads them from preferences, and
	 * ACTION_SET_EQUALIZER changes them.
	 */
	final float[] bands = new float[10];
	float preamp;

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = AppPreferences.getPrefs(this);
		notification = new RadioNotification(this);
		quality = prefs.getInt("Quality", 1);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		release();
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent gives an empty string and a null action gives "null". Neither matches any
		// case, so the command is ignored.
		String action = intent == null ? "" : String.valueOf(intent.getAction());
		RadioList radioList = RadioList.getInstance();
		switch (action) {
		case ACTION_PLAY:
			if (intent.hasExtra("channelId")) {
				RadioChannel requested = radioList.getChannel(intent.getIntExtra("channelId", 0));
				int requestedQuality = intent.getIntExtra("quality", 1);
				// The play button is also the stop button.
				if (player != null && requested == channel && requestedQuality == quality) {
					stop(false);
				} else {
					play(requested, requestedQuality);
				}
			} else if (player == null) {
				// Without a channel id, play starts the last channel only when nothing is playing;
				// a running stream is left alone.
				playLast();
			}
			break;
		case ACTION_TOGGLE_PLAYBACK:
			if (player != null) {
				stop(true);
			} else {
				playLast();
			}
			break;
		case ACTION_PAUSE:
			stop(true);
			break;
		case ACTION_STOP:
			stop(false);
			break;
		case ACTION_PREVIOUS:
		case ACTION_NEXT:
			// Next and previous step through the shown list, or through the genre in group mode.
			// They start from the current or last-saved channel and keep the current quality.
			play(radioList.getNeighbour(lastChannel(), ACTION_NEXT.equals(action) ? 1 : -1), quality);
			break;
		case ACTION_SET_EQUALIZER:
			int line = intent.getIntExtra("eqLine", 0);
			// A negative line sets the preamp, which applyBands adds to every band.
			if (line < 0) {
				preamp = intent.getFloatExtra("eqGain", 0);
			} else {
				bands[line] = intent.getFloatExtra("eqGain", 0);
			}
			applyBands();
			break;
		case ACTION_SET_EQUALIZER_ENABLED:
			if (equalizer != null) {
				equalizer.setEnabled(intent.getBooleanExtra("enabled", false));
			}
			break;
		case ACTION_SET_COMPRESSOR_ENABLED:
			if (compressor != null) {
				compressor.setEnabled(intent.getBooleanExtra("enabled", false));
			}
			break;
		case ACTION_REQUEST_STATE:
			sendBroadcast(state(BROADCAST_STATUS));
			updateWidget();
			break;
		}
		return START_NOT_STICKY;
	}

	private RadioChannel lastChannel() {
		// After the service is recreated the channel field is null, so the id saved by play is
		// looked up instead. An id of -1 or a channel no longer in the list gives null.
		return channel != null ? channel : RadioList.getInstance().getChannel(prefs.getInt("lastChannelId", -1));
	}

	/** The last channel played, else the first one shown. */
	private void playLast() {
		RadioChannel last = lastChannel();
		// getNeighbour(null, 0) returns the first shown channel, or null when none is shown, in
		// which case play does nothing.
		play(last != null ? last : RadioList.getInstance().getNeighbour(null, 0), quality);
	}

	private void play(RadioChannel next, int nextQuality) {
		if (next == null) {
			return;
		}
		// Releases first so the old player, its effects and its metadata thread stop before the
		// fields are replaced.
		release();
		channel = next;
		quality = nextQuality;
		songTitle = "";
		// Saved before connecting so that playLast and next/previous can resume from it after the
		// service is recreated.
		prefs.edit().putInt("lastChannelId", next.id).apply();
		String url = next.getStream(nextQuality);
		player = new MediaPlayer();
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setOnPreparedListener(this);
		player.setOnErrorListener(this);
		player.setOnBufferingUpdateListener(this);
		try {
			player.setDataSource(url);
			player.prepareAsync();
		} catch (IOException | RuntimeException e) {
			Logger.log("RadioService", "Cannot play " + url + ": " + e);
			stop(false);
			return;
		}
		// Effects attach to the new player's audio session, so they are created again for each
		// player.
		createEffects();
		sendBroadcast(state(BROADCAST_CONNECTING));
		showPlaying();
		readMetadata(url);
	}

	/** keepNotification leaves the notification up with a play button. */
	private void stop(boolean keepNotification) {
		release();
		sendBroadcast(state(BROADCAST_STOPPED));
		if (keepNotification) {
			notification.updatePlayState(false);
		} else {
			stopForeground(true);
		}
		updateWidget();
	}

	private void release() {
		// Incrementing session invalidates any running metadata thread and any title it has
		// already posted.
		session++;
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (compressor != null) {
			compressor.release();
			compressor = null;
		}
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onPrepared(MediaPlayer mediaPlayer) {
		mediaPlayer.start();
		sendBroadcast(state(BROADCAST_PLAYING));
		showPlaying();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Logger.logAll("RadioService", "Player error ", what, " ", extra);
		stop(false);
		// Returning true marks the error as handled, so the player does not go on to call a
		// completion listener.
		return true;
	}

	@Override
	public void onBufferingUpdate(MediaPlayer mediaPlayer, int percent) {
		sendBroadcast(state(BROADCAST_BUFFERING).putExtra("buffering", (long) percent));
	}

	/**
	 * Every broadcast carries the same snapshot. playback is true as soon as a player exists, even
	 * while it is still connecting.
	 */
	private Intent state(String action) {
		return new Intent(action).putExtra("channelId", channel != null ? channel.id : -1)
				.putExtra("radioTitle", channel != null ? channel.name : "").putExtra("songInfo", songTitle)
				.putExtra("playback", player != null);
	}

	private void showPlaying() {
		// The logo is used only if the image loader already has it in its disk cache; otherwise
		// the notification shows no art.
		File logo = ImageLoader.getInstance().getDiskCache().get(channel.logo);
		Bitmap albumArt = logo != null && logo.exists() ? BitmapFactory.decodeFile(logo.getPath()) : null;
		notification.show(channel.name, songTitle, "", albumArt, true);
		updateWidget();
	}

	private void updateWidget() {
		boolean playing = player != null;
		// Sent explicitly to PlayWidgetProvider. When nothing plays, the empty title, song and
		// logo tell the widget so.
		sendBroadcast(new Intent(PREFIX + "ACTION_WIDGET_UPDATE").setClass(this, PlayWidgetProvider.class)
				.putExtra("radioTitle", playing ? channel.name : "").putExtra("songInfo", playing ? songTitle : "")
				.putExtra("logo", playing ? channel.logo : ""));
	}

	/** Reads the stream's ICY metadata on a thread of its own until another stream starts. */
	private void readMetadata(final String url) {
		// Captured before the thread starts. Once release increments session, the loop ends after
		// its current read.
		final int mySession = session;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					connection = (HttpURLConnection) new URL(url).openConnection();
					connection.setRequestProperty("Icy-MetaData", "1");
					// icy-metaint gives the number of audio bytes between metadata blocks. A
					// server that sends no such header gives 0, and the loop never runs.
					byte[] audio = new byte[connection.getHeaderFieldInt("icy-metaint", 0)];
					DataInputStream in = new DataInputStream(new BufferedInputStream(connection.getInputStream()));
					while (audio.length > 0 && session == mySession) {
						in.readFully(audio);
						// The length byte counts 16-byte blocks: a byte of 2 means 32 bytes of
						// metadata, and 0 means no metadata follows.
						byte[] meta = new byte[in.readUnsignedByte() * 16];
						in.readFully(meta);
						final Matcher title = STREAM_TITLE.matcher(new String(meta, "UTF-8"));
						if (title.find()) {
							handler.post(new Runnable() {
								@Override
								public void run() {
									// Checked again on the main thread, because a new stream may
									// have started between the read and the post.
									if (session == mySession) {
										onSongTitle(title.group(1));
									}
								}
							});
						}
					}
				} catch (IOException e) {
					Logger.log("RadioService", "Metadata of " + url + " ended: " + e);
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		}).start();
	}

	private void onSongTitle(String title) {
		// Repeated titles, which arrive with each metadata block, cause no broadcast and no
		// notification update.
		if (!title.equals(songTitle)) {
			songTitle = title;
			sendBroadcast(state(BROADCAST_SONG_INFO));
			showPlaying();
		}
	}

	private void createEffects() {
		for (int i = 0; i < bands.length; i++) {
			bands[i] = prefs.getFloat("pref_eq_param_" + i, 0);
		}
		preamp = prefs.getFloat("pref_eq_preamp", 0);
		try {
			equalizer = new Equalizer(0, player.getAudioSessionId());
			equalizer.setEnabled(prefs.getBoolean("pref_eq_enabled", false));
			applyBands();
			// DynamicsProcessing exists only from API 28, so older devices get only the equalizer.
			if (Build.VERSION.SDK_INT >= 28) {
				compressor = new DynamicsProcessing(0, player.getAudioSessionId(), null);
				compressor.setEnabled(prefs.getBoolean("pref_compressor_enabled", false));
			}
		} catch (RuntimeException e) {
			Logger.log("RadioService", "No audio effects: " + e);
		}
	}

	/** Spreads the ten gains (-1..1, plus the preamp) over the equalizer's bands. */
	private void applyBands() {
		if (equalizer == null) {
			return;
		}
		short count = equalizer.getNumberOfBands();
		short[] range = equalizer.getBandLevelRange();
		for (short band = 0; band < count; band++) {
			// Maps each device band to one of the ten gains by proportion: with 5 device bands,
			// band 2 takes bands[2*10/5] = bands[4]. The sum with the preamp is then clamped to
			// -1..1.
			float gain = Math.max(-1, Math.min(1, bands[band * bands.length / count] + preamp));
			// Positive gains scale the top of the level range and negative gains the bottom. With
			// a range of -1500..1500, a gain of -0.5 gives 0.5 * -1500 = -750.
			equalizer.setBandLevel(band, (short) (gain > 0 ? gain * range[1] : -gain * range[0]));
		}
	}
}
