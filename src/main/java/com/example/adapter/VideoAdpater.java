/*
 * A list adapter that shows video entries, each a map of string keys, as rows with a title and a
 * thumbnail that Picasso loads from "thumbnail_120_url". getView inflates a row or reuses a
 * recycled one and points the one adapter-wide ViewHolder at its views. It then fills them from
 * the map at that position and hides the favourite icon. The list is held by reference, so changes
 * to it show once the adapter is told its data changed.
 */
package com.example.adapter;

import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.helping.DBHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.R;

public class VideoAdpater extends BaseAdapter {
	Context context;
	/**
	 * One holder serves every row. Its fields are reassigned on each getView call, so it only ever
	 * points at the row built last.
	 */
	ViewHolder holder;
	Date date;
	ArrayList<HashMap<String, String>> data;
	LayoutInflater inflater;
	DBHandler dbHandler;

	public VideoAdpater(Context context,
			ArrayList<HashMap<String, String>> arrayList) {
		super();
		this.context = context;
		this.data = arrayList;
		dbHandler = new DBHandler(this.context);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		holder = new ViewHolder();
	}

	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so a row's id changes when entries are inserted or
		// removed before it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A row is inflated only when no recycled view is offered. Recycled rows keep their old
		// image and text until they are overwritten below.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_items_video_audio,
					parent, false);
		}
		holder.ivImage = (ImageView) convertView.findViewById(R.id.iv);
		holder.imgfav = (ImageView) convertView.findViewById(R.id.fav);
		holder.tvBayaanTitle = (TextView) convertView
				.findViewById(R.id.tvBayaanTitle);

		HashMap<String, String> temp = data.get(position);
		holder.imgfav.setVisibility(View.GONE);
		holder.tvBayaanTitle.setText(temp.get("title"));
		// A missing or empty URL takes the else branch, which clears the image instead of loading
		// one.
		if (temp.get("thumbnail_120_url") != null
				&& !temp.get("thumbnail_120_url").equals("")) {
			Picasso.with(this.context)
					.load(temp.get("thumbnail_120_url"))
					.into(holder.ivImage);
		} else {
			// a reused row drops the image of the row it showed before
			Picasso.with(this.context).cancelRequest(holder.ivImage);
			holder.ivImage.setImageDrawable(null);
		}

		return convertView;
	}

	/**
	 * Splits seconds into hours, minutes and seconds with no zero padding. For example, 3725 gives
	 * 62 minutes with 5 seconds left, then 1 hour and 2 minutes, so "1:2:5". An input of 65 gives
	 * "1:5", because the hour part is dropped when it is zero.
	 */
	private static String timeConversion(int totalSeconds) {

		final int MINUTES_IN_AN_HOUR = 60;
		final int SECONDS_IN_A_MINUTE = 60;

		int seconds = totalSeconds % SECONDS_IN_A_MINUTE;
		int totalMinutes = totalSeconds / SECONDS_IN_A_MINUTE;
		int minutes = totalMinutes % MINUTES_IN_AN_HOUR;
		int hours = totalMinutes / MINUTES_IN_AN_HOUR;

		if (hours > 0)
			return hours + ":" + minutes + ":" + seconds;
		else
			return minutes + ":" + seconds;
	}

	/**
	 * Treats the input as Unix seconds and multiplies by 1000 for Calendar, then formats
	 * day-month-year. For example, 86400 gives "02-01-1970" in a UTC time zone.
	 */
	private String getDate(long time) {
		Calendar cal = Calendar.getInstance(Locale.ENGLISH);
		cal.setTimeInMillis(time * 1000);
		String date = DateFormat.format("dd-MM-yyyy", cal).toString();
		return date;
	}

	private class ViewHolder {
		ImageView ivImage;
		TextView tvBayaanTitle;
		ImageView imgfav;

	}

}
