/*
 * Reply wrapper that adds the school list to what BaseJson carries.
 */
package com.calnetor.education.model;

import java.util.List;

/**
 * found/nearbyschool 的返回：附近的幼儿园，近的在前
 */
public class NearBySchool extends BaseJson {
	private List<School> data;

	public List<School> getData() {
		return data;
	}
}
