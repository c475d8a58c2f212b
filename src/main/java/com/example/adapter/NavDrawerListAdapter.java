/*
 * Supplies the drawer's rows from a list of NavDrawerItem, showing each item's icon resource and
 * title in the list_items_video_audio layout. getView inflates a row only when the ListView passes
 * no recycled one. It then sets both the image and the text every time, so a reused row never
 * keeps the previous item's content.
 */
package com.example.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.NavDrawerItem;
import tariq.jameel.bayaan.mulaana.video.audio.lecture.R;

/**
 * Drawer rows, each with its icon and title, in the list row layout.
 */
public class NavDrawerListAdapter extends BaseAdapter {
	Context context;
	ArrayList<NavDrawerItem> navDrawerItems;

	public NavDrawerListAdapter(Context context, ArrayList<NavDrawerItem> navDrawerItems) {
		this.context = context;
		this.navDrawerItems = navDrawerItems;
	}

	@Override
	public int getCount() {
		return navDrawerItems.size();
	}

	@Override
	public Object getItem(int position) {
		return navDrawerItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Items carry no id of their own, so a row's position serves as its id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Passing false leaves attaching to the ListView, while the parent still supplies the
			// layout params.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_items_video_audio, parent, false);
		}
		((ImageView) convertView.findViewById(R.id.iv)).setImageResource(navDrawerItems.get(position).getIcon());
		((TextView) convertView.findViewById(R.id.tvBayaanTitle)).setText(navDrawerItems.get(position).getTitle());
		return convertView;
	}
}
