// Stand-in server (see StandInServer): the discover pages. Recommended groups and people (成长教练 identity 2
// and 达人 5 marked is_recom, unless they turned off being recommended), joining a group, the kindergartens
// nearest a position, activities with their places and who enrolled, and what users share about an
// activity (分享玩) with its likes. Lists come in pages of five.
package server;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Instant;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FoundApi {
	/** Newest first: id, uid, type ("1" text only, "2" with images), content, activityId, images, time, praises (uids). */
	static final List<Map<String, Object>> shares = new ArrayList<Map<String, Object>>();
	private static int lastShare;

	static void register() {
		StandInServer.route("/app/found/recommendlist", p -> {
			StandInServer.auth(p);
			List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
			Map<String, String> first = new HashMap<String, String>();
			sections.add(section("群组", groupRows(PublicApi.page(recommendedGroups(), first))));
			sections.add(section("成长教练", personRows(PublicApi.page(recommended("2", null), first))));
			sections.add(section("达人", personRows(PublicApi.page(recommended("5", null), first))));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("data1", sections);
			return data;
		});
		StandInServer.route("/app/found/recommendmore", p -> {
			StandInServer.auth(p);
			return personRows(PublicApi.page(recommended(StandInServer.need(p, "identity"), p.get("area")), p));
		});
		StandInServer.route("/app/found/recommendgroupmore", p -> {
			StandInServer.auth(p);
			return groupRows(PublicApi.page(recommendedGroups(), p));
		});
		StandInServer.route("/app/found/recommendgroupdetail", p -> {
			StandInServer.auth(p);
			Map<String, Object> group = group(p);
			Map<String, Object> data = groupRow(group);
			data.put("g_recommendation", group.get("g_recommendation"));
			data.put("group_total", String.valueOf(StandInServer.list(group, "members").size()));
			return data;
		});
		StandInServer.route("/app/group/ishavegroup", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			if (StandInServer.list(group(p), "members").contains(me.get("id"))) {
				throw new StandInServer.Reply(0, "您已在该群中");
			}
			throw new StandInServer.Reply(1, "您还不在该群中");
		});
		StandInServer.route("/app/group/addgroupuserqrcode", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<String> members = StandInServer.list(group(p), "members");
			if (members.contains(me.get("id"))) {
				throw new StandInServer.Reply(1, "您已在该群中");
			}
			members.add((String) me.get("id"));
			throw new StandInServer.Reply(0, "加入群成功");
		});
		StandInServer.route("/app/found/nearbyschool", p -> {
			StandInServer.auth(p);
			double lat = degrees(p, "lat");
			double lng = degrees(p, "lng");
			String keyword = p.get("keyword");
			List<Map<String, Object>> schools = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> account : PublicApi.publics.values()) {
				if ("2".equals(account.get("type"))
						&& (keyword == null || ((String) account.get("name")).contains(keyword))) {
					schools.add(account);
				}
			}
			schools.sort(Comparator.comparingDouble(s -> distance(lat, lng, s)));
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> school : schools) {
				Map<String, Object> row = StandInServer.pick(school, "id", "avatar", "name", "number", "address", "lat", "lng");
				int followers = 0;
				for (Map<String, Object> user : StandInServer.users.values()) {
					if (StandInServer.list(user, "follows").contains(school.get("id"))) {
						followers++;
					}
				}
				row.put("attention_num", String.valueOf(followers));
				row.put("is_recom", school.getOrDefault("is_recom", "0"));
				rows.add(row);
			}
			return rows;
		});
		StandInServer.route("/app/found/activitylist", p -> {
			StandInServer.auth(p);
			return activityRows(PublicApi.page(newestActivities(), p));
		});
		StandInServer.route("/app/found/activitydetail", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> activity = activity(StandInServer.need(p, "activity_id"));
			Map<String, Object> data = StandInServer.pick(activity, "id", "title", "content", "public_user_id");
			data.put("image", activity.get("cover"));
			data.put("type", "2");
			data.put("url", "http://www.edu-app.example/app/found/activityPage?id=" + activity.get("id"));
			data.put("enrollState", enrolled(activity, me.get("id")) || full(activity) ? "0" : "1");
			return data;
		});
		StandInServer.route("/app/found/activitypage", p -> {
			Map<String, Object> activity = activity(StandInServer.need(p, "id"));
			String when = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm").withZone(ZoneId.systemDefault())
					.format(Instant.ofEpochSecond(Long.parseLong((String) activity.get("activity_time"))));
			return ("<html><head><meta charset=\"utf-8\"><title>" + activity.get("title") + "</title></head><body><h3>"
					+ activity.get("title") + "</h3><p>时间：" + when + "</p><p>地点：" + activity.get("address")
					+ "</p><p>名额：" + activity.get("limit") + "人，已报名" + enrolls(activity).size() + "人</p><p>"
					+ activity.get("content") + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
		});
		// the banner picture of an activity: one plain placeholder for all
		StandInServer.route("/app/found/activityimage", p -> {
			try {
				return Files.readAllBytes(new File(StandInServer.DIR, "banner.png").toPath());
			} catch (IOException e) {
				throw new StandInServer.Reply(1, "图片不存在");
			}
		});
		// the app sends no key with these, only uid
		StandInServer.route("/app/found/activityenroll", p -> {
			Map<String, Object> me = StandInServer.users.get(p.get("uid"));
			Map<String, Object> activity = find(p.get("activity_id"));
			String name = p.getOrDefault("name", "").trim();
			String phone = p.getOrDefault("phone", "").trim();
			if (me == null || activity == null) {
				throw new StandInServer.Reply(2, me == null ? "用户不存在" : "活动不存在");
			}
			if (name.isEmpty() || phone.isEmpty()) {
				throw new StandInServer.Reply(2, "请填写姓名和电话");
			}
			if (enrolled(activity, me.get("id"))) {
				throw new StandInServer.Reply(3, "您已经参加了此次活动");
			}
			if (full(activity)) {
				throw new StandInServer.Reply(4, "活动人满");
			}
			Map<String, Object> enroll = new LinkedHashMap<String, Object>();
			enroll.put("uid", me.get("id"));
			enroll.put("name", name);
			enroll.put("phone", phone);
			enroll.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			enrolls(activity).add(enroll);
			throw new StandInServer.Reply(1, "报名成功");
		});
		StandInServer.route("/app/found/userpublicactivitylist", p -> {
			List<Map<String, Object>> banners = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> activity : newestActivities()) {
				if (!"".equals(activity.getOrDefault("top_img", ""))) {
					banners.add(activity);
				}
			}
			return activityRows(banners);
		});
		StandInServer.route("/app/found/activitysharelist", p -> {
			String uid = p.get("uid");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> share : PublicApi.page(shares, p)) {
				Map<String, Object> user = StandInServer.users.get(share.get("uid"));
				Map<String, Object> activity = find((String) share.get("activityId"));
				Map<String, Object> row = StandInServer.pick(share, "id", "uid", "type", "content", "activityId");
				row.put("nickname", user.get("nickname"));
				row.put("avatar", user.get("avatar"));
				List<Map<String, String>> images = new ArrayList<Map<String, String>>();
				for (String image : StandInServer.list(share, "images")) {
					Map<String, String> img = new LinkedHashMap<String, String>();
					img.put("sharePic", image);
					images.add(img);
				}
				row.put("img", images);
				row.put("shareTime", share.get("time"));
				row.put("title", activity.get("title"));
				row.put("cover", activity.get("cover"));
				List<String> praises = StandInServer.list(share, "praises");
				row.put("priseNum", String.valueOf(praises.size()));
				row.put("isPrise", praises.contains(uid) ? "1" : "0");
				rows.add(row);
			}
			return rows;
		});
		// a like only: the list offers 点赞 on what the user hasn't liked yet
		StandInServer.route("/app/found/priseactivityshare", p -> {
			Map<String, Object> me = StandInServer.users.get(p.get("uid"));
			Map<String, Object> share = null;
			for (Map<String, Object> s : shares) {
				if (s.get("id").equals(p.get("shareId"))) {
					share = s;
				}
			}
			if (me == null || share == null) {
				throw new StandInServer.Reply(1, me == null ? "用户不存在" : "分享不存在");
			}
			List<String> praises = StandInServer.list(share, "praises");
			if (praises.contains(me.get("id"))) {
				throw new StandInServer.Reply(1, "已经赞过了");
			}
			praises.add((String) me.get("id"));
			throw new StandInServer.Reply(0, "点赞成功");
		});
		StandInServer.route("/app/found/addactivityshare", p -> {
			Map<String, Object> me = StandInServer.users.get(p.get("uid"));
			if (me == null) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			Map<String, Object> activity = activity(StandInServer.need(p, "activityId"));
			Map<Integer, String> images = new TreeMap<Integer, String>();
			for (Map.Entry<String, String> e : p.entrySet()) {
				if (e.getKey().matches("img\\d+")) {
					images.put(Integer.parseInt(e.getKey().substring(3)), e.getValue());
				}
			}
			String content = p.getOrDefault("content", "").trim();
			if (images.isEmpty() && content.isEmpty()) {
				throw new StandInServer.Reply(1, "请输入分享的内容");
			}
			Map<String, Object> share = new LinkedHashMap<String, Object>();
			share.put("id", String.valueOf(++lastShare));
			share.put("uid", me.get("id"));
			share.put("type", images.isEmpty() ? "1" : "2");
			share.put("content", content);
			share.put("activityId", activity.get("id"));
			share.put("images", new ArrayList<String>(images.values()));
			share.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			share.put("praises", new ArrayList<String>());
			shares.add(0, share);
			throw new StandInServer.Reply(0, "分享成功");
		});
		StandInServer.route("/app/found/activityinfobyid", p -> {
			Map<String, Object> me = StandInServer.users.get(p.get("uid"));
			if (me == null) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			List<Map<String, Object>> mine = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> activity : newestActivities()) {
				boolean shared = false;
				for (Map<String, Object> share : shares) {
					shared |= me.get("id").equals(share.get("uid")) && activity.get("id").equals(share.get("activityId"));
				}
				if (shared || enrolled(activity, me.get("id"))) {
					mine.add(activity);
				}
			}
			return activityRows(mine);
		});
	}

	@SuppressWarnings("unchecked")
	static void seed(Map<String, Object> seed) {
		shares.addAll((List<Map<String, Object>>) seed.get("activity_shares"));
		for (Map<String, Object> share : shares) {
			lastShare = Math.max(lastShare, Integer.parseInt((String) share.get("id")));
		}
	}

	private static Map<String, Object> section(String type, List<Map<String, Object>> talent) {
		Map<String, Object> section = new LinkedHashMap<String, Object>();
		section.put("type", type);
		section.put("talent", talent);
		return section;
	}

	private static List<Map<String, Object>> recommendedGroups() {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : StandInServer.groups.values()) {
			if ("1".equals(group.get("g_recommendation"))) {
				found.add(group);
			}
		}
		return found;
	}

	/** The recommended users of an identity, in a city (any when empty). */
	private static List<Map<String, Object>> recommended(String identity, String area) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : StandInServer.users.values()) {
			if (identity.equals(user.get("identity")) && "1".equals(user.get("is_recom"))
					&& !"0".equals(user.get("is_recom_my"))
					&& (area == null || area.isEmpty() || ((String) user.getOrDefault("area2", "")).contains(area))) {
				found.add(user);
			}
		}
		return found;
	}

	private static Map<String, Object> groupRow(Map<String, Object> group) {
		return StandInServer.pick(group, "id", "group_num", "group_name", "group_avatar", "introduction");
	}

	private static List<Map<String, Object>> groupRows(List<Map<String, Object>> groups) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> group : groups) {
			rows.add(groupRow(group));
		}
		return rows;
	}

	/** A person as the lists show one: account is the 成长号, praise_num the likes on the person's posts. */
	private static List<Map<String, Object>> personRows(List<Map<String, Object>> users) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> user : users) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("uid", user.get("id"));
			for (String key : new String[] { "identity", "nickname", "avatar", "area2", "is_recom", "specialty" }) {
				row.put(key, user.getOrDefault(key, ""));
			}
			row.put("account", user.getOrDefault("name", ""));
			row.put("friend_num", String.valueOf(StandInServer.list(user, "friends").size()));
			int praises = 0;
			for (Map<String, Object> post : DynamicApi.posts) {
				if (user.get("id").equals(post.get("uid"))) {
					praises += StandInServer.list(post, "praises").size();
				}
			}
			row.put("praise_num", String.valueOf(praises));
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, Object> group(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> group = StandInServer.groups.get(StandInServer.need(p, "group_num"));
		if (group == null) {
			throw new StandInServer.Reply(2, "该群不存在");
		}
		return group;
	}

	private static double degrees(Map<String, String> p, String name) throws StandInServer.Reply {
		try {
			return Double.parseDouble(StandInServer.need(p, name));
		} catch (NumberFormatException e) {
			throw new StandInServer.Reply(1, "位置有误");
		}
	}

	/** Kilometres from a position to a place with lat and lng (haversine). */
	private static double distance(double lat, double lng, Map<String, Object> place) {
		double lat2 = Math.toRadians(Double.parseDouble((String) place.get("lat")));
		double dLat = lat2 - Math.toRadians(lat);
		double dLng = Math.toRadians(Double.parseDouble((String) place.get("lng")) - lng);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat)) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static List<Map<String, Object>> newestActivities() {
		List<Map<String, Object>> newest = new ArrayList<Map<String, Object>>(PublicApi.activities);
		newest.sort(Comparator.comparingLong(a -> -Long.parseLong((String) a.get("time"))));
		return newest;
	}

	private static List<Map<String, Object>> activityRows(List<Map<String, Object>> activities) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> activity : activities) {
			Map<String, Object> row = StandInServer.pick(activity, "id", "title", "address", "activity_time", "cover", "top_img", "public_user_id");
			rows.add(row);
		}
		return rows;
	}

	private static Map<String, Object> find(String id) {
		for (Map<String, Object> activity : PublicApi.activities) {
			if (activity.get("id").equals(id)) {
				return activity;
			}
		}
		return null;
	}

	static Map<String, Object> activity(String id) throws StandInServer.Reply {
		Map<String, Object> activity = find(id);
		if (activity == null) {
			throw new StandInServer.Reply(1, "活动不存在");
		}
		return activity;
	}

	/** Who signed up for an activity: uid, name, phone, time. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> enrolls(Map<String, Object> activity) {
		return (List<Map<String, Object>>) activity.computeIfAbsent("enrolls", k -> new ArrayList<Map<String, Object>>());
	}

	private static boolean enrolled(Map<String, Object> activity, Object uid) {
		for (Map<String, Object> enroll : enrolls(activity)) {
			if (enroll.get("uid").equals(uid)) {
				return true;
			}
		}
		return false;
	}

	private static boolean full(Map<String, Object> activity) {
		return enrolls(activity).size() >= Integer.parseInt((String) activity.get("limit"));
	}
}
