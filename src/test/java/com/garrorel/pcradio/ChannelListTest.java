/*
 * Launches the app against StubServer and checks the channel list: the first download behind a
 * loading dialog, mirror fallback, the failure toast, update checks, the update menu, view mode
 * and expanded groups, country choice and search. Tests read the shown list through the expandable
 * adapter, and they compare StubServer hit counters taken before and after an action, so each
 * check counts only the requests that action caused.
 */
package com.garrorel.pcradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.GridView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServer;

/** Jobs 2, 3, 4, 5, 12 and 13: the list from the list server, its views, country and search. */
public class ChannelListTest extends AppTest {

	/**
	 * Sums the children of every group in the current adapter, so channels in collapsed groups
	 * count too; the full list with no filter gives 6.
	 */
	private int shownChannels() {
		ExpandableListAdapter adapter = groups().getExpandableListAdapter();
		int count = 0;
		for (int group = 0; group < adapter.getGroupCount(); group++) {
			count += adapter.getChildrenCount(group);
		}
		return count;
	}

	/**
	 * Goes through pause, stop and destroy before a new launch, so the new activity gets no saved
	 * state and must rebuild from stored settings, unlike recreate below.
	 */
	private void relaunch() throws Exception {
		controller.pause().stop().destroy();
		launch();
	}

	@Test
	public void firstStartShowsLoadingDialogThenChannelsByGenre() throws Exception {
		launch();
		// Waits on the channel count instead of the dialog, because the dialog is read afterwards
		// from the record of all dialogs shown, which keeps it after it closes.
		waitFor(() -> shownChannels() == 6);
		// The first dialog shown at launch must be the loading one, and by now it must be closed.
		Dialog loading = ShadowDialog.getShownDialogs().get(0);
		assertEquals(activity.getString(R.string.loading_list), ((MaterialDialog) loading).getContentView().getText().toString());
		assertFalse(loading.isShowing());
		assertEquals(3, groups().getExpandableListAdapter().getGroupCount());
		assertTrue(groups().isGroupExpanded(0));
	}

	@Test
	public void mainHostFailingFallsBackToMirror() throws Exception {
		StubServer.failHost("lists.example", true);
		// The mirror counter is read before launch, so exactly one extra mirror request proves the
		// fallback.
		int mirror = StubServer.hits("lists-mirror.example");
		launchWithList();
		assertEquals(mirror + 1, StubServer.hits("lists-mirror.example"));
	}

	@Test
	public void bothHostsFailingGiveErrorToast() throws Exception {
		StubServer.failHost("lists.example", true);
		StubServer.failHost("lists-mirror.example", true);
		// With both hosts failing, the list stays empty and the toast is the only feedback.
		launch();
		waitFor(() -> toast() != null);
		assertEquals(activity.getString(R.string.error_unable_to_download_list), toast());
		assertEquals(0, shownChannels());
	}

	@Test
	public void updateCheckDownloadsOnlyWhenUpdateFileIsNewer() throws Exception {
		launchWithList();
		int downloads = StubServer.hits("lists.example");
		int checks = StubServer.hits("stream.lists.example");
		// An update file an hour older than the held list must trigger the check but no new list
		// download.
		StubServer.setListModified(System.currentTimeMillis() - 3600000);
		relaunch();
		waitFor(() -> StubServer.hits("stream.lists.example") > checks);
		// A wrong download would come after the check, so the test waits half a second and settles
		// before asserting that none happened.
		Thread.sleep(500);
		StartApp.settle();
		assertEquals(downloads, StubServer.hits("lists.example"));

		// An update file an hour newer must make the relaunch download the list again and still
		// show six channels.
		StubServer.setListModified(System.currentTimeMillis() + 3600000);
		relaunch();
		waitFor(() -> StubServer.hits("lists.example") > downloads);
		assertEquals(6, shownChannels());
	}

	@Test
	public void updateListMenuDownloadsAgain() throws Exception {
		launchWithList();
		int downloads = StubServer.hits("lists.example");
		menu(R.id.menu_item_updatelist);
		// Waits for both the new request and the latest dialog to close, so the channel count is
		// read after the loading step has ended.
		waitFor(() -> StubServer.hits("lists.example") > downloads && !ShadowDialog.getLatestDialog().isShowing());
		assertEquals(6, shownChannels());
	}

	@Test
	public void viewModeIsKeptAndExpandedGroupsSurviveRotation() throws Exception {
		launchWithList();
		groups().expandGroup(2);
		// recreate hands saved state to the new instance, so group 2 must come back expanded; the
		// new activity has to be fetched from the controller again.
		controller.recreate();
		activity = controller.get();
		StartApp.settle();
		assertTrue(groups().isGroupExpanded(2));

		// List mode shows the grid with all six channels and hides the grouped view.
		menu(R.id.menu_item_viewmode_list);
		GridView grid = view(R.id.channels);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(View.GONE, groups().getVisibility());
		assertEquals(6, grid.getAdapter().getCount());
		// After a full relaunch the grid is still shown and the list-mode item is hidden, so the
		// mode is stored outside the activity.
		relaunch();
		assertEquals(View.VISIBLE, view(R.id.channels).getVisibility());
		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_viewmode_list).isVisible());

		menu(R.id.menu_item_viewmode_group);
		assertEquals(View.VISIBLE, groups().getVisibility());
	}

	@Test
	public void countryChoiceFiltersListAndTitleAndIsKept() throws Exception {
		launchWithList();
		click(R.id.btn_menu_countries);
		// Item 2 of the country dialog is Germany, with three channels, and the choice must
		// survive a relaunch; item 0 restores all countries and all six channels.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
		StartApp.settle();
		assertEquals("Germany", activity.getSupportActionBar().getTitle());
		assertEquals(3, shownChannels());
		relaunch();
		assertEquals("Germany", activity.getSupportActionBar().getTitle());
		assertEquals(3, shownChannels());

		click(R.id.btn_menu_countries);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		StartApp.settle();
		assertEquals("All countries", activity.getSupportActionBar().getTitle());
		assertEquals(6, shownChannels());
	}

	@Test
	public void searchOfThreeLettersFiltersAndCounts() throws Exception {
		launchWithList();
		SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_item_search).getActionView();
		// With submit false the text listener still runs: "rock" matches two channels and a toast
		// reports the count.
		search.setQuery("rock", false);
		StartApp.settle();
		assertEquals("Found 2", toast());
		assertEquals(2, shownChannels());
		// Two letters are below the search threshold, so all six channels come back.
		search.setQuery("ro", false);
		StartApp.settle();
		assertEquals(6, shownChannels());
	}
}
