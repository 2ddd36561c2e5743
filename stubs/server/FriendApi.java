// Stand-in server (see StandInServer): finding users, friend requests and friendships, remarks,
// the blacklist and the lists of whom each user hides the circle from or whose circle the user doesn't
// see. A user whose is_validate is "1" (the default) gets a request to accept; anyone else is added
// at once.
package server;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FriendApi {
	static void register() {
		StandInServer.route("/app/friend/delfriend", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String friendId = StandInServer.need(p, "friend_id");
			Map<String, Object> friend = StandInServer.users.get(friendId);
			if (friend == null || !StandInServer.list(me, "friends").remove(friendId)) {
				throw new StandInServer.Reply(1, "对方不是您的好友");
			}
			StandInServer.list(friend, "friends").remove(me.get("id"));
			throw new StandInServer.Reply(0, "删除成功");
		});
		StandInServer.route("/app/setting/adduserblack", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String bid = StandInServer.need(p, "bid");
			if (!StandInServer.users.containsKey(bid)) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			List<String> blacklist = StandInServer.list(me, "blacklist");
			if (!blacklist.contains(bid)) {
				blacklist.add(bid);
			}
			throw new StandInServer.Reply(0, "已加入黑名单");
		});
		StandInServer.route("/app/friend/searchfriend", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String account = StandInServer.need(p, "acount");
			List<Map<String, Object>> byName = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> byMobile = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> user : StandInServer.users.values()) {
				if (user == me) {
					continue;
				}
				if (account.equals(user.get("name"))) {
					byName.add(found(me, user));
				} else if (account.equals(user.get("mobile"))) {
					byMobile.add(found(me, user));
				}
			}
			List<Map<String, Object>> sections = new ArrayList<Map<String, Object>>();
			for (Object[] section : new Object[][] { { "2", byName }, { "1", byMobile } }) {
				if (!((List<?>) section[1]).isEmpty()) {
					Map<String, Object> group = new LinkedHashMap<String, Object>();
					group.put("type", section[0]);
					group.put("data", section[1]);
					sections.add(group);
				}
			}
			return sections;
		});
		StandInServer.route("/app/friend/contracts", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<Map<String, String>> contacts = StandInServer.gson.fromJson(StandInServer.need(p, "data"),
					new TypeToken<List<Map<String, String>>>() {
					}.getType());
			Map<String, List<Map<String, Object>>> byHeader = new TreeMap<String, List<Map<String, Object>>>();
			for (Map<String, String> contact : contacts) {
				String name = contact.get("name") == null ? "" : contact.get("name");
				if (p.get("name") != null && !name.contains(p.get("name"))) {
					continue;
				}
				Map<String, Object> user = UserApi.byMobile(contact.get("mobile"));
				if (user == me) {
					continue;
				}
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", user == null ? "" : user.get("id"));
				row.put("name", name);
				row.put("mobile", contact.get("mobile"));
				row.put("avatar", user == null ? "" : user.get("avatar"));
				row.put("is_friend", user != null && StandInServer.list(me, "friends").contains(user.get("id")) ? "1" : "0");
				byHeader.computeIfAbsent(UserApi.header(name), h -> new ArrayList<Map<String, Object>>()).add(row);
			}
			return byHeader;
		});
		StandInServer.route("/app/friend/sendmessage", p -> {
			StandInServer.auth(p);
			String mobile = StandInServer.need(p, "mobile");
			if (!mobile.matches("1\\d{10}")) {
				throw new StandInServer.Reply(1, "手机号码有误");
			}
			System.out.println("[server] invitation sent to " + mobile);
			throw new StandInServer.Reply(0, "邀请短信已发送");
		});
		StandInServer.route("/app/friend/addfriend", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> friend = StandInServer.users.get(StandInServer.need(p, "friend_id"));
			if (friend == null || friend == me) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			if (StandInServer.list(me, "friends").contains(friend.get("id"))) {
				throw new StandInServer.Reply(1, "对方已是您的好友");
			}
			if (!"0".equals(friend.getOrDefault("is_validate", "1"))) {
				List<Map<String, Object>> requests = requests(friend);
				requests.removeIf(r -> me.get("id").equals(r.get("uid")));
				Map<String, Object> request = new LinkedHashMap<String, Object>();
				request.put("uid", me.get("id"));
				request.put("msg", p.getOrDefault("msg", ""));
				request.put("is_allow", "0");
				requests.add(0, request);
				StandInServer.push(friend.get("id"), "action_add_friend", null);
				throw new StandInServer.Reply(0, "好友申请已发送");
			}
			befriend(me, friend);
			throw new StandInServer.Reply(0, "添加成功");
		});
		StandInServer.route("/app/friend/newfriendlist", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> request : requests(StandInServer.auth(p))) {
				Map<String, Object> row = UserApi.profile(StandInServer.users.get(request.get("uid")));
				row.put("uid", row.remove("id"));
				row.put("msg", request.get("msg"));
				row.put("is_allow", request.get("is_allow"));
				rows.add(row);
			}
			return rows;
		});
		StandInServer.route("/app/friend/addapplyfriend", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String friendId = StandInServer.need(p, "friend_id");
			for (Map<String, Object> request : requests(me)) {
				if (friendId.equals(request.get("uid"))) {
					request.put("is_allow", "1");
					befriend(me, StandInServer.users.get(friendId));
					throw new StandInServer.Reply(0, "已添加");
				}
			}
			throw new StandInServer.Reply(1, "没有该好友申请");
		});
		StandInServer.route("/app/friend/updateremark", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String friendId = StandInServer.need(p, "friend_id");
			if (!StandInServer.list(me, "friends").contains(friendId)) {
				throw new StandInServer.Reply(1, "对方不是您的好友");
			}
			@SuppressWarnings("unchecked")
			Map<String, String> remarks = (Map<String, String>) me.computeIfAbsent("remarks",
					k -> new LinkedHashMap<String, String>());
			remarks.put(friendId, p.getOrDefault("remark", ""));
			throw new StandInServer.Reply(0, "修改成功");
		});
		StandInServer.route("/app/setting/deluserblack", p -> {
			StandInServer.list(StandInServer.auth(p), "blacklist").remove(StandInServer.need(p, "bid"));
			throw new StandInServer.Reply(0, "已移出黑名单");
		});
		StandInServer.route("/app/setting/adddynamicauth", p -> {
			List<String> list = dynamicAuth(p);
			for (String id : StandInServer.need(p, "ids").split(",")) {
				if (StandInServer.users.containsKey(id) && !list.contains(id)) {
					list.add(id);
				}
			}
			throw new StandInServer.Reply(0, "设置成功");
		});
		StandInServer.route("/app/setting/dynamicauthlist", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String id : dynamicAuth(p)) {
				Map<String, Object> row = UserApi.profile(StandInServer.users.get(id));
				row.put("uid", row.remove("id"));
				rows.add(row);
			}
			return rows;
		});
		StandInServer.route("/app/setting/deldynamicauth", p -> {
			dynamicAuth(p).removeAll(Arrays.asList(StandInServer.need(p, "ids").split(",")));
			throw new StandInServer.Reply(0, "设置成功");
		});
	}

	/** A user as a search finds them: id, nickname, avatar and whether they are already a friend. */
	private static Map<String, Object> found(Map<String, Object> me, Map<String, Object> user) {
		Map<String, Object> row = UserApi.profile(user);
		row.put("is_friend", StandInServer.list(me, "friends").contains(user.get("id")) ? "1" : "0");
		return row;
	}

	private static void befriend(Map<String, Object> a, Map<String, Object> b) {
		if (!StandInServer.list(a, "friends").contains(b.get("id"))) {
			StandInServer.list(a, "friends").add((String) b.get("id"));
		}
		if (!StandInServer.list(b, "friends").contains(a.get("id"))) {
			StandInServer.list(b, "friends").add((String) a.get("id"));
		}
	}

	/** The friend requests that a user has received, newest first. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> requests(Map<String, Object> user) {
		return (List<Map<String, Object>>) user.computeIfAbsent("requests", k -> new ArrayList<Map<String, Object>>());
	}

	/** The users whom I don't let see my circle (type "my") or whose circle I don't see ("other"). */
	private static List<String> dynamicAuth(Map<String, String> p) throws StandInServer.Reply {
		String type = StandInServer.need(p, "type");
		if (!type.equals("my") && !type.equals("other")) {
			throw new StandInServer.Reply(1, "类型错误");
		}
		return StandInServer.list(StandInServer.auth(p), "dynamicauth_" + type);
	}
}
