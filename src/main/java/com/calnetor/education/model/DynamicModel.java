/*
 * Feed page holding a cover, posts and the users they mention. data and user_data start as empty
 * lists, and addData and addUserData append later pages to them. The getters return the live
 * lists, so callers that modify them change the model directly.
 */
package com.calnetor.education.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 朋友圈列表：顶图 cover、动态 data、相关用户 user_data
 */
public class DynamicModel {
	private String cover;
	private List<Data> data = new ArrayList<Data>();
	private List<user_data> user_data = new ArrayList<user_data>();

	public String getCover() {
		return cover;
	}

	public List<Data> getData() {
		return data;
	}

	public List<user_data> getUser_data() {
		return user_data;
	}

	/**
	 * Appends rather than replaces, so earlier pages are kept. A null page is ignored, and adding
	 * the same page twice duplicates its entries.
	 */
	public void addData(List<Data> more) {
		if (more != null) {
			data.addAll(more);
		}
	}

	public void addUserData(List<user_data> more) {
		if (more != null) {
			user_data.addAll(more);
		}
	}

	/** 一条动态，时间为秒级时间戳 */
	public static class Data {
		private String id;
		private String uid;
		/**
		 * is_praise is the only Data field with a setter, so it can be flipped in place without a
		 * reload.
		 */
		private String is_praise;
		private String content_type;
		private String dynamic_content;
		private String dynamic_title;
		private String dynamic_id;
		private List<String> image;
		private List<String> image_old;
		/**
		 * create_time is a string; parse it before doing time arithmetic.
		 */
		private String create_time;
		/**
		 * width and height are strings and may be null; parse them before use.
		 */
		private String width;
		private String height;
		private String address;
		/**
		 * praise_arr and comment start as empty lists, so a freshly constructed Data returns
		 * non-null lists.
		 */
		private List<PraiseModel> praise_arr = new ArrayList<PraiseModel>();
		private List<CommentModel> comment = new ArrayList<CommentModel>();

		public String getId() {
			return id;
		}

		public String getUid() {
			return uid;
		}

		public String getIs_praise() {
			return is_praise;
		}

		public void setIs_praise(String is_praise) {
			this.is_praise = is_praise;
		}

		public String getContent_type() {
			return content_type;
		}

		public String getDynamic_content() {
			return dynamic_content;
		}

		public String getDynamic_title() {
			return dynamic_title;
		}

		public String getDynamic_id() {
			return dynamic_id;
		}

		public List<String> getImage() {
			return image;
		}

		public List<String> getImage_old() {
			return image_old;
		}

		public String getCreate_time() {
			return create_time;
		}

		public String getWidth() {
			return width;
		}

		public String getHeight() {
			return height;
		}

		public String getAddress() {
			return address;
		}

		public List<PraiseModel> getPraise_arr() {
			return praise_arr;
		}

		public List<CommentModel> getComment() {
			return comment;
		}
	}

	/** 动态中出现的用户 */
	public static class user_data {
		private String uid;
		private String nickname;
		private String avatar;

		public String getUid() {
			return uid;
		}

		public String getNickname() {
			return nickname;
		}

		public String getAvatar() {
			return avatar;
		}
	}
}
