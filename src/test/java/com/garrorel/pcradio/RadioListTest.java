/*
 * Calls RadioList directly: downloadZip fetches the served list and returns whether it succeeded,
 * and the tests check filtering by country, search and favourites, genre grouping and neighbour
 * order. Each test starts from the singleton that AppTest clears.
 */
package com.garrorel.pcradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.garrorel.pcradio.data.GenreItem;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** RadioList's rules: download outcomes, filters and neighbours. */
public class RadioListTest extends AppTest {

	static final String LIST_URL = "http://lists.example/player/listradio_zip/GetZipList_new.php";

	/**
	 * Fails the test unless the download succeeds; the listener's flag is ignored.
	 */
	private RadioList list() {
		RadioList list = RadioList.getInstance();
		assertTrue(list.downloadZip(LIST_URL, newList -> { }));
		return list;
	}

	private static List<Integer> ids(List<RadioChannel> channels) {
		List<Integer> ids = new ArrayList<>();
		for (RadioChannel channel : channels) {
			ids.add(channel.id);
		}
		return ids;
	}

	@Test
	public void downloadFailsOnErrorsAndReportsOnlyChangedLists() throws Exception {
		RadioList list = RadioList.getInstance();
		// A missing page and a file that is not a zip both return false and leave the list empty.
		assertFalse(list.downloadZip("http://lists.example/missing.php", newList -> { }));
		assertFalse(list.downloadZip("http://logos.radio.example/logo/1.png", newList -> { }));
		assertTrue(list.isEmpty());
		boolean[] changed = new boolean[2];
		assertTrue(list.downloadZip(LIST_URL, newList -> changed[0] = newList));
		// Downloading the same list again reports newList false, since nothing changed.
		assertTrue(list.downloadZip(LIST_URL, newList -> changed[1] = newList));
		assertTrue(changed[0]);
		assertFalse(changed[1]);

		// A cleared singleton still yields six channels, so the downloaded list outlives the
		// instance.
		Field instance = RadioList.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
		assertEquals(6, RadioList.getInstance().getList().size());
	}

	@Test
	public void countryFavouritesAndSearchFiltersCombine() {
		RadioList list = list();
		// Country 2 holds channels 4 to 6; "ROCK" still matches channel 5, so search ignores case,
		// and genres follow the filtered list.
		list.setCurrentCountryId(2);
		assertEquals(List.of(4, 5, 6), ids(list.getList()));
		assertEquals("Germany", list.getSelectedCountry());
		list.setSearchText("ROCK");
		assertEquals(List.of(5), ids(list.getList()));
		List<GenreItem> genres = list.getGenres();
		assertEquals(1, genres.size());
		assertEquals("Rock", genres.get(0).name);

		list.setSearchText("");
		// Favourites combine with the country: channel 6 counts in country 2 but not in country 1,
		// while getChannel still finds it there.
		list.toggleFavorite(6);
		list.showFavorite(true);
		assertEquals(List.of(6), ids(list.getList()));
		assertTrue(list.haveFavs());
		list.setCurrentCountryId(1);
		assertFalse(list.haveFavs());
		assertTrue(list.getGenres().isEmpty());
		assertNotNull(list.getChannel(6));
		list.toggleFavorite(6);
		list.setCurrentCountryId(-1);
		assertFalse(list.haveFavs());
	}

	@Test
	public void neighboursWrapWithinGenreInGroupMode() {
		RadioList list = list();
		// In group mode neighbours wrap inside a genre: 2 goes forward to 4, 4 wraps to 1, and 1
		// goes back to 4; in flat mode 6 wraps to 1, 1 back to 6, and null gives channel 1.
		list.setGroupMode(true);
		assertEquals(4, list.getNeighbour(list.getChannel(2), 1).id);
		assertEquals(1, list.getNeighbour(list.getChannel(4), 1).id);
		assertEquals(4, list.getNeighbour(list.getChannel(1), -1).id);
		list.setGroupMode(false);
		assertEquals(1, list.getNeighbour(list.getChannel(6), 1).id);
		assertEquals(6, list.getNeighbour(list.getChannel(1), -1).id);
		assertEquals(1, list.getNeighbour(null, 0).id);
	}
}
