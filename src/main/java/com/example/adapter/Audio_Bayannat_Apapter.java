package com.example.adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Title rows of list_items_video_audio, built as VideoAdpater builds them.
 */
public class Audio_Bayannat_Apapter extends VideoAdpater {

	public Audio_Bayannat_Apapter(Context context, ArrayList<HashMap<String, String>> arrayList) {
		super(context, arrayList);
	}
}
