/*
 * Plays a channel, then presses the buttons inflated from the foreground notification's big view
 * and from the widget's latest views, checking the service's channel and player after each press.
 * Each press settles, so the intent it sends reaches the one running service before the assert.
 */
package com.garrorel.pcradio.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.pcradio.AppTest;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.RadioActivity;
import com.garrorel.pcradio.StartApp;
import com.garrorel.pcradio.widget.PlayWidgetProvider;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/** Jobs 19 and 20: the notification's and the widget's buttons reach RadioService. */
public class ControlsTest extends AppTest {

	/**
	 * Inflates the big view of the last foreground notification, so its buttons fire their pending
	 * intents.
	 */
	private View notification(RadioService service) {
		return shadowOf(service).getLastForegroundNotification().bigContentView.apply(service, null);
	}

	/**
	 * Returns the resource the drawable came from, which tells play and pause icons apart.
	 */
	private int icon(View view, int id) {
		return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	private RadioService press(View view, int id) {
		view.findViewById(id).performClick();
		return StartApp.settle();
	}

	@Test
	public void notificationButtonsReachServiceAndPlayIconFollowsState() throws Exception {
		launchWithList();
		RadioService service = tapChannel(1);
		View view = notification(service);
		// While playing, the button shows pause; next and previous step from channel 1 to 2 and
		// back.
		assertEquals(R.drawable.ic_pause_button_notification, icon(view, R.id.btnPlay_big));
		press(view, R.id.btnNext_big);
		assertEquals(2, service.channel.id);
		press(view, R.id.btnPrevious_big);
		assertEquals(1, service.channel.id);
		// Play while playing drops the player, and a fresh inflation shows the play icon; pressing
		// it again restarts playback.
		press(view, R.id.btnPlay_big);
		assertNull(service.player);
		view = notification(service);
		assertEquals(R.drawable.ic_play_button_notification, icon(view, R.id.btnPlay_big));
		press(view, R.id.btnPlay_big);
		assertTrue(service.player.isPlaying());
		// Stop also drops the player, and the content intent still opens RadioActivity.
		press(notification(service), R.id.btnStop_big);
		assertNull(service.player);
		shadowOf(service).getLastForegroundNotification().contentIntent.send();
		assertEquals(RadioActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void widgetShowsSongAndLogoWhilePlayingAndIdleViewWhenStopped() throws Exception {
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		// The widget is created and settled before launch, so it starts on the idle view.
		int id = widgets.createWidget(PlayWidgetProvider.class, R.layout.layout_play);
		StartApp.settle();
		launchWithList();
		// getViewFor inflates the widget's latest views, so the test fetches them again after each
		// change.
		View widget = widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btnWidgetIdlePlay).getVisibility());
		assertEquals(activity.getString(R.string.idle_radio), ((TextView) widget.findViewById(R.id.songNameText)).getText());

		// Idle play starts channel 1, and the logo becomes a bitmap once the song shows.
		RadioService service = press(widget, R.id.btnWidgetIdlePlay);
		assertEquals(1, service.channel.id);
		waitFor(() -> ((TextView) widgets.getViewFor(id).findViewById(R.id.songNameText)).getText().toString().startsWith("Stub Artist"));
		widget = widgets.getViewFor(id);
		assertEquals(View.GONE, widget.findViewById(R.id.btnWidgetIdlePlay).getVisibility());
		assertTrue(((ImageView) widget.findViewById(R.id.widgetThumbImage)).getDrawable() instanceof BitmapDrawable);
		press(widget, R.id.btnWidgetPrev);
		// Previous from channel 1 gives 4, its neighbour in group order.
		assertEquals(4, service.channel.id);
		// Pause drops the player and brings back the idle button; tapping the content opens an
		// activity.
		press(widget, R.id.btnWidgetPause);
		assertNull(service.player);
		widget = widgets.getViewFor(id);
		assertEquals(View.VISIBLE, widget.findViewById(R.id.btnWidgetIdlePlay).getVisibility());
		widget.findViewById(R.id.llWidgetContent).performClick();
		assertNotNull(shadowOf(activity).getNextStartedActivity());
	}
}
