/*
 * Wires the views of a PhonePlayerFragment layout to its fields and click methods, and undoes that
 * wiring. The constructor looks up each id in the source view, stores the typed view in the
 * fragment's field where one exists, and attaches a debouncing click listener that calls the
 * matching fragment method; every clicked view is also kept here so unbind can detach its
 * listener. unbind may run once, after which the fragment's view fields and all listeners are
 * cleared.
 */
package com.garrorel.pcradio.fragments;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.garrorel.pcradio.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PhonePlayerFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the bindings as already cleared.
   */
  private PhonePlayerFragment target;

  /**
   * Views kept only so unbind can remove their click listeners; several of them, such as the
   * station and quality-level buttons, have no field on the fragment.
   */
  private View viewPlay;

  private View viewSong;

  private View viewQuality;

  private View viewFavorites;

  private View viewNextStation;

  private View viewPrevStation;

  private View viewTimer;

  private View viewCountries;

  private View viewYoutube;

  private View viewCopySong;

  private View viewSearchSong;

  private View viewSongMenu;

  private View viewLow;

  private View viewMed;

  private View viewHi;

  @UiThread
  public PhonePlayerFragment_ViewBinding(final PhonePlayerFragment target, View source) {
    this.target = target;

    // findRequiredView and its typed variants throw if the id is missing from the layout, naming
    // the field or method in the message, so a layout lacking any of these ids fails here rather
    // than later.
    target.ivImage = Utils.findRequiredViewAsType(source, R.id.iv_image, "field 'ivImage'", ImageView.class);
    // Reused for each clickable view; the previous value is already saved in its own field before
    // the next lookup.
    View view;
    view = Utils.findRequiredView(source, R.id.btn_play, "field 'btnPlay' and method 'btnPlayClick'");
    // castView throws if the found view is not an ImageButton.
    target.btnPlay = Utils.castView(view, R.id.btn_play, "field 'btnPlay'", ImageButton.class);
    viewPlay = view;
    // DebouncingOnClickListener drops a click that arrives before the previous one has been reset
    // on the main thread, so repeated taps delivered together reach btnPlayClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPlayClick();
      }
    });
    target.lvChannelsGroup = Utils.findRequiredViewAsType(source, R.id.channels_group, "field 'lvChannelsGroup'", ExpandableListView.class);
    target.lvChannelsList = Utils.findRequiredViewAsType(source, R.id.channels, "field 'lvChannelsList'", GridView.class);
    // The song text is both a field and a click target, so it gets a field assignment and a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_song, "field 'tvSong' and method 'btnSongViewClick'");
    target.tvSong = Utils.castView(view, R.id.tv_song, "field 'tvSong'", TextView.class);
    viewSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSongViewClick();
      }
    });
    // Kept as a plain View, with no cast and no listener.
    target.qualityChooser = Utils.findRequiredView(source, R.id.qualityChooser, "field 'qualityChooser'");
    view = Utils.findRequiredView(source, R.id.btn_quality, "field 'btnQuality' and method 'btnQualityClick'");
    target.btnQuality = Utils.castView(view, R.id.btn_quality, "field 'btnQuality'", ImageButton.class);
    viewQuality = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnQualityClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_favorites, "field 'btnFavorites' and method 'btnFavoritesClick'");
    target.btnFavorites = Utils.castView(view, R.id.btn_favorites, "field 'btnFavorites'", ImageButton.class);
    viewFavorites = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnFavoritesClick();
      }
    });
    // From here on the views are only click targets, so nothing is assigned on the fragment and
    // the lookup message names just the method.
    view = Utils.findRequiredView(source, R.id.btn_next_station, "method 'btnNextStationClick'");
    viewNextStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnNextStationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_prev_station, "method 'btnPrevStationClick'");
    viewPrevStation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnPrevStationClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_timer, "method 'btnTimerClick'");
    viewTimer = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnTimerClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_menu_countries, "method 'btnCountriesClick'");
    viewCountries = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCountriesClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_youtube, "method 'btnYoutubeClick'");
    viewYoutube = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnYoutubeClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_copy, "method 'btnCopySongClick'");
    viewCopySong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCopySongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_search, "method 'btnSearchSongClick'");
    viewSearchSong = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSearchSongClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_info, "method 'btnSongMenuClick'");
    viewSongMenu = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnSongMenuClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_low, "method 'btnLowClick'");
    viewLow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnLowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_med, "method 'btnMedClick'");
    viewMed = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnMedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_hi, "method 'btnHiClick'");
    viewHi = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnHiClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhonePlayerFragment target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the cleared state is recorded even if a later step throws.
    this.target = null;

    // Only the views that have fragment fields are nulled here; the views held by this class are
    // handled below.
    target.ivImage = null;
    target.btnPlay = null;
    target.lvChannelsGroup = null;
    target.lvChannelsList = null;
    target.tvSong = null;
    target.qualityChooser = null;
    target.btnQuality = null;
    target.btnFavorites = null;

    // Each listener captures the fragment, so removing it stops a view that outlives the binding
    // from calling into the fragment.
    viewPlay.setOnClickListener(null);
    viewPlay = null;
    viewSong.setOnClickListener(null);
    viewSong = null;
    viewQuality.setOnClickListener(null);
    viewQuality = null;
    viewFavorites.setOnClickListener(null);
    viewFavorites = null;
    viewNextStation.setOnClickListener(null);
    viewNextStation = null;
    viewPrevStation.setOnClickListener(null);
    viewPrevStation = null;
    viewTimer.setOnClickListener(null);
    viewTimer = null;
    viewCountries.setOnClickListener(null);
    viewCountries = null;
    viewYoutube.setOnClickListener(null);
    viewYoutube = null;
    viewCopySong.setOnClickListener(null);
    viewCopySong = null;
    viewSearchSong.setOnClickListener(null);
    viewSearchSong = null;
    viewSongMenu.setOnClickListener(null);
    viewSongMenu = null;
    viewLow.setOnClickListener(null);
    viewLow = null;
    viewMed.setOnClickListener(null);
    viewMed = null;
    viewHi.setOnClickListener(null);
    viewHi = null;
  }
}
