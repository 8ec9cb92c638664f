/*
 * Province list result filled by addProvince and received by Task_GetProvinces. getProvinces
 * returns the same list, not a copy.
 */
package com.valtalor.https.result;

import com.valtalor.data.domain.Province;

import java.util.ArrayList;

public class RE_SupportProvince extends RE_Common{
	
	private ArrayList<Province> provinces = new ArrayList<Province>();

	public ArrayList<Province> getProvinces() {
		return provinces;
	}

	public void addProvince(Province province) {
		this.provinces.add(province);
	}
}
