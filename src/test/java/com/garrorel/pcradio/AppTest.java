package com.garrorel.pcradio;

import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.ExpandableListView;

import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.service.RadioService;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import stubs.StubServer;

/** Runs the app from its launcher against the stub server; each test starts with a fresh process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected ActivityController<RadioActivity> controller;
	protected RadioActivity activity;

	@Before
	public void freshProcess() throws Exception {
		Field list = RadioList.class.getDeclaredField("instance");
		list.setAccessible(true);
		list.set(null, null);
		StartApp.prepareHost();
		StubServer.failHost("lists.example", false);
		StubServer.failHost("lists-mirror.example", false);
	}

	@After
	public void endProcess() {
		StartApp.stopService();
		ImageLoader.getInstance().destroy();
	}

	protected RadioActivity launch() throws Exception {
		controller = StartApp.launch(null);
		return activity = controller.get();
	}

	/** Launches the app and waits until the downloaded list is shown. */
	protected RadioActivity launchWithList() throws Exception {
		launch();
		waitFor(() -> groups().getExpandableListAdapter().getGroupCount() > 0);
		return activity;
	}

	protected ExpandableListView groups() {
		return (ExpandableListView) activity.findViewById(R.id.channels_group);
	}

	/** Taps the row at a flat position of the grouped list and runs the service it starts. */
	protected RadioService tapChannel(int flatPosition) {
		groups().performItemClick(null, flatPosition, 0);
		return StartApp.settle();
	}

	protected <T extends View> T view(int id) {
		return (T) activity.findViewById(id);
	}

	protected void click(int id) {
		view(id).performClick();
		StartApp.settle();
	}

	protected void menu(int id) {
		shadowOf(activity).clickMenuItem(id);
		StartApp.settle();
	}

	/** Back, as the framework's Activity takes it (Robolectric's stand-in only finishes the activity). */
	protected void back() {
		activity.getFragmentManager().popBackStackImmediate();
		StartApp.settle();
	}

	protected static void waitFor(BooleanSupplier done) throws InterruptedException {
		if (!StartApp.waitFor(done)) {
			throw new AssertionError("Timed out");
		}
	}

	protected static SharedPreferences prefs() {
		return AppPreferences.getPrefs(RuntimeEnvironment.getApplication());
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
