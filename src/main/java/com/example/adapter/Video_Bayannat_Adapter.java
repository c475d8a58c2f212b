package com.example.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title rows of list_items_video_audio, built as VideoAdpater builds them.
 */
public class Video_Bayannat_Adapter extends VideoAdpater {

	public Video_Bayannat_Adapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
		super(context, arrayList);
	}
}
