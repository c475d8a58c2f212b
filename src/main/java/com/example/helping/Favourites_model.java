/*
 * Holds one favourite bayaan (id, title, path and image), filled through constructors or setters,
 * in the shape DBHandler stores and reads back.
 */
package com.example.helping;

public class Favourites_model {

	/**
	 * The bayaan id stored in the table's id column, not the row key; it stays 0 when the
	 * title-first constructor is used.
	 */
	int _id;
	String bayanTitle;
	String bayanImage;
	String bayanPath;
	String bayanAlbum;

	// Empty constructor
	public Favourites_model() {

	}

	// constructor
	public Favourites_model(int id, String title, String path,
			String imagePath) {
		this._id = id;
		this.bayanTitle = title;
		this.bayanPath = path;
		this.bayanImage = imagePath;
	}

	public Favourites_model( String title, String path, String album,
			String imagePath) {
		this.bayanTitle = title;
		this.bayanPath = path;
		this.bayanImage = imagePath;
	}


	// getting ID
	public int getID() {
		return this._id;
	}

	// setting id
	public void setID(int key_id) {
		this._id = key_id;
	}

	// getting name
	public String get_bayaanTitle() {
		return this.bayanTitle;
	}

	// setting name
	public void set_bayaanTitle(String title) {
		this.bayanTitle = title;
	}

	// getting image
	public String get_image() {
		return this.bayanImage;
	}

	// setting image
	public void set_image(String image) {
		this.bayanImage = image;
	}

	// getting path
	public String get_bayanPath() {
		return this.bayanPath;
	}

	// setting path
	public void set_path(String path) {
		this.bayanPath = path;
	}

}
