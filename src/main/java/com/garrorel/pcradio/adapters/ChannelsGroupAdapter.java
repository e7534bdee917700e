/*
 * Backs an expandable list with the RadioList singleton: groups are the genres that have a shown
 * channel, and children are the shown channels of each genre. Every count and item is recomputed
 * from RadioList on each call, so filter changes appear once notifyDataSetChanged runs. Rows are
 * built by ChannelsListAdapter.bindRow, and setActiveChannel marks the playing channel for
 * highlighting.
 */
package com.garrorel.pcradio.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.garrorel.pcradio.data.GenreItem;
import com.garrorel.pcradio.data.RadioChannel;
import com.garrorel.pcradio.data.RadioList;

import java.util.List;

/** The shown channels grouped by genre. */
public class ChannelsGroupAdapter extends BaseExpandableListAdapter {

	final Context context;
	final RadioList radioList = RadioList.getInstance();
	boolean active;
	int activeId;

	public ChannelsGroupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getGroupCount() {
		return radioList.getGenres().size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return radioList.getByGenre(getGroup(groupPosition).id).size();
	}

	@Override
	public GenreItem getGroup(int groupPosition) {
		return radioList.getGenres().get(groupPosition);
	}

	@Override
	public RadioChannel getChild(int groupPosition, int childPosition) {
		return radioList.getByGenre(getGroup(groupPosition).id).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return getGroup(groupPosition).id;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).id;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getGroup(groupPosition).name);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		RadioChannel channel = getChild(groupPosition, childPosition);
		// A row is highlighted only while playback is active and its id matches. Toggling a
		// favourite redraws the whole list, which also drops the channel when favourites-only mode
		// now hides it.
		return ChannelsListAdapter.bindRow(context, channel, convertView, parent, active && channel.id == activeId, new Runnable() {
			@Override
			public void run() {
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	/**
	 * Stores the state read by getChildView and redraws. The highlight follows the channel id
	 * alone, in whichever group that channel is shown.
	 */
	public void setActiveChannel(boolean active, int channelId, int genreId) {
		this.active = active;
		activeId = channelId;
		notifyDataSetChanged();
	}

	/** Expands the channel's genre and selects its row. */
	public void scrollToChannel(ExpandableListView list, RadioChannel channel) {
		List<GenreItem> genres = radioList.getGenres();
		for (int group = 0; group < genres.size(); group++) {
			// Stops at the first matching genre. A channel that the filters hide gives index -1,
			// so nothing is expanded or selected.
			if (genres.get(group).id == channel.genreId) {
				int child = radioList.getByGenre(channel.genreId).indexOf(channel);
				if (child >= 0) {
					list.expandGroup(group);
					list.setSelectedChild(group, child, true);
				}
				return;
			}
		}
	}
}
