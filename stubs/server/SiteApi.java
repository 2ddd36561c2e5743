// Stand-in server (see StandInServer): reports of users, groups and public accounts, kept for the
// people who review them.
package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SiteApi {
	private static final List<Map<String, String>> reports = new ArrayList<Map<String, String>>();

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
	}
}
