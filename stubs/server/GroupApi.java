// Stand-in server (see StandInServer): group chats, their members, settings and QR codes. The admin
// is the user who created the group; members may set their own nickname in it.
package server;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class GroupApi {
	static void register() {
		StandInServer.route("/app/group/creategroup", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<String> members = new ArrayList<String>();
			members.add((String) me.get("id"));
			List<String> names = new ArrayList<String>();
			names.add((String) me.get("nickname"));
			for (String id : sonUids(p)) {
				if (!members.contains(id)) {
					members.add(id);
					names.add((String) StandInServer.users.get(id).get("nickname"));
				}
			}
			if (members.size() < 2) {
				throw new StandInServer.Reply(1, "请选择群成员");
			}
			int num = 200001;
			while (StandInServer.groups.containsKey(String.valueOf(num))) {
				num++;
			}
			Map<String, Object> group = new LinkedHashMap<String, Object>();
			group.put("id", String.valueOf(num - 200000));
			group.put("group_num", String.valueOf(num));
			group.put("group_name", String.join("、", names.subList(0, Math.min(3, names.size()))));
			group.put("group_avatar", "");
			group.put("introduction", "");
			group.put("g_recommendation", "0");
			group.put("admin", me.get("id"));
			group.put("members", members);
			StandInServer.groups.put((String) group.get("group_num"), group);
			Map<String, Object> data = StandInServer.pick(group, "id", "group_num", "group_name", "group_avatar");
			data.put("group_total", String.valueOf(members.size()));
			return data;
		});
		StandInServer.route("/app/group/addgroupuser", p -> {
			List<String> members = StandInServer.list(member(p), "members");
			List<String> added = sonUids(p);
			added.removeAll(members);
			if (added.isEmpty()) {
				throw new StandInServer.Reply(1, "请选择要添加的好友");
			}
			members.addAll(added);
			throw new StandInServer.Reply(0, "添加成功");
		});
		StandInServer.route("/app/group/getgroupinfo", p -> {
			Map<String, Object> group = member(p);
			String uid = p.get("uid");
			Map<String, Object> data = StandInServer.pick(group, "id", "group_num", "group_name", "introduction", "g_recommendation", "group_avatar");
			List<String> members = StandInServer.list(group, "members");
			data.put("group_total", String.valueOf(members.size()));
			data.put("isadmin", uid.equals(group.get("admin")) ? "1" : "0");
			data.put("nickname", nick(group, uid));
			data.put("group_code", "http://www.edu-app.example/app/group/qrcode?group_num=" + group.get("group_num"));
			List<Map<String, Object>> sons = new ArrayList<Map<String, Object>>();
			for (String id : members) {
				Map<String, Object> son = new LinkedHashMap<String, Object>();
				son.put("uid", id);
				son.put("useravatar", StandInServer.users.get(id).get("avatar"));
				son.put("nickname", nick(group, id));
				sons.add(son);
			}
			data.put("son_arr", sons);
			return data;
		});
		StandInServer.route("/app/group/updategrouprecommend", p -> {
			admin(member(p), p).put("g_recommendation", "1".equals(p.get("g_recommendation")) ? "1" : "0");
			throw new StandInServer.Reply(0, "设置成功");
		});
		StandInServer.route("/app/group/updategroupinfo", p -> {
			Map<String, Object> group = member(p);
			String value = StandInServer.need(p, "value");
			if ("1".equals(p.get("type"))) {
				admin(group, p).put("group_name", value);
			} else if ("3".equals(p.get("type"))) {
				nicks(group).put(p.get("uid"), value);
			} else {
				throw new StandInServer.Reply(1, "不能修改该项");
			}
			throw new StandInServer.Reply(0, "修改成功");
		});
		StandInServer.route("/app/group/delgroupuid", p -> {
			Map<String, Object> group = member(p);
			String uid = p.get("uid");
			String son = StandInServer.need(p, "son_uid");
			if (son.equals(uid) && uid.equals(group.get("admin"))) {
				StandInServer.groups.remove(group.get("group_num"));
				throw new StandInServer.Reply(0, "群已解散");
			}
			if (!son.equals(uid)) {
				admin(group, p);
			}
			if (!StandInServer.list(group, "members").remove(son)) {
				throw new StandInServer.Reply(1, "该用户不在群中");
			}
			throw new StandInServer.Reply(0, "已退出");
		});
		StandInServer.route("/app/group/qrcode", p -> qrcode(StandInServer.need(p, "group_num")));
	}

	/** A PNG of the QR code of a text (300 by 300, black on white). */
	static byte[] qrcode(String text) throws StandInServer.Reply {
		try {
			BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
			BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
			for (int x = 0; x < 300; x++) {
				for (int y = 0; y < 300; y++) {
					image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
				}
			}
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			return png.toByteArray();
		} catch (Exception e) {
			throw new StandInServer.Reply(1, "二维码生成失败");
		}
	}

	/** The group of group_num, when the signed-in user is one of its members. */
	private static Map<String, Object> member(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> me = StandInServer.auth(p);
		Map<String, Object> group = StandInServer.groups.get(StandInServer.need(p, "group_num"));
		if (group == null || !StandInServer.list(group, "members").contains(me.get("id"))) {
			throw new StandInServer.Reply(1, "您不在该群中");
		}
		return group;
	}

	private static Map<String, Object> admin(Map<String, Object> group, Map<String, String> p)
			throws StandInServer.Reply {
		if (!p.get("uid").equals(group.get("admin"))) {
			throw new StandInServer.Reply(1, "只有群主可以操作");
		}
		return group;
	}

	/** The ids sent as son_uid[0], son_uid[1], ... that name users. */
	private static List<String> sonUids(Map<String, String> p) {
		List<String> ids = new ArrayList<String>();
		for (Map.Entry<String, String> e : p.entrySet()) {
			if (e.getKey().startsWith("son_uid") && StandInServer.users.containsKey(e.getValue())) {
				ids.add(e.getValue());
			}
		}
		return ids;
	}

	@SuppressWarnings("unchecked")
	private static Map<String, String> nicks(Map<String, Object> group) {
		return (Map<String, String>) group.computeIfAbsent("nicks", k -> new LinkedHashMap<String, String>());
	}

	/** A member's nickname in the group, or else the user's own nickname. */
	private static String nick(Map<String, Object> group, String uid) {
		String nick = nicks(group).get(uid);
		return nick != null ? nick : (String) StandInServer.users.get(uid).get("nickname");
	}
}
