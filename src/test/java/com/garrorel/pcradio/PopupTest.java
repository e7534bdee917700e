/*
 * Exercises the popups and dialogs opened from the player screen: the star popup for favourites,
 * the logo's info popup, the key prompt for gated quality, the song action buttons and dialogs,
 * and the message dialog built from launch extras. Popup content comes from the latest popup
 * window recorded for the application, and opened links come from the activity's next started
 * intent, so each check reads the most recent one.
 */
package com.garrorel.pcradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garrorel.pcradio.data.RadioList;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 10, 11, 14, 16 and 21: favourites, channel info, song actions, activation and messages. */
public class PopupTest extends AppTest {

	private View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/**
	 * Each call takes one started intent, so the calls must follow the order in which the links
	 * were opened.
	 */
	private String opened() {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		return intent.getDataString();
	}

	@Test
	public void starTogglesFavouriteAndFavouritesModeShowsOnlyThem() throws Exception {
		launchWithList();
		click(R.id.btn_favorites);
		// Before any favourite exists, favourites mode is refused with a toast.
		assertEquals(activity.getString(R.string.cannot_display_favorites), toast());
		// The third row view here belongs to channel 2; the first action of its star popup makes
		// it a favourite.
		groups().getChildAt(2).findViewById(R.id.star).performClick();
		popup().findViewById(R.id.popup_action1).performClick();
		StartApp.settle();
		assertTrue(RadioList.getInstance().isFavorite(2));
		click(R.id.btn_favorites);
		assertEquals(1, groups().getExpandableListAdapter().getChildrenCount(0));
		// After a relaunch the list holds only that channel, so both the favourite and favourites
		// mode are stored.
		controller.pause().stop().destroy();
		launch();
		assertEquals("Europa Plus", RadioList.getInstance().getList().get(0).name);
		assertEquals(1, RadioList.getInstance().getList().size());
	}

	@Test
	public void logoOpensChannelInfo() throws Exception {
		launchWithList();
		groups().getChildAt(1).findViewById(R.id.logo).performClick();
		assertEquals("Hit FM, a stub channel for tests.", ((TextView) popup().findViewById(R.id.tvDesc)).getText().toString());
	}

	@Test
	public void gatedQualityAsksForKeyThatLicenceServerRefuses() throws Exception {
		launchWithList();
		// Counter read first, so only this test's licence request is counted.
		int sent = StubServer.hits("license.lists.example");
		click(R.id.btn_quality);
		click(R.id.btn_hi);
		View input = popup();
		((EditText) input.findViewById(R.id.etSubmit)).setText("  ");
		input.findViewById(R.id.btnSubmit).performClick();
		StartApp.settle();
		assertEquals(activity.getString(R.string.empty_key), toast());
		assertEquals(sent, StubServer.hits("license.lists.example"));

		click(R.id.btn_quality);
		click(R.id.btn_low);
		input = popup();
		((EditText) input.findViewById(R.id.etSubmit)).setText("ABCD-1234");
		input.findViewById(R.id.btnSubmit).performClick();
		// A non-blank key goes out once; after the refusal the activity is not activated and
		// Quality still reads as 1.
		waitFor(() -> activity.getString(R.string.activation_refused).equals(toast()));
		assertEquals(sent + 1, StubServer.hits("license.lists.example"));
		assertFalse(activity.isActivated());
		assertEquals(1, prefs().getInt("Quality", 1));
	}

	@Test
	public void songActionsSearchOpenYoutubeAndCopy() throws Exception {
		launchWithList();
		// Flat position 1 plays the first channel; the test waits until the song line shows the
		// served title.
		groups().performItemClick(null, 1, 0);
		TextView song = view(R.id.tv_song);
		waitFor(() -> song.getText().toString().startsWith("Stub Artist"));
		String title = song.getText().toString();
		click(R.id.btn_search);
		// Both search links carry the URI-encoded title, built the way LinkUtils builds them.
		assertEquals("https://www.google.com/search?q=" + android.net.Uri.encode(title), opened());
		click(R.id.btn_youtube);
		assertEquals("https://www.youtube.com/results?search_query=" + android.net.Uri.encode(title), opened());
		click(R.id.btn_copy);
		// Copy puts the same title on the clipboard and toasts it with " copied".
		assertEquals(title, activity.getSystemService(ClipboardManager.class).getText().toString());
		assertEquals(title + " copied", toast());

		title = song.getText().toString();
		click(R.id.btn_info);
		// Item 1 of the info dialog opens a link ending in the encoded title; tapping the song
		// line opens a dialog whose item 0 starts a Google search.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		assertTrue(opened().endsWith(android.net.Uri.encode(title)));
		click(R.id.tv_song);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		assertTrue(opened().startsWith("https://www.google.com/search?q="));
	}

	@Test
	public void messageExtrasShowDialogWithLinkAndClose() throws Exception {
		// The title, text, image and url extras on the launcher intent make the activity show the
		// fragment tagged NewMessageDialog.
		controller = StartApp.launch(new Intent().putExtra("title", "News").putExtra("text", "Hello listeners")
				.putExtra("image", "http://logos.radio.example/logo/1.png").putExtra("url", "http://radio.example/news"));
		activity = controller.get();
		StartApp.settle();
		DialogFragment message = (DialogFragment) activity.getFragmentManager().findFragmentByTag("NewMessageDialog");
		assertEquals("News", ((TextView) message.getDialog().findViewById(R.id.tvTitle)).getText());
		assertEquals("Hello listeners", ((TextView) message.getDialog().findViewById(R.id.tvMessageText)).getText());
		// The link button opens the url extra, and the close button removes the fragment.
		message.getDialog().findViewById(R.id.btnMessageUrl).performClick();
		StartApp.settle();
		assertEquals("http://radio.example/news", opened());
		message.getDialog().findViewById(R.id.btnClose).performClick();
		StartApp.settle();
		assertNull(activity.getFragmentManager().findFragmentByTag("NewMessageDialog"));
	}
}
