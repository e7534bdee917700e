/*
 * Keeps the channel list as a lazily created singleton built on the Application instance. The
 * constructor loads list.zip from the app's files if that file exists. downloadZip fetches a new
 * zip and reparses and overwrites the file only when its list.json text differs from the last one
 * parsed. Queries filter the full channel list on every call, using the country, favourite-mode
 * and search state set by the setters, while favourites live as a string set in the shared
 * preferences.
 */
package com.garrorel.pcradio.data;

import android.content.Context;
import android.content.SharedPreferences;

import util.ListDownloadListener;
import util.Logger;

import com.garrorel.pcradio.AppPreferences;
import com.garrorel.pcradio.lite;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * The channel list: downloaded as a zip holding list.json, kept in the app's files and read back on
 * first use. Filters by country, favourites and search text decide which channels are shown.
 */
public class RadioList {

	private static RadioList instance;

	private final File listFile;
	private final SharedPreferences prefs;

	/**
	 * Holds the last successfully parsed JSON text, which downloadZip compares against to decide
	 * whether the list changed.
	 */
	private String listJson = "";
	private List<CountryItem> countries = Collections.emptyList();
	private List<GenreItem> genres = Collections.emptyList();
	private List<RadioChannel> channels = Collections.emptyList();

	/**
	 * A value of -1 means no country filter; see inCountry.
	 */
	private int countryId = -1;
	private boolean favoriteMode;
	private boolean groupMode;
	private String searchText = "";

	private RadioList(Context context) {
		prefs = AppPreferences.getPrefs(context);
		listFile = new File(context.getFilesDir(), "list.zip");
		if (listFile.exists()) {
			// A corrupt or malformed saved file is only logged, which leaves the lists empty so
			// that isEmpty reports true.
			try (InputStream in = new FileInputStream(listFile)) {
				parse(readJson(in));
			} catch (IOException | JSONException e) {
				Logger.log("RadioList", "Saved list unreadable: " + e);
			}
		}
	}

	/**
	 * Synchronized so that concurrent first calls create a single instance. It needs lite.onCreate
	 * to have run, because it takes the Application from lite.getInstance.
	 */
	public static synchronized RadioList getInstance() {
		if (instance == null) {
			instance = new RadioList(lite.getInstance());
		}
		return instance;
	}

