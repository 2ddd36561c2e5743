// Stand-in server (see StandInServer): reports of users, groups and public accounts and feedback,
// kept for the people who review them, each user's collection (content: what is kept, such as an
// article id; type 4 an article, 5 an activity, 2 an image; pid: whose it is, a public account when
// user_type is 2, a group when 3), newest first in pages of five, and the pages about the app.
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiteApi {
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private static final List<Map<String, String>> feedback = new ArrayList<Map<String, String>>();
	private static int collected;

	/** The reports received so far: be_user_id, user_type (1 user, 2 group, 3 public account), report_type. */
	public static List<Map<String, String>> reports() {
		synchronized (StandInServer.class) {
			return new ArrayList<Map<String, String>>(reports);
		}
	}

	/** The feedback received so far: uid, content, time. */
	public static List<Map<String, String>> feedback() {
		synchronized (StandInServer.class) {
			return new ArrayList<Map<String, String>>(feedback);
		}
	}

	static void register() {
		StandInServer.route("/app/site/report", p -> {
			StandInServer.auth(p);
			Map<String, String> report = new LinkedHashMap<String, String>();
			report.put("be_user_id", StandInServer.need(p, "be_user_id"));
			report.put("user_type", StandInServer.need(p, "user_type"));
			report.put("report_type", StandInServer.need(p, "report_type"));
			reports.add(report);
			throw new StandInServer.Reply(0, "举报成功");
		});
		StandInServer.route("/app/site/addcollection", p -> {
			List<Map<String, Object>> collections = collections(StandInServer.auth(p));
			String type = StandInServer.need(p, "type");
			String content = StandInServer.need(p, "content");
			for (Map<String, Object> kept : collections) {
				if (type.equals(kept.get("type")) && content.equals(kept.get("content"))) {
					throw new StandInServer.Reply(1, "已经收藏过了");
				}
			}
			Map<String, Object> kept = new LinkedHashMap<String, Object>();
			kept.put("id", String.valueOf(++collected));
			kept.put("type", type);
			kept.put("pid", p.get("pid"));
			kept.put("content", content);
			kept.put("user_type", p.get("user_type"));
			kept.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			collections.add(0, kept);
			throw new StandInServer.Reply(0, "收藏成功");
		});
		StandInServer.route("/app/site/collectionlist", p -> {
			String keyword = p.get("keyword");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> kept : collections(StandInServer.auth(p))) {
				Map<String, Object> row = row(kept);
				if (keyword == null || String.valueOf(row.get("content")).contains(keyword)) {
					rows.add(row);
				}
			}
			return PublicApi.page(rows, p);
		});
		StandInServer.route("/app/site/delcollection", p -> {
			String id = StandInServer.need(p, "collection_id");
			if (!collections(StandInServer.auth(p)).removeIf(kept -> id.equals(kept.get("id")))) {
				throw new StandInServer.Reply(1, "收藏不存在");
			}
			throw new StandInServer.Reply(0, "删除成功");
		});
		StandInServer.route("/app/site/feed", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, String> feed = new LinkedHashMap<String, String>();
			feed.put("uid", (String) me.get("id"));
			feed.put("content", StandInServer.need(p, "content"));
			feed.put("time", String.valueOf(System.currentTimeMillis() / 1000));
			feedback.add(feed);
			return feed;
		});
		StandInServer.route("/app/site/function", p -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("url", "http://www.edu-app.example/app/site/functionpage");
			return data;
		});
		StandInServer.route("/app/site/functionpage", p -> ("<html><head><meta charset=\"utf-8\"><title>功能介绍</title>"
				+ "</head><body><h3>功能介绍</h3><p>聊天：和好友、群友收发文字、图片、语音和文件。</p>"
				+ "<p>朋友圈：发布动态，点赞和评论。</p><p>发现：关注幼儿园和成长顾问的公众号，阅读文章，参加活动。</p>"
				+ "<p>我的：编辑个人资料，收藏，隐私设置。</p></body></html>").getBytes(StandardCharsets.UTF_8));
		StandInServer.route("/app/site/relevant", p -> {
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("content", "我们是一个连接家长、老师和幼儿园的家庭教育平台，陪伴孩子一起成长。");
			return data;
		});
	}

	/**
	 * A kept item as the list shows it: id, type, time, content, and the avatar and name of whose it
	 * is; an article or activity gives its id as article_id, its title as content and its cover as image.
	 */
	private static Map<String, Object> row(Map<String, Object> kept) {
		Map<String, Object> row = StandInServer.pick(kept, "id", "type", "content", "time");
		Map<String, Object> account = "2".equals(kept.get("user_type")) ? PublicApi.publics.get(kept.get("pid")) : null;
		if (account != null) {
			row.put("avatar", account.get("avatar"));
			row.put("name", account.get("name"));
		}
		Map<String, Object> group = "3".equals(kept.get("user_type")) ? StandInServer.groups.get(kept.get("pid")) : null;
		if (group != null) {
			row.put("avatar", group.get("group_avatar"));
			row.put("name", group.get("group_name"));
		}
		if ("4".equals(kept.get("type")) || "5".equals(kept.get("type"))) {
			row.put("article_id", kept.get("content"));
			for (Map<String, Object> post : "4".equals(kept.get("type")) ? PublicApi.articles : PublicApi.activities) {
				if (post.get("id").equals(kept.get("content"))) {
					row.put("content", post.get("title"));
					row.put("image", post.get("cover"));
				}
			}
		}
		return row;
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> collections(Map<String, Object> user) {
		return (List<Map<String, Object>>) user.computeIfAbsent("collections", k -> new ArrayList<Map<String, Object>>());
	}
}
