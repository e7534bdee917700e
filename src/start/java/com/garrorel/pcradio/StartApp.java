package com.garrorel.pcradio;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrorel.pcradio.adapters.ChannelsGroupAdapter;
import com.garrorel.pcradio.service.RadioService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/**
 * The start command (see README): starts the stub server, launches the app through its launcher
 * intent in Robolectric, lets the list load and prints what the player screen shows, saving a PNG
 * of it in target/player.png. Its helpers stand for the parts of Android that Robolectric leaves
 * to the host: starting the service that intents name, and media info for the streams.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	static ServiceController<RadioService> service;

	public static void prepareHost() throws Exception {
		StubServer.start();
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600000, 0));
	}

	/** Launches the activity that the launcher intent names, with extras added to that intent. */
	@SuppressWarnings("unchecked")
	public static ActivityController<RadioActivity> launch(Intent extras) throws Exception {
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		if (extras != null) {
			intent.putExtras(extras);
		}
		Class<?> activity = Class.forName(intent.getComponent().getClassName());
		return (ActivityController<RadioActivity>) Robolectric.buildActivity(activity.asSubclass(RadioActivity.class), intent).setup();
	}

	/** Hands the intents sent to RadioService to one running service, and runs the main looper. */
	public static RadioService settle() {
		shadowOf(Looper.getMainLooper()).idle();
		for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
			if (service == null) {
				service = Robolectric.buildService(RadioService.class).create();
			}
			service.withIntent(intent).startCommand(0, 0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return service == null ? null : service.get();
	}

	/** Destroys the service, as the end of the app's process would. */
	public static void stopService() {
		if (service != null) {
			service.destroy();
			service = null;
		}
	}

	/** Settles until done, for up to ten seconds. */
	public static boolean waitFor(BooleanSupplier done) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			settle();
			if (done.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			Thread.sleep(50);
		}
	}

	@Test
	public void start() throws Exception {
		prepareHost();
		RadioActivity activity = launch(null).get();
		ExpandableListView groups = (ExpandableListView) activity.findViewById(R.id.channels_group);
		waitFor(() -> groups.getExpandableListAdapter().getGroupCount() > 0);
		System.out.println("Title: " + activity.getSupportActionBar().getTitle());
		System.out.println("Song line: " + ((TextView) activity.findViewById(R.id.tv_song)).getText());
		ChannelsGroupAdapter channels = (ChannelsGroupAdapter) groups.getExpandableListAdapter();
		for (int group = 0; group < channels.getGroupCount(); group++) {
			StringBuilder line = new StringBuilder(channels.getGroup(group).name + ":");
			for (int child = 0; child < channels.getChildrenCount(group); child++) {
				line.append(" ").append(channels.getChild(group, child).name);
			}
			System.out.println(line);
		}
		View screen = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		try (OutputStream out = new FileOutputStream("target/player.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved in target/player.png");
	}
}
