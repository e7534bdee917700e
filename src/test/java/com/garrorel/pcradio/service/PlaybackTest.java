/*
 * Drives playback from the player screen against RadioService: tapping a channel, the play/stop
 * button with a saved last channel, next and previous in grouped and list views, the quality
 * chooser and the sleep timer. Results are read from the service's player, channel and foreground
 * notification, from the play button's icon resource, from preferences and from Robolectric's
 * alarm shadow.
 */
package com.garrorel.pcradio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.DialogFragment;
import android.app.Notification;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.pcradio.AppTest;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.StartApp;
import com.triggertrap.seekarc.SeekArc;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.util.DataSource;

/** Jobs 6, 7, 8, 9 and 15: playing from the player screen, through RadioService. */
public class PlaybackTest extends AppTest {

	/**
	 * Identifies the icon by the resource id that Robolectric's shadow records for its drawable,
	 * so the play and stop states compare as plain ints.
	 */
	private int playIcon() {
		return shadowOf(((ImageButton) view(R.id.btn_play)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void tappedChannelBuffersThenPlaysWithSongLogoHighlightAndNotification() throws Exception {
		launchWithList();
		RadioService service = tapChannel(1);
		TextView song = view(R.id.tv_song);
		assertEquals(activity.getString(R.string.buffering), song.getText().toString());
		// The song line shows the buffering text until the stream's first title arrives.
		waitFor(() -> song.getText().toString().equals("Stub Artist - First Song"));
		assertTrue(service.player.isPlaying());
		assertEquals(R.drawable.btn_stop_select, playIcon());
		waitFor(() -> shadowOf(((ImageView) view(R.id.iv_image)).getDrawable()).getCreatedFromResId() != R.drawable.thumb_empty);
		assertEquals(activity.getResources().getColor(R.color.bgActive), ((ColorDrawable) groups().getChildAt(1).getBackground()).getColor());
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertEquals("Hit FM", shadowOf(notification).getContentTitle());
		assertEquals("Stub Artist - First Song", shadowOf(notification).getContentText());
	}

	@Test
	public void playButtonPlaysLastChannelThenStopsAndReplays() throws Exception {
		prefs().edit().putInt("lastChannelId", 5).apply();
		launchWithList();
		click(R.id.btn_play);
		RadioService service = StartApp.settle();
		assertEquals(5, service.channel.id);
		assertEquals(R.drawable.btn_stop_select, playIcon());
		// A second press stops playback and the service drops its player, leaving it null; a third
		// press replays the same channel 5.
		click(R.id.btn_play);
		assertNull(service.player);
		assertEquals(R.drawable.btn_play_select, playIcon());
		click(R.id.btn_play);
		assertEquals(5, service.channel.id);
		assertTrue(service.player.isPlaying());
	}

	@Test
	public void nextAndPreviousWrapWithinGenreInGroupsAndRoundTheList() throws Exception {
		launchWithList();
		RadioService service = tapChannel(3);
		assertEquals(4, service.channel.id);
		// Row 3 holds channel 4. In the grouped view, next wraps from 4 back to 1 and previous
		// returns to 4, while in list view next goes on to 5.
		click(R.id.btn_next_station);
		assertEquals(1, service.channel.id);
		click(R.id.btn_prev_station);
		assertEquals(4, service.channel.id);
		menu(R.id.menu_item_viewmode_list);
		click(R.id.btn_next_station);
		assertEquals(5, service.channel.id);
	}

	@Test
	public void qualityChooserPlaysMediumAndKeepsGatedQualities() throws Exception {
		launchWithList();
		click(R.id.btn_quality);
		assertEquals(View.VISIBLE, view(R.id.qualityChooser).getVisibility());
		click(R.id.btn_med);
		assertEquals(View.INVISIBLE, view(R.id.qualityChooser).getVisibility());
		RadioService service = StartApp.settle();
		assertEquals(DataSource.toDataSource("http://streams.radio.example/stream/1/med"), shadowOf(service.player).getDataSource());
		click(R.id.btn_quality);
		// Choosing high saves Quality as 1 but leaves the running player on the same medium
		// source, so the choice is stored without switching the stream.
		click(R.id.btn_hi);
		assertEquals(View.INVISIBLE, view(R.id.qualityChooser).getVisibility());
		assertEquals(1, prefs().getInt("Quality", -1));
		assertTrue(service.player.isPlaying());
		assertEquals(DataSource.toDataSource("http://streams.radio.example/stream/1/med"), shadowOf(service.player).getDataSource());
	}

	@Test
	public void sleepTimerSetSchedulesStopCancelCancelsZeroOnlyCloses() throws Exception {
		launchWithList();
		RadioService service = tapChannel(1);
		ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
		// Zero minutes schedules no alarm and only closes the dialog.
		setTimer(0, R.id.btnSet);
		assertNull(alarms.peekNextScheduledAlarm());
		setTimer(30, R.id.btnSet);
		// The alarm lies 30 × 60000 ms ahead of now, give or take 5 s for the time the steps take.
		assertEquals(30 * 60000, alarms.peekNextScheduledAlarm().triggerAtTime - System.currentTimeMillis(), 5000);
		assertTrue(prefs().getBoolean("timer", false));
		setTimer(30, R.id.btnCancel);
		assertNull(alarms.peekNextScheduledAlarm());
		assertEquals(activity.getString(R.string.text_sleep_timer_cancelled), toast());

		setTimer(1, R.id.btnSet);
		// Sending the scheduled PendingIntent directly triggers the stop without waiting a minute.
		// The player is then released and the timer flag cleared.
		alarms.getNextScheduledAlarm().operation.send();
		StartApp.settle();
		assertNull(service.player);
		assertFalse(prefs().getBoolean("timer", true));
	}

	/**
	 * Opens the sleep-timer dialog, sets its arc to the given minutes, presses the given button
	 * and checks that the dialog is gone, so each call ends with no dialog open.
	 */
	private void setTimer(int minutes, int button) {
		click(R.id.btn_timer);
		DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag("SleepTimeDialog");
		((SeekArc) dialog.getDialog().findViewById(R.id.sbTime)).setProgress(minutes);
		dialog.getDialog().findViewById(button).performClick();
		StartApp.settle();
		assertNull(activity.getFragmentManager().findFragmentByTag("SleepTimeDialog"));
	}
}