	/** Returns false on any failure; otherwise keeps the zip and tells the listener whether the list changed. */
	public boolean downloadZip(String url, ListDownloadListener listener) {
		byte[] zip;
		String json;
		// Blocks on the network. parse runs before the file is written, so a zip whose JSON fails
		// to parse is neither kept nor reported to the listener.
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return false;
			}
			try (InputStream in = connection.getInputStream()) {
				zip = readAll(in);
			}
			json = readJson(new ByteArrayInputStream(zip));
			// When the JSON is equal, nothing is reparsed or rewritten, but the listener is still
			// called with false.
			boolean changed = !json.equals(listJson);
			if (changed) {
				parse(json);
				try (FileOutputStream out = new FileOutputStream(listFile)) {
					out.write(zip);
				}
			}
			listener.onDownloaded(changed);
			return true;
		} catch (IOException | JSONException e) {
			Logger.log("RadioList", "Download of " + url + " failed: " + e);
			return false;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			out.write(buffer, 0, n);
		}
		return out.toByteArray();
	}

	/**
	 * Scans the entries in order and returns the first one named exactly list.json. readAll on the
	 * ZipInputStream reads only that entry's bytes.
	 */
	private static String readJson(InputStream zipStream) throws IOException {
		ZipInputStream zip = new ZipInputStream(zipStream);
		for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
			if (entry.getName().equals("list.json")) {
				return new String(readAll(zip), "UTF-8");
			}
		}
		throw new IOException("No list.json in the zip");
	}

	/**
	 * Builds all three lists in locals and assigns them only after every entry has parsed, so a
	 * JSONException leaves the previous list intact. Each channel needs at least three streams,
	 * and logo and desc default to empty strings when absent.
	 */
	private void parse(String json) throws JSONException {
		JSONObject root = new JSONObject(json);
		List<CountryItem> newCountries = new ArrayList<>();
		JSONArray array = root.getJSONArray("countries");
		for (int i = 0; i < array.length(); i++) {
			newCountries.add(new CountryItem(array.getJSONObject(i).getInt("id"), array.getJSONObject(i).getString("name")));
		}
		List<GenreItem> newGenres = new ArrayList<>();
		array = root.getJSONArray("genres");
		for (int i = 0; i < array.length(); i++) {
			newGenres.add(new GenreItem(array.getJSONObject(i).getInt("id"), array.getJSONObject(i).getString("name")));
		}
		List<RadioChannel> newChannels = new ArrayList<>();
		array = root.getJSONArray("channels");
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			RadioChannel channel = new RadioChannel();
			channel.id = item.getInt("id");
			channel.name = item.getString("name");
			channel.genreId = item.getInt("genre");
			channel.countryId = item.getInt("country");
			channel.logo = item.optString("logo");
			channel.desc = item.optString("desc");
			JSONArray streams = item.getJSONArray("streams");
			channel.streams = new String[] {streams.getString(0), streams.getString(1), streams.getString(2)};
			newChannels.add(channel);
		}
		countries = newCountries;
		genres = newGenres;
		channels = newChannels;
		listJson = json;
	}

	public boolean isEmpty() {
		return channels.isEmpty();
	}

	private boolean inCountry(RadioChannel channel) {
		return countryId == -1 || channel.countryId == countryId;
	}

	/**
	 * Search is a case-insensitive substring match on the channel name.
	 */
	private boolean isShown(RadioChannel channel) {
		return inCountry(channel) && (!favoriteMode || isFavorite(channel.id))
				&& channel.name.toLowerCase().contains(searchText.toLowerCase());
	}

	public List<RadioChannel> getList() {
		List<RadioChannel> list = new ArrayList<>();
		for (RadioChannel channel : channels) {
			if (isShown(channel)) {
				list.add(channel);
			}
		}
		return list;
	}

	/** Only the genres that have a shown channel. */
	public List<GenreItem> getGenres() {
		// The result keeps the genre order of the file, not the order in which channels appear.
		Set<Integer> shownGenres = new HashSet<>();
		for (RadioChannel channel : getList()) {
			shownGenres.add(channel.genreId);
		}
		List<GenreItem> list = new ArrayList<>();
		for (GenreItem genre : genres) {
			if (shownGenres.contains(genre.id)) {
				list.add(genre);
			}
		}
		return list;
	}

	public List<RadioChannel> getByGenre(int genreId) {
		List<RadioChannel> list = new ArrayList<>();
		for (RadioChannel channel : getList()) {
			if (channel.genreId == genreId) {
				list.add(channel);
			}
		}
		return list;
	}

	/** Any channel of the list, shown or not. */
	public RadioChannel getChannel(int id) {
		for (RadioChannel channel : channels) {
			if (channel.id == id) {
				return channel;
			}
		}
		return null;
	}

	/** The shown channel step places from the given one (within its genre in group mode), wrapping round. */
	public RadioChannel getNeighbour(RadioChannel channel, int step) {
		// Group mode limits neighbours to the channel's genre. With a null channel, the whole
		// shown list is used.
		List<RadioChannel> list = groupMode && channel != null ? getByGenre(channel.genreId) : getList();
		if (list.isEmpty()) {
			return null;
		}
		int index = list.indexOf(channel);
		// A null channel, or one hidden by the filters, restarts at the first shown channel.
		if (index < 0) {
			return list.get(0);
		}
		// Adding list.size() keeps the index non-negative for a step of -1: at index 0 of 5, (0 -
		// 1 + 5) % 5 = 4, which is the last channel.
		return list.get((index + step + list.size()) % list.size());
	}

	public List<CountryItem> getCountries() {
		return countries;
	}

	public int getSelectedCountryId() {
		return countryId;
	}

	public String getSelectedCountry() {
		for (CountryItem country : countries) {
			if (country.id == countryId) {
				return country.name;
			}
		}
		// Returns empty when no country filter is set or when the id is not in the list.
		return "";
	}

	public void setCurrentCountryId(int id) {
		countryId = id;
	}

	public void showFavorite(boolean enabled) {
		favoriteMode = enabled;
	}

	/** Whether a channel of the chosen country is a favourite. */
	public boolean haveFavs() {
		for (RadioChannel channel : channels) {
			if (inCountry(channel) && isFavorite(channel.id)) {
				return true;
			}
		}
		return false;
	}

	public boolean isFavorite(int channelId) {
		return prefs.getStringSet("favorites", Collections.<String>emptySet()).contains(String.valueOf(channelId));
	}

	public void toggleFavorite(int channelId) {
		// Copied into a new HashSet because the set returned by getStringSet must not be modified
		// in place.
		Set<String> favorites = new HashSet<>(prefs.getStringSet("favorites", Collections.<String>emptySet()));
		// remove returns false when the id was absent, so this one call decides between removing
		// and adding.
		if (!favorites.remove(String.valueOf(channelId))) {
			favorites.add(String.valueOf(channelId));
		}
		prefs.edit().putStringSet("favorites", favorites).apply();
	}

	public void setSearchText(String text) {
		searchText = text;
	}

	public void setGroupMode(boolean enabled) {
		groupMode = enabled;
	}
}
