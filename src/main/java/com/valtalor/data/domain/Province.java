/*
 * A province holds its id, its name and a list of City entries. The list is created empty together
 * with the object and has no setter, so getCities never returns null.
 */
package com.valtalor.data.domain;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A province with the cities the fee services support.
 */
public class Province implements Serializable {
	private String id = "";
	private String name = "";
	private ArrayList<City> cities = new ArrayList<City>();

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list, not a copy, so anything the caller adds or removes shows up in this
	 * Province.
	 */
	public ArrayList<City> getCities() {
		return cities;
	}

	public void addCity(City city) {
		cities.add(city);
	}
}
