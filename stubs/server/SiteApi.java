// Stand-in server (see StandInServer): reports of users, groups and public accounts, kept for the
// people who review them, and each user's collection (content: what is kept, such as an article id;
// type 4 an article, 5 an activity).
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiteApi {
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();
	private static int collected;

	/** The reports received so far: be_user_id, user_type (1 user, 2 group, 3 public account), report_type. */
	public static List<Map<String, String>> reports() {
		synchronized (StandInServer.class) {
			return new ArrayList<Map<String, String>>(reports);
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
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> collections(Map<String, Object> user) {
		return (List<Map<String, Object>>) user.computeIfAbsent("collections", k -> new ArrayList<Map<String, Object>>());
	}
}
