// Stand-in server (see StandInServer): accounts, sign-in, verification codes, the lists that the app
// loads after sign-in (friends, blacklist, groups), one's own profile (details, avatar, password,
// privacy switches, a QR code of one's 成长号) and the coach or teacher certification (is_auth "1"
// coach, "2" under review, "3" may apply, "4" teacher).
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
	/** The flag that each type of setting/hidesetting sets: "1" (the default) allows, "0" doesn't. */
	private static final Map<String, String> privacy = Map.of("1", "is_allow_view", "2", "is_validate", "3",
			"is_add_group", "5", "is_recom_my");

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
			user.put("password", password(p, "password"));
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
		StandInServer.route("/app/log/clickauthbutton", p -> {
			StandInServer.auth(p);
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
				row.put("mobile", friend.get("mobile"));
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
			// sex "0" and empty areas for what the user never set: the "me" screens read them without null checks
			data.put("sex", user.getOrDefault("sex", "0"));
			for (String field : new String[] { "area1", "area2", "area3", "address" }) {
				data.put(field, user.getOrDefault(field, ""));
			}
			for (String field : new String[] { "name", "signature", "specialty" }) {
				data.put(field, user.get(field));
			}
			data.put("code", "http://www.edu-app.example/app/user/qrcode?id=" + user.get("id"));
			data.put("identity", user.getOrDefault("identity", "1"));
			for (String flag : new String[] { "is_allow_view", "is_validate", "is_add_group", "is_recom_my" }) {
				data.put(flag, user.getOrDefault(flag, "1"));
			}
			data.put("album_list", DynamicApi.latestImages(me, user));
			if ("1".equals(p.get("is_tree"))) {
				data.put("treehole_avatar", TreeApi.AVATAR);
			}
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
		StandInServer.route("/app/user/qrcode", p -> {
			Map<String, Object> user = StandInServer.users.get(StandInServer.need(p, "id"));
			if (user == null) {
				throw new StandInServer.Reply(1, "用户不存在");
			}
			String name = (String) user.get("name");
			return GroupApi.qrcode(name == null || name.isEmpty() ? (String) user.get("id") : name);
		});
		StandInServer.route("/app/user/editinfo", UserApi::editInfo);
		StandInServer.route("/app/user/headupload", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			me.put("avatar", StandInServer.need(p, "head"));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("avatar", me.get("avatar"));
			return data;
		});
		StandInServer.route("/app/user/modifypass", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			if (!StandInServer.need(p, "password").equals(me.get("password"))) {
				throw new StandInServer.Reply(1, "原密码错误");
			}
			String password = password(p, "password1");
			if (!password.equals(StandInServer.need(p, "password2"))) {
				throw new StandInServer.Reply(1, "两次输入的密码不一致");
			}
			me.put("password", password);
			throw new StandInServer.Reply(0, "密码修改成功");
		});
		StandInServer.route("/app/user/getisauth", p -> StandInServer.auth(p).getOrDefault("is_auth", "3"));
		StandInServer.route("/app/user/userauth", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String isAuth = (String) me.getOrDefault("is_auth", "3");
			if (!isAuth.equals("3")) {
				throw new StandInServer.Reply(1, isAuth.equals("2") ? "认证资料正在审核中" : "您已通过认证");
			}
			String identity = StandInServer.need(p, "identity");
			if (!identity.equals("2") && !identity.equals("4")) {
				throw new StandInServer.Reply(1, "身份有误");
			}
			Map<String, String> auth = new LinkedHashMap<String, String>();
			auth.put("identity", identity);
			for (String field : new String[] { "realname", "mobile", "id_card", "certificate_card", "expertise" }) {
				auth.put(field, StandInServer.need(p, field));
			}
			for (String field : new String[] { "age", "sex", "school", "introduction" }) {
				auth.put(field, p.getOrDefault(field, ""));
			}
			me.put("auth", auth);
			me.put("is_auth", "2");
			throw new StandInServer.Reply(0, "认证资料已提交，请等待审核");
		});
		StandInServer.route("/app/setting/hidesetting", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String flag = privacy.get(StandInServer.need(p, "type"));
			if (flag == null) {
				throw new StandInServer.Reply(1, "类型错误");
			}
			me.put(flag, "0".equals(StandInServer.need(p, "status")) ? "0" : "1");
			throw new StandInServer.Reply(0, "设置成功");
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

	/**
	 * The fields of info[...] that are sent: nickname, name (成长号: a letter, then 1 to 19 letters,
	 * digits, "_" or "-", taken by no one else), sex ("1" or "2"), age, signature, specialty, area
	 * ("省 市 区", kept as area1..area3) and address.
	 */
	private static Object editInfo(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> me = StandInServer.auth(p);
		Map<String, String> info = new LinkedHashMap<String, String>();
		for (String field : new String[] { "nickname", "name", "sex", "age", "signature", "specialty", "area",
				"address" }) {
			if (p.containsKey("info[" + field + "]")) {
				info.put(field, p.get("info[" + field + "]").trim());
			}
		}
		if (info.isEmpty()) {
			throw new StandInServer.Reply(1, "缺少参数 info");
		}
		if ("".equals(info.get("nickname"))) {
			throw new StandInServer.Reply(1, "昵称不能为空");
		}
		String name = info.get("name");
		if (name != null) {
			if (!name.matches("[a-zA-Z][a-zA-Z0-9_-]{1,19}")) {
				throw new StandInServer.Reply(1, "成长号须以字母开头，由2-20位字母、数字、下划线或减号组成");
			}
			for (Map<String, Object> user : StandInServer.users.values()) {
				if (user != me && name.equals(user.get("name"))) {
					throw new StandInServer.Reply(1, "该成长号已被使用");
				}
			}
		}
		if (info.containsKey("sex") && !info.get("sex").matches("[12]")) {
			throw new StandInServer.Reply(1, "性别有误");
		}
		if (info.containsKey("age") && !info.get("age").matches("\\d{1,3}")) {
			throw new StandInServer.Reply(1, "年龄有误");
		}
		String area = info.remove("area");
		if (area != null) {
			String[] parts = area.isEmpty() ? new String[0] : area.split("\\s+");
			for (int i = 0; i < 3; i++) {
				me.put("area" + (i + 1), i < parts.length ? parts[i] : "");
			}
		}
		me.putAll(info);
		throw new StandInServer.Reply(0, "修改成功");
	}

	private static String password(Map<String, String> p, String name) throws StandInServer.Reply {
		String password = StandInServer.need(p, name);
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
