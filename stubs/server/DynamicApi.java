// Stand-in server (see StandInServer): the friends' circle. Posts (text and images, or a forwarded article
// or activity as a card), likes, comments, the messages that they give the post's author, the circle cover
// and each user's album. The feed and the album come newest first, in pages of five posts.
package server;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DynamicApi {
	static final int PAGE = 5;
	/**
	 * Newest first: id, uid, content, address, images, create_time, type ("0" a post of one's own, "1" a
	 * forwarded article, "2" a forwarded activity; cards also have relay_id, title, cover), praises
	 * (uids) and comments.
	 */
	static final List<Map<String, Object>> posts = new ArrayList<Map<String, Object>>();
	private static int lastPost;
	private static int lastComment;

	static void register() {
		StandInServer.route("/app/dynamic/senddynamic", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<Integer, String> images = new TreeMap<Integer, String>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().matches("img\\d+")) {
					images.put(Integer.parseInt(e.getKey().substring(3)), e.getValue());
				}
			}
			if (images.isEmpty() && p.getOrDefault("content", "").trim().isEmpty()) {
				throw new StandInServer.Reply(1, "请输入内容");
			}
			Map<String, Object> post = newPost(me, p, "0");
			post.put("images", new ArrayList<String>(images.values()));
			throw new StandInServer.Reply(0, "发表成功");
		});
		StandInServer.route("/app/dynamic/senddynamicarticle", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String type = StandInServer.need(p, "type");
			String relayId = StandInServer.need(p, "relay_id");
			Map<String, Object> relayed = null;
			if (type.equals("1")) {
				relayed = PublicApi.article(relayId);
			} else if (type.equals("2")) {
				for (Map<String, Object> activity : PublicApi.activities) {
					if (relayId.equals(activity.get("id"))) {
						relayed = activity;
					}
				}
			}
			if (relayed == null) {
				throw new StandInServer.Reply(1, "转发的内容不存在");
			}
			Map<String, Object> post = newPost(me, p, type);
			post.put("relay_id", relayId);
			post.put("title", relayed.get("title"));
			post.put("cover", relayed.get("cover") == null ? "" : relayed.get("cover"));
			throw new StandInServer.Reply(0, "转发成功");
		});
		StandInServer.route("/app/dynamic/dynamiclist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String myId = (String) me.get("id");
			String end = p.get("end_dynamic_id");
			List<String> friends = StandInServer.list(me, "friends");
			Set<String> uids = new LinkedHashSet<String>();
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> post : posts) {
				String uid = (String) post.get("uid");
				if (rows.size() < PAGE && before(post, end) && (uid.equals(myId) || friends.contains(uid))
						&& !hidden(me, StandInServer.users.get(uid))
						&& !StandInServer.list(me, "dynamicauth_other").contains(uid)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("id", post.get("id"));
					row.put("uid", uid);
					List<String> images = images(post);
					if (post.get("type").equals("0")) {
						row.put("content_type", images.isEmpty() ? "2" : "1");
						row.put("image", images);
						row.put("image_old", images);
						if (!images.isEmpty()) {
							row.put("width", "300");
							row.put("height", "300");
						}
					} else {
						row.put("content_type", post.get("type").equals("1") ? "3" : "4");
						row.put("dynamic_id", post.get("relay_id"));
						row.put("dynamic_title", post.get("title"));
						row.put("image", cover(post));
					}
					row.put("dynamic_content", post.get("content"));
					row.put("address", post.get("address"));
					row.put("create_time", post.get("create_time"));
					row.put("is_praise", praises(post).contains(myId) ? "1" : "0");
					row.put("praise_arr", praiseRows(post));
					row.put("comment", comments(post));
					uids.addAll(people(post));
					rows.add(row);
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("cover", me.getOrDefault("cover", ""));
			// past the oldest post both lists are null, which the feed takes as the end
			data.put("data", rows.isEmpty() ? null : rows);
			data.put("user_data", rows.isEmpty() ? null : userData(uids));
			return data;
		});
		StandInServer.route("/app/dynamic/addpraise", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> post = post(p);
			if (praises(post).contains(me.get("id"))) {
				throw new StandInServer.Reply(1, "已经赞过了");
			}
			praises(post).add((String) me.get("id"));
			message(post, me, "1", null);
			throw new StandInServer.Reply(0, "点赞成功");
		});
		StandInServer.route("/app/dynamic/delpraise", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> post = post(p);
			if (!praises(post).remove(me.get("id"))) {
				throw new StandInServer.Reply(1, "还没有赞过");
			}
			messages(StandInServer.users.get(post.get("uid"))).removeIf(m -> "1".equals(m.get("msg_type"))
					&& me.get("id").equals(m.get("uid")) && post.get("id").equals(m.get("dynamic_id")));
			throw new StandInServer.Reply(0, "已取消赞");
		});
		StandInServer.route("/app/dynamic/addcomment", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> post = post(p);
			String content = StandInServer.need(p, "content");
			String replyId = p.getOrDefault("reply_id", "0");
			Map<String, Object> replied = "0".equals(replyId) || replyId.isEmpty() ? null
					: StandInServer.users.get(p.get("reply_uid"));
			Map<String, Object> comment = new LinkedHashMap<String, Object>();
			comment.put("comment_id", String.valueOf(++lastComment));
			comment.put("uid", me.get("id"));
			comment.put("content", content);
			comment.put("reply_uid", replied == null ? "" : replied.get("id"));
			comment.put("reply_comment_id", replied == null ? "" : replyId);
			comments(post).add(comment);
			message(post, me, "2", comment);
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("id", comment.get("comment_id"));
			data.put("uid", me.get("id"));
			data.put("reply_uid", comment.get("reply_uid"));
			data.put("nickname", me.get("nickname"));
			data.put("content", content);
			if (replied != null) {
				data.put("reply_name", replied.get("nickname"));
			}
			return data;
		});
		StandInServer.route("/app/dynamic/delcomment", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String id = StandInServer.need(p, "comment_id");
			for (Map<String, Object> post : posts) {
				for (Map<String, Object> comment : comments(post)) {
					if (id.equals(comment.get("comment_id"))) {
						if (!me.get("id").equals(comment.get("uid"))) {
							throw new StandInServer.Reply(1, "只能删除自己的评论");
						}
						comments(post).remove(comment);
						messages(StandInServer.users.get(post.get("uid")))
								.removeIf(m -> id.equals(m.get("comment_id")));
						throw new StandInServer.Reply(0, "删除成功");
					}
				}
			}
			throw new StandInServer.Reply(1, "评论不存在");
		});
		StandInServer.route("/app/dynamic/deletedynamic", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> post = post(p);
			if (!me.get("id").equals(post.get("uid"))) {
				throw new StandInServer.Reply(1, "只能删除自己的动态");
			}
			posts.remove(post);
			messages(me).removeIf(m -> post.get("id").equals(m.get("dynamic_id")));
			throw new StandInServer.Reply(0, "删除成功");
		});
		StandInServer.route("/app/dynamic/dynamicmsglist", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> message : messages(StandInServer.auth(p))) {
				Map<String, Object> post = find((String) message.get("dynamic_id"));
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				Map<String, Object> user = StandInServer.users.get(message.get("uid"));
				row.put("nickname", user.get("nickname"));
				row.put("avatar", user.get("avatar"));
				row.put("msg_type", message.get("msg_type"));
				row.put("comment", message.get("comment"));
				List<String> images = post.get("type").equals("0") ? images(post) : cover(post);
				row.put("content_type", images.isEmpty() ? "2" : "1");
				row.put("dynamic_img", images.isEmpty() ? null : images.get(0));
				row.put("dynamic_content", post.get("type").equals("0") ? post.get("content") : post.get("title"));
				row.put("time", message.get("time"));
				row.put("dynamic_id", post.get("id"));
				rows.add(row);
			}
			return rows;
		});
		StandInServer.route("/app/dynamic/deldynamicmsglist", p -> {
			messages(StandInServer.auth(p)).clear();
			throw new StandInServer.Reply(0, "已清空");
		});
		StandInServer.route("/app/dynamic/dynamicdetail", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> post = post(p);
			if (hidden(me, StandInServer.users.get(post.get("uid")))) {
				throw new StandInServer.Reply(1, "无权查看该动态");
			}
			Map<String, Object> data = StandInServer.pick(post, "id", "uid", "type", "relay_id", "title", "cover", "content", "address", "create_time");
			data.put("praise_num", String.valueOf(praises(post).size()));
			data.put("is_praise", praises(post).contains(me.get("id")) ? "1" : "0");
			data.put("comment_num", String.valueOf(comments(post).size()));
			data.put("album_arr", images(post));
			data.put("album_arr_old", images(post));
			data.put("praise_arr", praiseRows(post));
			data.put("comment_arr", comments(post));
			data.put("user_data", userData(people(post)));
			return data;
		});
		StandInServer.route("/app/dynamic/dynamicalbumlist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> owner = StandInServer.users.get(StandInServer.need(p, "bid"));
			if (owner == null) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			String end = p.get("end_dynamic_id");
			List<Map<String, Object>> days = new ArrayList<Map<String, Object>>();
			LocalDate lastDay = null;
			int count = 0;
			for (Map<String, Object> post : album(me, owner)) {
				if (count < PAGE && ("0".equals(end) || before(post, end))) {
					LocalDate day = day(post);
					if (!day.equals(lastDay)) {
						Map<String, Object> group = new LinkedHashMap<String, Object>();
						group.put("date", post.get("create_time"));
						group.put("data", new ArrayList<Map<String, Object>>());
						days.add(group);
						lastDay = day;
					}
					Map<String, Object> item = new LinkedHashMap<String, Object>();
					item.put("id", post.get("id"));
					List<String> images = images(post);
					if (post.get("type").equals("0")) {
						item.put("content_type", images.isEmpty() ? "2" : "1");
						if (!images.isEmpty()) {
							item.put("dynamic_img_num", String.valueOf(images.size()));
							item.put("dynamic_img", images);
							item.put("dynamic_img_old", images);
							item.put("width", "300");
							item.put("height", "300");
						}
					} else {
						item.put("content_type", post.get("type").equals("1") ? "3" : "4");
						item.put("dynamic_title", post.get("title"));
						if (!cover(post).isEmpty()) {
							item.put("dynamic_img", cover(post));
						}
					}
					item.put("dynamic_content", post.get("content"));
					@SuppressWarnings("unchecked")
					List<Map<String, Object>> items = (List<Map<String, Object>>) days.get(days.size() - 1).get("data");
					items.add(item);
					count++;
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("cover", owner.getOrDefault("cover", ""));
			data.put("avatar", owner.get("avatar"));
			data.put("nickname", owner.get("nickname"));
			data.put("data", days);
			return data;
		});
		StandInServer.route("/app/user/coverheadupload", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			me.put("cover", StandInServer.need(p, "head"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("cover", me.get("cover"));
			return data;
		});
	}

	/** The newest images (up to three) of a user's album, as a viewer may see them. */
	static List<String> latestImages(Map<String, Object> viewer, Map<String, Object> owner) {
		List<String> latest = new ArrayList<String>();
		for (Map<String, Object> post : album(viewer, owner)) {
			for (String image : images(post)) {
				if (latest.size() < 3) {
					latest.add(image);
				}
			}
		}
		return latest;
	}

	/** A user's posts, newest first, or none when the user hides the album from the viewer. */
	private static List<Map<String, Object>> album(Map<String, Object> viewer, Map<String, Object> owner) {
		List<Map<String, Object>> album = new ArrayList<Map<String, Object>>();
		if (viewer != owner && ("0".equals(owner.get("is_allow_view")) || hidden(viewer, owner))) {
			return album;
		}
		for (Map<String, Object> post : posts) {
			if (owner.get("id").equals(post.get("uid"))) {
				album.add(post);
			}
		}
		return album;
	}

	/** Whether either has blacklisted the other, or the author doesn't let the viewer see the circle. */
	static boolean hidden(Map<String, Object> viewer, Map<String, Object> author) {
		Object viewerId = viewer.get("id");
		return viewer != author && (StandInServer.list(author, "blacklist").contains(viewerId)
				|| StandInServer.list(viewer, "blacklist").contains(author.get("id"))
				|| StandInServer.list(author, "dynamicauth_my").contains(viewerId));
	}

	private static Map<String, Object> newPost(Map<String, Object> me, Map<String, String> p, String type) {
		Map<String, Object> post = new LinkedHashMap<String, Object>();
		post.put("id", String.valueOf(++lastPost));
		post.put("uid", me.get("id"));
		post.put("type", type);
		post.put("content", p.getOrDefault("content", ""));
		post.put("address", p.getOrDefault("address", ""));
		post.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
		post.put("images", new ArrayList<String>());
		posts.add(0, post);
		return post;
	}

	/** A like ("1") or a comment ("2") by someone else goes to the post author's messages, and the author hears of it. */
	private static void message(Map<String, Object> post, Map<String, Object> me, String type,
			Map<String, Object> comment) {
		if (me.get("id").equals(post.get("uid"))) {
			return;
		}
		Map<String, Object> message = new LinkedHashMap<String, Object>();
		message.put("uid", me.get("id"));
		message.put("msg_type", type);
		message.put("dynamic_id", post.get("id"));
		if (comment != null) {
			message.put("comment_id", comment.get("comment_id"));
			message.put("comment", comment.get("content"));
		}
		message.put("time", String.valueOf(System.currentTimeMillis() / 1000));
		messages(StandInServer.users.get(post.get("uid"))).add(0, message);
		StandInServer.push(post.get("uid"), "action_dynamic", me.get("avatar"));
	}

	private static Map<String, Object> post(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> post = find(StandInServer.need(p, "dynamic_id"));
		if (post == null) {
			throw new StandInServer.Reply(1, "动态不存在");
		}
		return post;
	}

	private static Map<String, Object> find(String id) {
		for (Map<String, Object> post : posts) {
			if (post.get("id").equals(id)) {
				return post;
			}
		}
		return null;
	}

	/** Whether a post is older than the post end_dynamic_id (always when it is absent). */
	private static boolean before(Map<String, Object> post, String end) {
		return end == null || end.isEmpty() || Long.parseLong((String) post.get("id")) < Long.parseLong(end);
	}

	private static LocalDate day(Map<String, Object> post) {
		return Instant.ofEpochSecond(Long.parseLong((String) post.get("create_time"))).atZone(ZoneId.systemDefault())
				.toLocalDate();
	}

	/** The post's author, the users who liked it and those who commented or were replied to. */
	private static Set<String> people(Map<String, Object> post) {
		Set<String> uids = new LinkedHashSet<String>();
		uids.add((String) post.get("uid"));
		uids.addAll(praises(post));
		for (Map<String, Object> comment : comments(post)) {
			uids.add((String) comment.get("uid"));
			if (!comment.get("reply_uid").equals("")) {
				uids.add((String) comment.get("reply_uid"));
			}
		}
		return uids;
	}

	private static List<Map<String, Object>> userData(Set<String> uids) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String uid : uids) {
			Map<String, Object> row = UserApi.profile(StandInServer.users.get(uid));
			row.put("uid", row.remove("id"));
			rows.add(row);
		}
		return rows;
	}

	private static List<Map<String, Object>> praiseRows(Map<String, Object> post) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String uid : praises(post)) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("uid", uid);
			rows.add(row);
		}
		return rows;
	}

	@SuppressWarnings("unchecked")
	private static List<String> images(Map<String, Object> post) {
		return (List<String>) post.get("images");
	}

	/** A card's cover as a list of one image, or none. */
	private static List<String> cover(Map<String, Object> post) {
		String cover = (String) post.get("cover");
		return cover == null || cover.isEmpty() ? new ArrayList<String>() : Collections.singletonList(cover);
	}

	private static List<String> praises(Map<String, Object> post) {
		return StandInServer.list(post, "praises");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> comments(Map<String, Object> post) {
		return (List<Map<String, Object>>) post.computeIfAbsent("comments", k -> new ArrayList<Map<String, Object>>());
	}

	/** The messages of a user about likes and comments on the user's posts, newest first. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> messages(Map<String, Object> user) {
		return (List<Map<String, Object>>) user.computeIfAbsent("dynamic_msgs",
				k -> new ArrayList<Map<String, Object>>());
	}
}
