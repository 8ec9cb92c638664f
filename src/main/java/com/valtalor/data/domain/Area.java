/*
 * Holds one parsed area record as strings. Every field starts as the empty string, so a getter
 * returns "" rather than null for any value that was never set.
 */
package com.valtalor.data.domain;

import java.io.Serializable;

/**
 * One "areaId#parentId#areaName#flug" line of R.raw.areas; flug "1" marks a province.
 */
public class Area implements Serializable {
	private String areaId = "";
	private String parentId = "";
	private String areaName = "";
	private String flug = "";
	/**
	 * parentName can be set but has no getter in this class; as a non-transient field it is still
	 * written out when an Area is serialized.
	 */
	private String parentName = "";

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getFlug() {
		return flug;
	}

	public void setFlug(String flug) {
		this.flug = flug;
	}

	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
}
