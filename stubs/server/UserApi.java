// Stand-in server (see StandInServer): accounts, sign-in, verification codes and the lists that
// the app loads after sign-in (friends, blacklist, groups).
package server;

import net.sourceforge.pinyin4j.PinyinHelper;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

public class UserApi {
	private static final SecureRandom random = new SecureRandom();
	/** mobile + ":" + type -> the code last sent; type 0 registers, 1 resets the password. */
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Map<String, Boolean> verified = new HashMap<String, Boolean>();

	/** The code that the server last sent to this mobile, as it printed it. */
	public static String codeSentTo(String mobile, int type) {
		synchronized (StandInServer.class) {
			return codes.get(mobile + ":" + type);
		}
	}

	static void register() {
		StandInServer.route("/app/user/isuserexist", p -> {
			if (byMobile(StandInServer.need(p, "mobile")) != null) {
				throw new StandInServer.Reply(3, "该手机号已注册");
			}
			throw new StandInServer.Reply(0, "该手机号未注册");
		});
		StandInServer.route("/app/user/sendcode", UserApi::sendCode);
		StandInServer.route("/app/user/verify", p -> {
			String key = StandInServer.need(p, "mobile") + ":" + StandInServer.need(p, "type");
			if (!StandInServer.need(p, "code").equals(codes.get(key))) {
				throw new StandInServer.Reply(1, "验证码错误");
			}
			verified.put(key, true);
			return null;
		});
		StandInServer.route("/app/user/register", p -> {
			String mobile = StandInServer.need(p, "mobile");
			if (byMobile(mobile) != null) {
				throw new StandInServer.Reply(1, "该手机号已注册");
			}
			if (verified.remove(mobile + ":0") == null) {
				throw new StandInServer.Reply(1, "请先验证手机号");
			}
			Map<String, Object> user = newUser("用户" + mobile.substring(mobile.length() - 4), "");
			user.put("mobile", mobile);
			user.put("name", mobile);
			user.put("password", password(p));
			return signIn(user);
		});
		StandInServer.route("/app/user/resetpwd", p -> {
			String mobile = StandInServer.need(p, "mobile");
			Map<String, Object> user = byMobile(mobile);
			if (user == null) {
				throw new StandInServer.Reply(1, "该手机号未注册");
			}
			if (!StandInServer.need(p, "new_password").equals(p.get("re_password"))) {
				throw new StandInServer.Reply(1, "两次输入的密码不一致");
			}
			if (verified.remove(mobile + ":1") == null) {
				throw new StandInServer.Reply(1, "请先验证手机号");
			}
			user.put("password", p.get("new_password"));
			return null;
		});
		StandInServer.route("/app/user/login", p -> {
			Map<String, Object> user = byMobile(StandInServer.need(p, "mobile"));
			if (user == null) {
				throw new StandInServer.Reply(1, "该手机号未注册");
			}
			if (!StandInServer.need(p, "password").equals(user.get("password"))) {
				throw new StandInServer.Reply(1, "密码错误");
			}
			return signIn(user);
		});
		StandInServer.route("/app/user/addoauthlogin", p -> {
			String type = StandInServer.need(p, "type");
			String openId = type + ":" + StandInServer.need(p, "open_id");
			for (Map<String, Object> user : StandInServer.users.values()) {
				if (openId.equals(user.get("open_id"))) {
					return signIn(user);
				}
			}
			String icon = p.get("oauth_iconurl");
			Map<String, Object> user = newUser(StandInServer.need(p, "oauth_name"), icon == null ? "" : icon);
			user.put("open_id", openId);
			user.put("name", "");
			return signIn(user);
		});
		StandInServer.route("/app/log/getapponlietime", p -> {
			StandInServer.auth(p).put("online", "1".equals(StandInServer.need(p, "type")) ? "1" : "0");
			return null;
		});
		StandInServer.route("/app/user/getfriend", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, List<Map<String, Object>>> byHeader = new TreeMap<String, List<Map<String, Object>>>();
			for (String id : StandInServer.list(me, "friends")) {
				Map<String, Object> friend = StandInServer.users.get(id);
				String remark = remark(me, id);
				Map<String, Object> row = profile(friend);
				row.put("remark", remark.isEmpty() ? friend.get("nickname") : remark);
				String header = header((String) row.get("remark"));
				byHeader.computeIfAbsent(header, h -> new ArrayList<Map<String, Object>>()).add(row);
			}
			return byHeader;
		});
		StandInServer.route("/app/user/info", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> user = StandInServer.users.get(StandInServer.need(p, "bid"));
			if (user == null) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			Map<String, Object> data = profile(user);
			for (String field : new String[] { "sex", "name", "area1", "area2", "area3", "address", "signature",
					"specialty" }) {
				data.put(field, user.get(field));
			}
			data.put("identity", user.getOrDefault("identity", "1"));
			for (String flag : new String[] { "is_allow_view", "is_validate", "is_add_group", "is_recom_my" }) {
				data.put(flag, user.getOrDefault(flag, "1"));
			}
			data.put("album_list", DynamicApi.latestImages(me, user));
			String id = (String) user.get("id");
			if (!id.equals(me.get("id"))) {
				String remark = remark(me, id);
				data.put("remark", remark.isEmpty() ? user.get("nickname") : remark);
				data.put("is_friend", StandInServer.list(me, "friends").contains(id) ? "1" : "0");
				data.put("is_black", StandInServer.list(me, "blacklist").contains(id) ? "1" : "0");
				data.put("is_dynamicauth_my", StandInServer.list(me, "dynamicauth_my").contains(id) ? "1" : "0");
				data.put("is_dynamicauth_other", StandInServer.list(me, "dynamicauth_other").contains(id) ? "1" : "0");
			}
			return data;
		});
		StandInServer.route("/app/setting/userblacklist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String id : StandInServer.list(me, "blacklist")) {
				Map<String, Object> row = profile(StandInServer.users.get(id));
				row.put("uid", row.remove("id"));
				if (p.get("keyword") == null || ((String) row.get("nickname")).contains(p.get("keyword"))) {
					rows.add(row);
				}
			}
			return rows;
		});
		StandInServer.route("/app/group/grouplist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> group : StandInServer.groups.values()) {
				List<String> members = StandInServer.list(group, "members");
				String keyword = p.get("keyword");
				if (members.contains(me.get("id"))
						&& (keyword == null || ((String) group.get("group_name")).contains(keyword))) {
					Map<String, Object> row = new LinkedHashMap<String, Object>(group);
					row.remove("members");
					row.remove("nicks");
					row.put("group_total", String.valueOf(members.size()));
					row.put("isadmin", me.get("id").equals(group.get("admin")) ? "1" : "0");
					rows.add(row);
				}
			}
			return rows;
		});
	}

	private static Object sendCode(Map<String, String> p) throws StandInServer.Reply {
		String mobile = StandInServer.need(p, "mobile");
		String type = StandInServer.need(p, "type");
		if (!mobile.matches("1\\d{10}")) {
			throw new StandInServer.Reply(1, "手机号码有误");
		}
		if ("0".equals(type) && byMobile(mobile) != null) {
			throw new StandInServer.Reply(1, "该手机号已注册");
		}
		if ("1".equals(type) && byMobile(mobile) == null) {
			throw new StandInServer.Reply(1, "该手机号未注册");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(mobile + ":" + type, code);
		System.out.println("[server] verification code sent to " + mobile + ": " + code);
		throw new StandInServer.Reply(0, "验证码已发送");
	}

	private static String password(Map<String, String> p) throws StandInServer.Reply {
		String password = StandInServer.need(p, "password");
		if (password.length() < 6) {
			throw new StandInServer.Reply(1, "密码至少6位");
		}
		return password;
	}

	static Map<String, Object> byMobile(String mobile) {
		for (Map<String, Object> user : StandInServer.users.values()) {
			if (mobile.equals(user.get("mobile"))) {
				return user;
			}
		}
		return null;
	}

	private static Map<String, Object> newUser(String nickname, String avatar) {
		String id = String.valueOf(1000 + StandInServer.users.size() + 1);
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("id", id);
		user.put("nickname", nickname);
		user.put("avatar", avatar);
		StandInServer.users.put(id, user);
		return user;
	}

	/** A new key for each sign-in; the keys given out before stop working. */
	private static Map<String, Object> signIn(Map<String, Object> user) {
		user.put("key", UUID.randomUUID().toString().replace("-", ""));
		user.putIfAbsent("hxpassword", UUID.randomUUID().toString().substring(0, 8));
		Map<String, Object> data = profile(user);
		data.put("key", user.get("key"));
		data.put("name", user.get("name"));
		data.put("hxid", "dalian_" + user.get("id"));
		data.put("password", user.get("hxpassword"));
		data.put("is_auth", user.getOrDefault("is_auth", "3"));
		return data;
	}

	static Map<String, Object> profile(Map<String, Object> user) {
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("id", user.get("id"));
		row.put("nickname", user.get("nickname"));
		row.put("avatar", user.get("avatar"));
		return row;
	}

	@SuppressWarnings("unchecked")
	static String remark(Map<String, Object> me, String id) {
		Map<String, String> remarks = (Map<String, String>) me.get("remarks");
		return remarks == null || remarks.get(id) == null ? "" : remarks.get(id);
	}

	/** The index letter of a name: its first letter, or the first of its pinyin; "#" otherwise. */
	static String header(String name) {
		char c = name.isEmpty() ? '#' : name.charAt(0);
		String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
		if (pinyin != null && pinyin.length > 0) {
			c = pinyin[0].charAt(0);
		}
		c = Character.toUpperCase(c);
		return c >= 'A' && c <= 'Z' ? String.valueOf(c) : "#";
	}
}
