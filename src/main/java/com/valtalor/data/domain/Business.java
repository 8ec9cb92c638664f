package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * One entry of the home page grid: icon, name and the screen code (Const) it opens.
 */
public class Business implements Serializable {
	private int image;
	private String name = "";
	private int busID;

	public Business(int image, String name, int busID) {
		this.image = image;
		this.name = name;
		this.busID = busID;
	}

	public int getImage() {
		return image;
	}

	public String getName() {
		return name;
	}

	public int getBusID() {
		return busID;
	}
}
