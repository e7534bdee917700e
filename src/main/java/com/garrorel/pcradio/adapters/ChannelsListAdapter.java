/*
 * Backs a flat grid of the channels that RadioList currently shows, in list order. It also
 * supplies the static bindRow that this adapter and ChannelsGroupAdapter both use for their rows.
 * The shown list is refiltered on each call, so positions follow the current country, favourite
 * and search filters, and setActiveChannel stores which channel is playing so bindRow can
 * highlight it.
 */
package com.garrorel.pcradio.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import util.LogoLoader;

import com.garrorel.pcradio.R;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;
import com.garrorel.pcradio.popup.ActionPopup;
import com.garrorel.pcradio.popup.ChannelInfoPopup;

/** The shown channels as one flat list. */
public class ChannelsListAdapter extends BaseAdapter {

	final Context context;
	final RadioList radioList = RadioList.getInstance();
	boolean active;
	int activeId;

	public ChannelsListAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return radioList.getList().size();
	}

	@Override
	public RadioChannel getItem(int position) {
		return radioList.getList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return getItem(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RadioChannel channel = getItem(position);
		// The highlight needs both active playback and a matching id, and favoriteChanged redraws
		// the grid after a star toggle.
		return bindRow(context, channel, convertView, parent, active && channel.id == activeId, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	public void setActiveChannel(boolean active, int channelId) {
		this.active = active;
		activeId = channelId;
		notifyDataSetChanged();
	}

	public void scrollToChannel(GridView grid, RadioChannel channel) {
		// indexOf compares by identity, since RadioChannel defines no equals. A channel outside
		// the current filters gives -1, and the grid does not move.
		int position = radioList.getList().indexOf(channel);
		if (position >= 0) {
			grid.setSelection(position);
		}
	}

	/**
	 * A channel row: logo (opens the channel's info), name and favourite star (opens the popup that
	 * toggles the favourite, then runs favoriteChanged). The playing row is highlighted.
	 */
	static View bindRow(Context context, final RadioChannel channel, View row, ViewGroup parent, boolean highlighted,
			final Runnable favoriteChanged) {
		// Recycled rows keep their earlier text, colour and listeners, so every field below is set
		// again on each bind, including a transparent background for rows that are not
		// highlighted.
		if (row == null) {
			row = LayoutInflater.from(context).inflate(R.layout.item_channel, parent, false);
		}
		row.setBackgroundColor(highlighted ? context.getResources().getColor(R.color.bgActive) : Color.TRANSPARENT);
		((TextView) row.findViewById(R.id.name)).setText(channel.name);
		TextView star = (TextView) row.findViewById(R.id.star);
		// The star reads the favourite set from preferences at bind time, so it changes only after
		// favoriteChanged triggers a redraw.
		star.setText(RadioList.getInstance().isFavorite(channel.id) ? "\u2605" : "\u2606");
		star.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ActionPopup(view, new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						RadioList.getInstance().toggleFavorite(channel.id);
						favoriteChanged.run();
					}
				}).show();
			}
		});
		ImageView logo = (ImageView) row.findViewById(R.id.logo);
		LogoLoader.loadLogo(context, channel, logo, null);
		logo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new ChannelInfoPopup(view, channel).show();
			}
		});
		return row;
	}
}
