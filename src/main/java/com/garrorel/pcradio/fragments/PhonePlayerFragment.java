/*
 * Phone screen of a radio player: it shows the channel list as genre groups or a flat grid, starts
 * and stops playback through RadioController, and shows the current song, logo and stream quality.
 * Playback events arrive through playbackCallback and update the play button, the highlighted
 * channel and the song line. The shared RadioList singleton holds filtering state (country,
 * favorites, search text), and the adapters redraw from it when refreshChannelList invalidates
 * them. Choices such as quality, view mode, favorites, country and last channel are kept in the
 * "PCRadio" preferences. List downloads and update checks run on background threads and post back
 * through handler.
 */
package com.garrorel.pcradio.fragments;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import util.LogoLoader;
import util.LinkUtils;
import util.Logger;
import util.ListDownloadListener;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.garrorel.pcradio.Constants;
import com.garrorel.pcradio.R;
import com.garrorel.pcradio.RadioActivity;
import com.garrorel.pcradio.adapters.ChannelsGroupAdapter;
import com.garrorel.pcradio.adapters.ChannelsListAdapter;
import com.garrorel.pcradio.data.CountryItem;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.dialogs.SleepTimeDialog;
import com.garrorel.pcradio.service.PlaybackListener;
import com.garrorel.pcradio.service.RadioController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PhonePlayerFragment extends OptionsMenuFragment {

	@BindView(R.id.btn_favorites)
	ImageButton btnFavorites;
	@BindView(R.id.btn_play)
	ImageButton btnPlay;
	@BindView(R.id.btn_quality)
	ImageButton btnQuality;

	@BindView(R.id.iv_image)
	ImageView ivImage;
	@BindView(R.id.channels_group)
	ExpandableListView lvChannelsGroup;
	@BindView(R.id.channels)
	GridView lvChannelsList;
	@BindView(R.id.qualityChooser)
	View qualityChooser;
	@BindView(R.id.tv_song)
	TextView tvSong;

	ChannelsGroupAdapter groupAdapter;
	ChannelsListAdapter listAdapter;
	/**
	 * Bound to the Looper of the thread that builds the fragment; background download and
	 * update-check threads post UI work through it.
	 */
	Handler handler = new Handler();

	MaterialDialog loadingDialog;
	RadioController playbackController;

	RadioList radioList;
	SharedPreferences prefs;
	SearchView searchView;
	RadioChannel currentChannel;

	boolean favoriteMode = false;
	boolean groupView = true;
	String searchText = "";

	/**
	 * Receives playback status for this screen; attached in initData and registered only between
	 * onStart and onStop.
	 */
	PlaybackListener playbackCallback = new PlaybackListener() {

		@Override
		public void onStartPlayback(int idChannel, String channelName) {
			Logger.logAll("PhonePlayerFragment", "onStartPlayback ", idChannel, " ", channelName);
			// Events name channels only by id, so the id is resolved against the current list; an
			// id not found there leaves the UI unchanged.
			currentChannel = radioList.getChannel(idChannel);
			if (currentChannel != null) {
				btnPlay.setImageResource(R.drawable.btn_stop_select);
				listAdapter.setActiveChannel(true, currentChannel.id);
				groupAdapter.setActiveChannel(true, currentChannel.id, currentChannel.genreId);
				LogoLoader.loadLogo(getActivity(), currentChannel, ivImage, null);
			}
		}

			@Override
			public void onSongTitle(int idChannel, String channelName, String songTitle) {
				setSongTitle(songTitle);
			}

			@Override
			public void onStopPlayback(int idChannel, String channelName, boolean success) {
				// Clears both adapters' highlight (id 0) and resets the song line, which
				// setSongTitle turns into the no-title text.
				btnPlay.setImageResource(R.drawable.btn_play_select);
				listAdapter.setActiveChannel(false, 0);
				groupAdapter.setActiveChannel(false, 0, 0);
				setSongTitle("");
			}

		@Override
		public void onBuffering(long percent) {
			Logger.log("Buffered " + percent);
			setSongTitle(getString(R.string.buffering) + percent + "%");
		}

		@Override
		public void onLastStatus(boolean isPlayed, int id, String channelName, String songTitle) {
			Logger.logAll("PhonePlayerFragment", "onLastStatus ", id, " ", channelName);
			currentChannel = radioList.getChannel(id);
			if (currentChannel != null) {
				listAdapter.setActiveChannel(isPlayed, currentChannel.id);
				groupAdapter.setActiveChannel(isPlayed, currentChannel.id, currentChannel.genreId);
				// Stopped state uses the gray play icon rather than the selectable one used by
				// onStopPlayback.
				btnPlay.setImageResource(isPlayed ? R.drawable.btn_stop_select : R.drawable.btn_play_gray);
				LogoLoader.loadLogo(getActivity(), currentChannel, ivImage, null);
				setSongTitle(songTitle);
				// Only this status report scrolls the list, so reopening the screen brings the
				// playing channel into view.
				scrollToActiveChannel();
			}
		}

		@Override
		public void onStartConnecting(int idChannel, String channelName) {
			Logger.logAll("PhonePlayerFragment", "onStartConnecting ", idChannel, " ", channelName);
			// Shows the buffering text with no percentage until onBuffering reports progress.
			setSongTitle(getString(R.string.buffering));
			currentChannel = radioList.getChannel(idChannel);
			if (currentChannel != null) {
				listAdapter.setActiveChannel(true, currentChannel.id);
				groupAdapter.setActiveChannel(true, currentChannel.id, currentChannel.genreId);
				btnPlay.setImageResource(R.drawable.btn_stop_select);
				LogoLoader.loadLogo(getActivity(), currentChannel, ivImage, null);
			}
		}
	};

	View.OnClickListener openLinkListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			LinkUtils.openUrl(getActivity(), Constants.APP_LINK);
		}
	};

	/**
	 * Not read or written by any code in this class.
	 */
	int counter = 0;

	@OnClick(R.id.btn_copy)
	public void btnCopySongClick() {
		copyToClipboard(tvSong.getText().toString());
	}

	@OnClick(R.id.btn_menu_countries)
	public void btnCountriesClick() {
		showCountryDialog();
	}

	@OnClick(R.id.btn_favorites)
	public void btnFavoritesClick() {
		setFavoriteMode(!favoriteMode);
	}

	@OnClick(R.id.btn_hi)
	public void btnHiClick() {
		// Quality levels are 0 low, 1 medium and 2 high, the same values stored under "Quality"
		// and mapped to icons in updateQualityIcon.
		setQuality(2);
	}

	@OnClick(R.id.btn_low)
	public void btnLowClick() {
		setQuality(0);
	}

	@OnClick(R.id.btn_med)
	public void btnMedClick() {
		setQuality(1);
	}

	@OnClick(R.id.btn_next_station)
	public void btnNextStationClick() {
		RadioController.playNext(getActivity());
	}

	@OnClick(R.id.btn_play)
	public void btnPlayClick() {
		playChannel(null);
	}

	@OnClick(R.id.btn_prev_station)
	public void btnPrevStationClick() {
		RadioController.skipPrevious(getActivity());
	}

	@OnClick(R.id.btn_quality)
	public void btnQualityClick() {
		toggleQualityChooser();
	}

	@OnClick(R.id.btn_search)
	public void btnSearchSongClick() {
		LinkUtils.searchSong(getActivity(), tvSong.getText().toString());
	}

	@OnClick(R.id.btn_info)
	public void btnSongMenuClick() {
		showSongMenu();
	}

	@OnClick(R.id.tv_song)
	public void btnSongViewClick() {
		showSongMenu();
	}

	@OnClick(R.id.btn_youtube)
	public void btnYoutubeClick() {
		LinkUtils.searchOnYoutube(getActivity(), tvSong.getText().toString());
	}

	@OnClick(R.id.btn_timer)
	public void btnTimerClick() {
		SleepTimeDialog.newInstance().show(getFragmentManager(), "SleepTimeDialog");
	}

	/**
	 * A null channel means "play what is current"; if nothing has been chosen yet, playback is
	 * left to RadioController.startPlayback.
	 */
	private void playChannel(RadioChannel channel) {
		if (channel == null && currentChannel == null) {
			RadioController.startPlayback(getActivity());
		} else {
			if (channel == null)
				channel = currentChannel;
			Logger.logAll("PhonePlayerFragment", "playChannel ", channel.id, " ", channel.name);
			// Quality defaults to 1 (medium) when never set, which matches the only level allowed
			// without activation.
			final int quality = prefs.getInt("Quality", 1);
			updateQualityIcon(quality);
			// Stores the channel id before playback starts, so it is saved even if the stream
			// later fails.
			prefs.edit().putInt("lastChannelId", channel.id).apply();
			LogoLoader.loadLogo(getActivity(), channel, ivImage, null);
			RadioController.playChannel(getActivity(), channel.id, quality, channel.name);
		}
	}

	private void setQuality(int quality) {
		// Only the medium quality is available without activation
		if (((RadioActivity) getActivity()).isActivated() || quality == 1) {
			updateQualityIcon(quality);
			prefs.edit().putInt("Quality", quality).apply();
			hideQualityChooser();
			// Restarts the current channel so the new quality takes effect at once; with no
			// current channel this goes to startPlayback.
			playChannel(currentChannel);
		} else {
			// The chooser is hidden in both branches, so a refused choice leaves the old quality
			// and icon in place.
			showActivationDialog();
			hideQualityChooser();
		}
	}

	private void copyToClipboard(String text) {
		@SuppressWarnings("deprecation")
		ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setText(text);
		Toast.makeText(getActivity(), text + " " + getString(R.string.copied), Toast.LENGTH_SHORT).show();
	}

	private void updateQualityIcon(int quality) {
		// Values outside 0..2 match no case and leave the icon unchanged.
		switch (quality) {
		case 0:
			btnQuality.setImageResource(R.drawable.btn_quality_low_select);
			break;
		case 1:
			btnQuality.setImageResource(R.drawable.btn_quality_med_select);
			break;
		case 2:
			btnQuality.setImageResource(R.drawable.btn_quality_hi_select);
			break;
		}
	}

		private void setSongTitle(String title) {
			// Null titles are ignored, and so is a title equal to the shown text ignoring case,
			// which avoids resetting the marquee on repeated metadata.
			if (title == null || tvSong.getText().toString().equalsIgnoreCase(title)) {
				return;
			}
			// An empty title shows a placeholder; because the placeholder differs from "", a later
			// empty title sets it again.
			if (title.length() < 1)
				tvSong.setText(getString(R.string.there_is_no_song_title));
			else
				tvSong.setText(title);
		}

	/**
	 * Shows one of the two list widgets and hides the other, then switches RadioList's mode,
	 * redraws and saves the choice as "groupView".
	 */
	private void setGroupView(boolean enabled) {
		if (enabled) {
			lvChannelsGroup.setVisibility(View.VISIBLE);
			if (lvChannelsList.getVisibility() == View.VISIBLE)
				lvChannelsList.setVisibility(View.GONE);
		} else {
			lvChannelsList.setVisibility(View.VISIBLE);
			if (lvChannelsGroup.getVisibility() == View.VISIBLE)
				lvChannelsGroup.setVisibility(View.GONE);
		}
		groupView = enabled;
		radioList.setGroupMode(enabled);
		refreshChannels();
		prefs.edit().putBoolean("groupView", enabled).apply();
	}

	public static Fragment newInstance() {
		PhonePlayerFragment f = new PhonePlayerFragment();
		f.setArguments(new Bundle());
		return f;
	}

	/**
	 * With fromServer false, or when the list is still empty, a full download always runs; for
	 * example the menu's update item always downloads. With a loaded list and fromServer true,
	 * only a date check runs, and only if "pref_list_update" (default true) is on.
	 */
	private void updateChannelList(boolean fromServer) {
		if (!RadioList.getInstance().isEmpty() && fromServer) {
			if (prefs.getBoolean("pref_list_update", true) && fromServer) {
				checkListUpdate();
			}
		} else {
			downloadChannelList();
		}
	}

	private void setupViews() {
		// Selecting the TextView is what lets a marquee-style song title scroll.
		tvSong.setSelected(true);

		groupAdapter = new ChannelsGroupAdapter(getActivity());
		listAdapter = new ChannelsListAdapter(getActivity());
		lvChannelsGroup.setAdapter(groupAdapter);
		lvChannelsGroup.setGroupIndicator(null);
		lvChannelsGroup.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {

				// Returning false lets the ExpandableListView handle expand and collapse itself.
				return false;
			}
		});
		// groupView still holds its earlier value here, since the saved preference is read a few
		// lines below.
		if (!favoriteMode && !radioList.isEmpty() && groupView && !groupAdapter.isEmpty()) {
			lvChannelsGroup.expandGroup(0);
		}
		lvChannelsGroup.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
				// Group position is mapped to a genre and child position to a channel in that
				// genre, so the adapter's ordering must match RadioList.getGenres and getByGenre.
				List<RadioChannel> channels = radioList.getByGenre(radioList.getGenres().get(groupPosition).id);
				RadioChannel channel = channels.get(childPosition);
				playChannel(channel);
				return true;
			}
		});

		lvChannelsList.setAdapter(listAdapter);
		lvChannelsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Grid positions index straight into radioList.getList(), which must be the same
				// filtered list the grid adapter shows.
				RadioChannel channel = radioList.getList().get(i);
				playChannel(channel);
			}
		});
		// Reads the saved view mode (default grouped) and applies it, which also sets RadioList's
		// group mode and triggers the first refresh.
		groupView = prefs.getBoolean("groupView", true);
		setGroupView(groupView);
		updateQualityIcon(prefs.getInt("Quality", 1));
	}

	private void updateCountry() {
		// A selected country id of -1 means no filter, shown as the all-countries title.
		setTitle(radioList.getSelectedCountryId() != -1 ? radioList.getSelectedCountry() : getString(R.string.all_countries));
	}

	private void hideQualityChooser() {
		Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right);
		qualityChooser.startAnimation(animation);
		qualityChooser.setVisibility(View.INVISIBLE);
		// Brings back the quality button that toggleQualityChooser hid while the chooser was open.
		btnQuality.setVisibility(View.VISIBLE);
	}

	private void downloadChannelList() {
		// The progress dialog is not cancelable, so the user waits until the download thread
		// finishes.
		loadingDialog = new MaterialDialog.Builder(getActivity()).progress(true, 0).content(R.string.loading_list).theme(Theme.DARK)
						.cancelable(false).show();

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					boolean ok = RadioList.getInstance().downloadZip("http://lists.example/player/listradio_zip/GetZipList_new.php", new ListDownloadListener() {
						@Override
						public void onDownloaded(boolean newList) {
							// Only a new list records the update time and redraws; an unchanged
							// download leaves the saved timestamp as it was, so later date checks
							// compare against the last real change.
							if (newList) {
								prefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
								reloadListOnUi();
							}
						}
					});
					// Fall back to the mirror when the main server fails
					if (!ok) {
						ok = RadioList.getInstance().downloadZip("http://lists-mirror.example/player/listradio_zip/GetZipList_new.php", new ListDownloadListener() {
							@Override
							public void onDownloaded(boolean newList) {
								if (newList) {
									prefs.edit().putLong("lastUpdateTime", System.currentTimeMillis()).apply();
									reloadListOnUi();
								}
							}
						});
						// The error toast appears only after both the main and mirror sources have
						// failed; an exception skips it and goes straight to closing the dialog.
						if (!ok) {
							showDownloadError();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Runs after success, failure or exception, so the blocking dialog is always
				// closed.
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
			}
		}).start();
	}

	private void checkListUpdate() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// Only the response headers are used here; the body is never read.
					URL url = new URL("http://stream.lists.example/list/list_ru/list_old_ru.zip");
					HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
					urlConnection.setDoInput(true);
					urlConnection.connect();
	                // A missing Last-Modified header gives 0, which is not greater than the stored
	                // time (also 0 by default), so no download is started.
	                long lastUpdateTime = urlConnection.getHeaderFieldDate("Last-Modified", 0);
					urlConnection.disconnect();
		            Logger.log("PhonePlayerFragment","New list date " + new Date(lastUpdateTime));
					Logger.log("PhonePlayerFragment","App list date " + new Date(prefs.getLong("lastUpdateTime", 0)));
					// For example, a server date one day newer than the stored "lastUpdateTime"
					// posts a full download; an equal or older date logs that no update is needed.
					if (lastUpdateTime > prefs.getLong("lastUpdateTime", 0)) {
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The download is skipped if the fragment is no longer visible by
								// the time the check returns.
								if (isVisible()) {
									updateChannelList(false);
								}
							}
						});
					} else {
						System.out.println("no need to update radio list");
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void showDownloadError() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				Toast.makeText(getActivity(), R.string.error_unable_to_download_list, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void reloadListOnUi() {
		handler.post(new Runnable() {

			@Override
			public void run() {
				// Passing true re-expands the first group after the new data is shown.
				refreshChannelList(true);
			}
		});
	}

	private void scrollToActiveChannel() {
		if (currentChannel != null && prefs.getBoolean("pref_scroll_to_active_station", true)) {
			groupAdapter.scrollToChannel(lvChannelsGroup, currentChannel);
			listAdapter.scrollToChannel(lvChannelsList, currentChannel);
		}
	}

	@Override
	protected void releaseViews() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		// Clears RadioList's shared search filter so other screens do not inherit this screen's
		// query; searchText in the fragment is kept.
		radioList.setSearchText("");
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		// radioList and prefs must be set first, because setupViews, setFavoriteMode and
		// refreshChannels all read them.
		radioList = RadioList.getInstance();
		prefs = getActivity().getSharedPreferences("PCRadio", Context.MODE_PRIVATE);
		favoriteMode = prefs.getBoolean("favoriteMode", false);

		// Country filtering is only restored once a list exists; an empty list is filled later by
		// the download.
		if (!radioList.isEmpty()) {
			radioList.setCurrentCountryId(prefs.getInt("currentCountryId", -1));
			updateCountry();
		}
		radioList.showFavorite(favoriteMode);
		setupViews();
		// setFavoriteMode re-checks that favorites exist and falls back to the full list with a
		// toast when none do.
		if (favoriteMode) {
			setFavoriteMode(true);
		} else {
			refreshChannels();
		}

		// Only a fresh start contacts the server; recreation after a configuration change reuses
		// the loaded list.
		if (savedInstanceState == null) {
			updateChannelList(true);
		}

		playbackController = new RadioController(getActivity(), playbackCallback);
	}

	@Override
	protected void populateMenu(final Menu menu) {
		MenuItem searchMenuItem = menu.findItem(R.id.menu_item_search);
		searchView = (SearchView) searchMenuItem.getActionView();
		if (searchView != null) {
			searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
				@Override
				public boolean onQueryTextChange(String newText) {
					// Queries shorter than three characters clear the filter, so typing "ab" shows
					// the full list and "abc" filters it.
					if (newText.length() < 3) {
						searchText = "";
						applySearchFilter();
					} else {
						searchText = newText;
						applySearchFilter();
					}
					return true;
				}

				@Override
				public boolean onQueryTextSubmit(String query) {
					// A submitted query filters at any length, unlike text changes.
					searchText = query;
					applySearchFilter();
					return true;
				}
			});
			searchView.setOnCloseListener(new SearchView.OnCloseListener() {
				@Override
				public boolean onClose() {
					searchText = "";
					applySearchFilter();
					return false;
				}
			});
			// When the menu is rebuilt with an active search, the search view is reopened with the
			// same text without firing a new submit.
			if (!TextUtils.isEmpty(searchText)) {
				searchView.setIconified(false);
				searchView.setQuery(searchText, false);
				searchView.clearFocus();
			}
			View closeIcon = searchView.findViewById(R.id.search_close_btn);
			closeIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Clears the query, which fires onQueryTextChange with "" and so removes the
					// filter, then collapses the view.
					searchView.setQuery("", false);
					searchView.onActionViewCollapsed();
				}
			});
		}
	}

	public void refreshChannelList(boolean restore) {
		// Does nothing while the fragment is not visible; only the adapter of the active view mode
		// is invalidated.
		if (isVisible()) {
			updateCountry();
			if (groupView) {
				groupAdapter.notifyDataSetInvalidated();
				if (restore && groupAdapter.getGroupCount() > 0) {
					lvChannelsGroup.expandGroup(0, true);
				}
			} else {
				listAdapter.notifyDataSetInvalidated();
			}
		}
	}

	@Override
	protected int getLayoutRes() {
		return R.layout.fragment_phone_player;
	}

	@Override
	protected void saveState(Bundle out) {
		if (lvChannelsGroup != null) {
			int count = groupAdapter.getGroupCount();
			// Records one expanded flag per group at save time, together with the scroll position
			// of the group list.
			boolean expandedGroups[] = new boolean[count];
			for (int i = 0; i < count; i++) {
				expandedGroups[i] = lvChannelsGroup.isGroupExpanded(i);
			}

			int firstVisible = lvChannelsGroup.getFirstVisiblePosition();
			out.putBooleanArray("outstate:expanded_groups", expandedGroups);
			out.putInt("outstate:first_visible", firstVisible);
		}
	}

        protected void setFavoriteMode(boolean enabled) {
            // Enabling with no favorites calls this method again with false, so the full list is
            // shown and saved instead, then the toast explains why.
            if (enabled && !RadioList.getInstance().haveFavs()) {
                setFavoriteMode(false);
                Toast.makeText(getActivity(), R.string.cannot_display_favorites, Toast.LENGTH_SHORT).show();
                return;
            }
            favoriteMode = enabled;

			if (favoriteMode) {
				btnFavorites.setImageResource(R.drawable.btn_lists_fav_select);
			} else {
				btnFavorites.setImageResource(R.drawable.btn_lists_all_select);
			}
            prefs.edit().putBoolean("favoriteMode", enabled).apply();
            radioList.showFavorite(enabled);
            refreshChannels();
            // After switching lists, the playing channel is scrolled into view if the scroll
            // preference allows it.
            scrollToActiveChannel();
        }

	@Override
	protected int getMenuRes() {
		return R.menu.main;
	}

	@Override
	protected void restoreState(Bundle savedInstanceState) {
		// Saved flags beyond the current group count are skipped; for example 5 saved flags
		// against 3 groups expand only groups 0 to 2.
		boolean expandedGroups[] = savedInstanceState.getBooleanArray("outstate:expanded_groups");
		if (expandedGroups != null) {
			for (int i = 0; i < expandedGroups.length; i++) {
				if (expandedGroups[i] && i < groupAdapter.getGroupCount()) {
					lvChannelsGroup.expandGroup(i);
				}
			}
			int firstVisible = savedInstanceState.getInt("outstate:first_visible");
			lvChannelsGroup.setSelection(firstVisible);
		}
	}

	public void refreshChannels() {
		refreshChannelList(false);
	}

	protected void showCountryDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

		builder.setTitle(R.string.choose_country_title);

		List<CharSequence> countryNames = new ArrayList<>();
		final List<CountryItem> countries = radioList.getCountries();
		// Position 0 is the all-countries entry, so country index i appears at dialog position i +
		// 1; a selected country at index 2 is checked at position 3.
		countryNames.add(getString(R.string.all_countries));
		int selectedId = 0;
		for (int i = 0; i < countries.size(); i++) {
			countryNames.add(countries.get(i).name);
			if (countries.get(i).id == radioList.getSelectedCountryId())
				selectedId = i + 1;
		}
		// The array is sized one short, so toArray allocates a larger one to hold all entries.
		builder.setSingleChoiceItems(countryNames.toArray(new CharSequence[countries.size()]),
						selectedId, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Position 0 maps back to -1 (no country filter); any other
								// position maps to countries.get(which - 1).
								if (which == 0)
									radioList.setCurrentCountryId(-1);
								else
									radioList.setCurrentCountryId(countries.get(which - 1).id);
								updateCountry();
								prefs.edit().putInt("currentCountryId", radioList.getSelectedCountryId()).apply();
								// If the new country leaves favorite mode with no genres to show,
								// favorites are turned off instead of showing an empty list.
								if (favoriteMode && radioList.getGenres().size() == 0)
									setFavoriteMode(false);
								else
									refreshChannels();
								dialog.dismiss();
							}
						});
		builder.setNegativeButton(R.string.do_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});

		builder.create().show();
	}

	protected void applySearchFilter() {
		// Apostrophes are stripped before the text reaches RadioList; the fragment keeps the raw
		// text for restoring the search view.
		radioList.setSearchText(searchText.replaceAll("'", ""));
		refreshChannelList(true);
		// The count toast is shown only for a non-empty search, after the list has been refreshed.
		if (!searchText.equalsIgnoreCase(""))
			Toast.makeText(getActivity(), getString(R.string.found) + " " + radioList.getList().size(), Toast.LENGTH_SHORT).show();
	}

        public void showActivationDialog() {
            ((RadioActivity) getActivity()).showActivateDialog(ivImage);
        }

        protected void toggleQualityChooser() {
            Animation animation;
            // The quality button stays hidden while the chooser is open; hideQualityChooser shows
            // it again.
            btnQuality.setVisibility(View.INVISIBLE);
            if (qualityChooser.getVisibility() == View.VISIBLE) {
                hideQualityChooser();
            } else {
                animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left);
                qualityChooser.startAnimation(animation);
                qualityChooser.setVisibility(View.VISIBLE);
            }
        }

		protected void showSongMenu() {
			// The song text is captured when the menu opens, so an item acts on that title even if
			// a new one arrives meanwhile.
			final String song = tvSong.getText().toString();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.ttl_title_menu);

			builder.setItems(R.array.song_menu, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int item) {
					// Item positions follow the order of the song_menu array: 0 searches the song,
					// 1 searches YouTube, 2 copies it.
					switch (item) {
					case 0:
						LinkUtils.searchSong(getActivity(), song);
						break;
					case 1:
						LinkUtils.searchOnYoutube(getActivity(), song);
						break;
					case 2:
						copyToClipboard(song);
						break;
					}
				}
			});
			builder.create().show();
		}

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items not handled below return false so other handlers can process them.
        super.onOptionsItemSelected(item);
        switch(item.getItemId()) {
            case R.id.menu_item_settings:
                showFragment(SettingsFragment.newInstance(), true);
                return true;
                
			case R.id.menu_item_equalizer:
				showFragment(EQSettingsFragment.newInstance(), true);
				return true;
				
			case R.id.menu_item_updatelist:
				// Passing false forces a full download instead of the date check.
				updateChannelList(false);
				return true;
				
			case R.id.menu_item_viewmode_group:
				setGroupView(true);
				return true;

			case R.id.menu_item_viewmode_list:
				setGroupView(false);
				return true;
        }
        return false;
    }
    
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Only the option for the other view mode is visible, so the menu always offers a switch.
		menu.findItem(R.id.menu_item_viewmode_list).setVisible(groupView);
		menu.findItem(R.id.menu_item_viewmode_group).setVisible(!groupView);
		// The equalizer item is hidden only when the player preference is exactly "Basic"; the
		// default "Advanced" shows it.
		if (prefs.getString("pref_radio_player", "Advanced").equals("Basic"))
			menu.findItem(R.id.menu_item_equalizer).setVisible(false);
		else
			menu.findItem(R.id.menu_item_equalizer).setVisible(true);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Playback events reach playbackCallback only while the fragment is started; unregister in
		// onStop stops UI updates to a hidden screen.
		playbackController.register();
	}

	@Override
	public void onStop() {
		super.onStop();
		playbackController.unregister();
	}
}
