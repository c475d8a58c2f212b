/*
 * Holds a static MainActivity reference that any class can reach as Data.act.
 */
package com.example.helping;

import java.io.Serializable;

import tariq.jameel.bayaan.mulaana.video.audio.lecture.MainActivity;

public class Data implements Serializable {

	public static MainActivity act;

	private static final long serialVersionUID = 1L;
}
