// Stand-in server (see StandInServer): the tree hole ("成长秘密"). The tree's own sayings, what users pour
// out into it (kept with the user, the address and the time), a random one of someone else's to listen
// to, and who replied to which.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class TreeApi {
	/** The avatar that stands for a user in the tree hole: none, so the app shows its own tree-hole icon. */
	static final String AVATAR = "";
	private static final Random random = new Random();
	private static final List<String> sayings = new ArrayList<String>();
	/** What users poured out: id, uid, content, type, address, create_time and replies (uids). */
	private static final List<Map<String, Object>> trees = new ArrayList<Map<String, Object>>();

	static void register() {
		StandInServer.route("/app/found/intoTree", p -> {
			StandInServer.auth(p);
			return null;
		});
		StandInServer.route("/app/site/TreeHold", p -> {
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String saying : sayings) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("content", saying);
				rows.add(row);
			}
			return rows;
		});
		StandInServer.route("/app/found/sendtree", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String content = p.getOrDefault("content", "").trim();
			if (content.isEmpty()) {
				throw new StandInServer.Reply(1, "说点什么吧");
			}
			Map<String, Object> tree = new LinkedHashMap<String, Object>();
			tree.put("id", String.valueOf(trees.size() + 1));
			tree.put("uid", me.get("id"));
			tree.put("content", content);
			tree.put("type", p.getOrDefault("type", "1"));
			tree.put("address", p.getOrDefault("address", ""));
			tree.put("create_time", String.valueOf(System.currentTimeMillis() / 1000));
			trees.add(tree);
			throw new StandInServer.Reply(0, "已放进树洞");
		});
		StandInServer.route("/app/found/findtree", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<Map<String, Object>> others = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> tree : trees) {
				if (!me.get("id").equals(tree.get("uid"))) {
					others.add(tree);
				}
			}
			if (others.isEmpty()) {
				// the card reads data before the code: an empty one lets it show the message
				throw new StandInServer.Reply(1, "树洞里还没有别人的心事", new LinkedHashMap<String, Object>());
			}
			Map<String, Object> tree = others.get(random.nextInt(others.size()));
			Map<String, Object> user = StandInServer.users.get(tree.get("uid"));
			Map<String, Object> data = StandInServer.pick(tree, "id", "uid", "content", "type", "address");
			data.put("sex", user.getOrDefault("sex", "0"));
			data.put("signature", user.getOrDefault("signature", ""));
			data.put("treehole_avatar", AVATAR);
			data.put("create_time", tree.get("create_time"));
			return data;
		});
		StandInServer.route("/app/found/replyTree", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String id = StandInServer.need(p, "tree_id");
			for (Map<String, Object> tree : trees) {
				if (id.equals(tree.get("id"))) {
					List<String> replies = StandInServer.list(tree, "replies");
					if (!replies.contains(me.get("id"))) {
						replies.add((String) me.get("id"));
					}
					return null;
				}
			}
			throw new StandInServer.Reply(1, "这条心事不存在");
		});
	}

	@SuppressWarnings("unchecked")
	static void seed(Map<String, Object> seed) {
		sayings.addAll((List<String>) seed.get("tree_sayings"));
	}
}
