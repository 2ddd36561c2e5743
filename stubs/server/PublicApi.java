// Stand-in server (see StandInServer): public accounts (type 1 an account, 2 a kindergarten with
// teachers, 3 a consultant), who follows them, their posts (articles, and activities as type 6) and
// each user's read history of an account, which the user may clear. Lists come in pages of five.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class PublicApi {
	static final int PAGE = 5;
	static final Map<String, Map<String, Object>> publics = new LinkedHashMap<String, Map<String, Object>>();
	static final List<Map<String, Object>> articles = new ArrayList<Map<String, Object>>();
	static final List<Map<String, Object>> activities = new ArrayList<Map<String, Object>>();

	static void register() {
		// the hub asks by city alone, before and without the signed-in user
		StandInServer.route("/app/publicuser/consultantlist", p -> rows(select("3", p.get("address"), null)));
		StandInServer.route("/app/publicuser/consultantmorelist", p -> {
			StandInServer.auth(p);
			return rows(page(select("3", p.get("address"), p.get("keyword")), p));
		});
		StandInServer.route("/app/publicuser/schoollist", p -> {
			StandInServer.auth(p);
			return rows(page(select("2", null, p.get("keyword")), p));
		});
		StandInServer.route("/app/publicuser/searchfriend", p -> {
			StandInServer.auth(p);
			return rows(select(null, null, StandInServer.need(p, "keyword")));
		});
		StandInServer.route("/app/publicuser/userpubliclist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			List<Map<String, Object>> followed = new ArrayList<Map<String, Object>>();
			for (String id : StandInServer.list(me, "follows")) {
				Map<String, Object> account = publics.get(id);
				if (p.get("keyword") == null || ((String) account.get("name")).contains(p.get("keyword"))) {
					followed.add(account);
				}
			}
			if (p.get("keyword") != null) {
				return rows(followed);
			}
			Map<String, List<Map<String, Object>>> byHeader = new TreeMap<String, List<Map<String, Object>>>();
			for (Map<String, Object> row : rows(followed)) {
				byHeader.computeIfAbsent(UserApi.header((String) row.get("name")), h -> new ArrayList<Map<String, Object>>())
						.add(row);
			}
			return byHeader;
		});
		StandInServer.route("/app/publicuser/publicdetail", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> account = account(p);
			Map<String, Object> data = row(account);
			data.put("introduce", account.get("introduce"));
			data.put("type", account.get("type"));
			data.put("is_attention", StandInServer.list(me, "follows").contains(account.get("id")) ? "1" : "0");
			data.put("teacher", teachers(account));
			return data;
		});
		StandInServer.route("/app/publicuser/publicteacherlist", p -> {
			StandInServer.auth(p);
			return teachers(account(p));
		});
		StandInServer.route("/app/publicuser/consultantattention", p -> {
			List<String> follows = StandInServer.list(StandInServer.auth(p), "follows");
			String id = (String) account(p).get("id");
			if (!follows.contains(id)) {
				follows.add(id);
			}
			throw new StandInServer.Reply(0, "关注成功");
		});
		StandInServer.route("/app/publicuser/consultantunsetattention", p -> {
			StandInServer.list(StandInServer.auth(p), "follows").remove(account(p).get("id"));
			throw new StandInServer.Reply(0, "已取消关注");
		});
		StandInServer.route("/app/publicuser/delallresource", p -> {
			cleared(StandInServer.auth(p)).put((String) account(p).get("id"), System.currentTimeMillis() / 1000);
			throw new StandInServer.Reply(0, "已删除历史消息");
		});
		StandInServer.route("/app/publicuser/getresourcelist", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String id = (String) account(p).get("id");
			// type 2 is the user's history: what the account posted since the user last cleared it
			long since = "2".equals(p.get("type")) ? cleared(me).getOrDefault(id, 0L) : 0L;
			Map<String, Map<String, Object>> pushes = new TreeMap<String, Map<String, Object>>();
			for (Object[] kind : new Object[][] { { "1", articles }, { "6", activities } }) {
				for (Map<String, Object> post : (List<Map<String, Object>>) kind[1]) {
					long time = Long.parseLong((String) post.get("time"));
					if (id.equals(post.get("public_user_id")) && time > since) {
						Map<String, Object> push = pushes.computeIfAbsent(kind[0] + ":" + (Long.MAX_VALUE - time), k -> {
							Map<String, Object> entry = new LinkedHashMap<String, Object>();
							entry.put("type", kind[0]);
							entry.put("time", post.get("time"));
							entry.put("value", new ArrayList<Map<String, Object>>());
							return entry;
						});
						Map<String, Object> item = StandInServer.pick(post, "id", "title", "cover");
						list(push, "value").add(item);
					}
				}
			}
			List<Map<String, Object>> newestFirst = new ArrayList<Map<String, Object>>(pushes.values());
			newestFirst.sort((a, b) -> ((String) b.get("time")).compareTo((String) a.get("time")));
			return newestFirst;
		});
		StandInServer.route("/app/publicuser/articledetail", p -> {
			StandInServer.auth(p);
			Map<String, Object> article = article(StandInServer.need(p, "id"));
			Map<String, Object> data = StandInServer.pick(article, "id", "title", "content", "public_user_id");
			data.put("image", article.get("cover"));
			data.put("type", "1");
			data.put("url", "http://www.edu-app.example/app/publicUser/articlePage?id=" + article.get("id"));
			return data;
		});
		StandInServer.route("/app/publicuser/articlepage", p -> {
			Map<String, Object> article = article(StandInServer.need(p, "id"));
			return ("<html><head><meta charset=\"utf-8\"><title>" + article.get("title") + "</title></head><body><h3>"
					+ article.get("title") + "</h3><p>" + article.get("content") + "</p></body></html>")
					.getBytes(StandardCharsets.UTF_8);
		});
	}

	@SuppressWarnings("unchecked")
	static void seed(Map<String, Object> seed) {
		for (Map<String, Object> account : (List<Map<String, Object>>) seed.get("publics")) {
			publics.put((String) account.get("id"), account);
		}
		articles.addAll((List<Map<String, Object>>) seed.get("articles"));
		activities.addAll((List<Map<String, Object>>) seed.get("activities"));
	}

	/** The accounts of a type (any when null) in a city (any when empty) whose name or number has the keyword. */
	private static List<Map<String, Object>> select(String type, String city, String keyword) {
		List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> account : publics.values()) {
			if ((type == null || type.equals(account.get("type")))
					&& (city == null || city.isEmpty() || city.equals(account.get("city")))
					&& (keyword == null || keyword.isEmpty() || ((String) account.get("name")).contains(keyword)
							|| ((String) account.get("number")).contains(keyword))) {
				found.add(account);
			}
		}
		return found;
	}

	/** Page "page" (from 1; 1 when absent) of a list. */
	static List<Map<String, Object>> page(List<Map<String, Object>> all, Map<String, String> p) {
		int page = p.get("page") == null ? 1 : Integer.parseInt(p.get("page"));
		int from = Math.min(all.size(), (page - 1) * PAGE);
		return all.subList(from, Math.min(all.size(), from + PAGE));
	}

	private static Map<String, Object> row(Map<String, Object> account) {
		return StandInServer.pick(account, "id", "name", "number", "address", "avatar");
	}

	private static List<Map<String, Object>> rows(List<Map<String, Object>> accounts) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> account : accounts) {
			rows.add(row(account));
		}
		return rows;
	}

	private static List<Map<String, Object>> teachers(Map<String, Object> account) {
		List<Map<String, Object>> teachers = new ArrayList<Map<String, Object>>();
		for (String uid : StandInServer.list(account, "teachers")) {
			Map<String, Object> teacher = UserApi.profile(StandInServer.users.get(uid));
			teacher.put("uid", teacher.remove("id"));
			teachers.add(teacher);
		}
		return teachers;
	}

	private static Map<String, Object> account(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> account = publics.get(StandInServer.need(p, "public_user_id"));
		if (account == null) {
			throw new StandInServer.Reply(1, "公众号不存在");
		}
		return account;
	}

	static Map<String, Object> article(String id) throws StandInServer.Reply {
		for (Map<String, Object> article : articles) {
			if (id.equals(article.get("id"))) {
				return article;
			}
		}
		throw new StandInServer.Reply(1, "文章不存在");
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Long> cleared(Map<String, Object> user) {
		return (Map<String, Long>) user.computeIfAbsent("history_cleared", k -> new LinkedHashMap<String, Long>());
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> owner, String name) {
		return (List<Map<String, Object>>) owner.get(name);
	}
}
