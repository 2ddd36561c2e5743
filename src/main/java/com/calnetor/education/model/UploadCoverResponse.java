/*
 * Nests the new cover under data through the static Data class, read via getData().getCover().
 */
package com.calnetor.education.model;

/**
 * 上传朋友圈顶图的返回，data.cover 为新顶图地址
 */
public class UploadCoverResponse extends BaseJson {
	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {
		private String cover;

		public String getCover() {
			return cover;
		}
	}
}
