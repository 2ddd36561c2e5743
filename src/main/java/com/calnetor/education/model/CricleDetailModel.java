/*
 * Mutable data holder for one circle post: its text, place, counts, flags, image lists, praises,
 * comments and the posting users. Every scalar is kept as a String, including counts and flags, so
 * readers must parse and validate them. Each getter returns the field itself, so a caller that
 * changes a returned list changes this object. Nothing here fills defaults, so any field, lists
 * included, may be null until it is set.
 */
package com.calnetor.education.model;

import java.util.List;

public class CricleDetailModel {
    private String uid;
    private String relay_id;
    private String type;
    private String create_time;
    private String content;
    private String address;
    private String is_album;
    private String title;
    /**
     * Count held as text; no code here keeps it consistent with the size of praise_arr.
     */
    private String praise_num;
    private String id;
    /**
     * Flag stored as a String; the allowed values are not enforced here, so callers compare the
     * text themselves.
     */
    private String is_praise;
    /**
     * Count held as text; nothing here ties it to the number of entries in comment_arr.
     */
    private String comment_num;
    /**
     * Image list kept apart from album_arr_old; neither setter checks or syncs the other list.
     */
    private List<String> album_arr;
    private List<String> album_arr_old;

    public List<String> getAlbum_arr_old() {
        return album_arr_old;
    }

    public void setAlbum_arr_old(List<String> album_arr_old) {
        this.album_arr_old = album_arr_old;
    }

    /**
     * Praise entries; null until set, and the getter hands out this same list, not a copy.
     */
    private List<PraiseModel> praise_arr;
    /**
     * Comment entries; null until set, and changes made through the returned list reach this
     * model.
     */
    private List<CommentModel> comment_arr;
    private String cover;
    /**
     * The field shares its name with the inner type user_data, which Java allows because types and
     * variables live in separate namespaces.
     */
    private List<user_data> user_data;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getRelay_id() {
        return relay_id;
    }

    public void setRelay_id(String relay_id) {
        this.relay_id = relay_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getIs_album() {
        return is_album;
    }

    public void setIs_album(String is_album) {
        this.is_album = is_album;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPraise_num() {
        return praise_num;
    }

    public void setPraise_num(String praise_num) {
        this.praise_num = praise_num;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(String is_praise) {
        this.is_praise = is_praise;
    }

    public String getComment_num() {
        return comment_num;
    }

    public void setComment_num(String comment_num) {
        this.comment_num = comment_num;
    }

    public List<String> getAlbum_arr() {
        return album_arr;
    }

    public void setAlbum_arr(List<String> album_arr) {
        this.album_arr = album_arr;
    }

    public List<PraiseModel> getPraise_arr() {
        return praise_arr;
    }

    public void setPraise_arr(List<PraiseModel> praise_arr) {
        this.praise_arr = praise_arr;
    }

    public List<CommentModel> getComment_arr() {
        return comment_arr;
    }

    public void setComment_arr(List<CommentModel> comment_arr) {
        this.comment_arr = comment_arr;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public List<user_data> getUser_data() {
        return user_data;
    }

    public void setUser_data(List<user_data> user_data) {
        this.user_data = user_data;
    }

    /**
     * Non-static inner class, so code outside CricleDetailModel needs an enclosing
     * CricleDetailModel instance to construct one with new.
     */
    public class user_data {
        private String uid;
        private String avatar;
        private String nickname;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }
    }
}
