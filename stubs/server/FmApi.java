// Stand-in server (see StandInServer): 心灵FM. Programmes of a host on a day (yyyy-MM-dd) from start_time
// to end_time ("HH:mm"); today's is live while the clock is in its hours, or all day when the seed marks
// it "live". Listeners enter the live room, praise it and queue to speak, and the host gives the word to
// one in the queue; the host and the others in the room hear of these through the IM server. Programmes
// of days gone by are the past ones, each with its chat log.
package server;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FmApi {
	/** id, day, start_time, end_time, uid (host), title, praise_num, watchers, queue (uids), speaker_uid, chat. */
	private static final List<Map<String, Object>> programmes = new ArrayList<Map<String, Object>>();

	static void register() {
		StandInServer.route("/app/message/fmlist", p -> {
			StandInServer.auth(p);
			String today = LocalDate.now().toString();
			String tomorrow = LocalDate.now().plusDays(1).toString();
			List<Map<String, Object>> now = new ArrayList<Map<String, Object>>();
			List<Map<String, Object>> next = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> fm : programmes) {
				if (today.equals(fm.get("day"))) {
					now.add(row(fm));
				} else if (tomorrow.equals(fm.get("day"))) {
					next.add(row(fm));
				}
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("now", now);
			data.put("tomorrow", next);
			return data;
		});
		StandInServer.route("/app/message/pastfmlist", p -> {
			StandInServer.auth(p);
			return past(null);
		});
		StandInServer.route("/app/message/fmfilterlist", p -> {
			StandInServer.auth(p);
			try {
				// the app pads the month but not the day
				return past(LocalDate.parse(StandInServer.need(p, "data"), DateTimeFormatter.ofPattern("u-M-d")).toString());
			} catch (DateTimeParseException e) {
				throw new StandInServer.Reply(1, "日期有误");
			}
		});
		StandInServer.route("/app/message/nowfm", p -> {
			StandInServer.auth(p);
			for (Map<String, Object> fm : programmes) {
				if (live(fm)) {
					return row(fm);
				}
			}
			throw new StandInServer.Reply(1, "现在没有进行中的节目");
		});
		StandInServer.route("/app/message/fmInto", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> fm = onAir(p);
			List<String> watchers = StandInServer.list(fm, "watchers");
			if (!watchers.contains(me.get("id"))) {
				watchers.add((String) me.get("id"));
			}
			toOthersInRoom(fm, me, "action_into_new");
			Map<String, Object> data = row(fm);
			data.put("title", fm.get("title"));
			data.put("group_num", "fm" + fm.get("id"));
			data.put("speaker_uid", fm.get("speaker_uid"));
			data.put("speaker_nickname", StandInServer.users.get(fm.get("speaker_uid")).get("nickname"));
			return data;
		});
		StandInServer.route("/app/message/fmaddpraise", p -> {
			StandInServer.auth(p);
			Map<String, Object> fm = onAir(p);
			fm.put("praise_num", String.valueOf(Integer.parseInt((String) fm.get("praise_num")) + 1));
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("praise_num", fm.get("praise_num"));
			return data;
		});
		StandInServer.route("/app/message/fmaddqueue", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> fm = onAir(p);
			List<String> queue = StandInServer.list(fm, "queue");
			if (!queue.contains(me.get("id"))) {
				queue.add((String) me.get("id"));
				StandInServer.push(fm.get("uid"), "action_paidui_flush", null);
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("queue_num", String.valueOf(queue.size()));
			data.put("position", String.valueOf(queue.indexOf(me.get("id")) + 1));
			return data;
		});
		StandInServer.route("/app/message/fmuserdelqueue", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> fm = programme(p);
			List<String> queue = StandInServer.list(fm, "queue");
			if (queue.remove(me.get("id"))) {
				StandInServer.push(fm.get("uid"), "action_quit_fm", me.get("id"));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("queue_num", String.valueOf(queue.size()));
			return data;
		});
		StandInServer.route("/app/message/fmqueuelist", p -> {
			StandInServer.auth(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (String uid : StandInServer.list(programme(p), "queue")) {
				rows.add(person(uid));
			}
			Map<String, Object> data = new LinkedHashMap<String, Object>();
			data.put("list", rows);
			return data;
		});
		StandInServer.route("/app/message/fmdelqueue", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			Map<String, Object> fm = programme(p);
			if (!me.get("id").equals(fm.get("uid"))) {
				throw new StandInServer.Reply(1, "只有主持人可以切换发言人");
			}
			String uid = StandInServer.need(p, "queue_uid");
			if (!StandInServer.list(fm, "queue").remove(uid)) {
				throw new StandInServer.Reply(1, "该用户不在排队中");
			}
			fm.put("speaker_uid", uid);
			toOthersInRoom(fm, me, "action_change_old_user");
			return null;
		});
		StandInServer.route("/app/message/FmChatLogList", p -> {
			StandInServer.auth(p);
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> line : chat(programme(p))) {
				Map<String, Object> row = person((String) line.get("uid"));
				row.put("content", line.get("content"));
				row.put("time", line.get("time"));
				rows.add(row);
			}
			return rows;
		});
	}

	/**
	 * The seed's programmes, whose day is "today", "tomorrow" or a number of days from today (-1
	 * yesterday); the times of their chat lines are "HH:mm" on that day.
	 */
	@SuppressWarnings("unchecked")
	static void seed(Map<String, Object> seed) {
		for (Map<String, Object> fm : (List<Map<String, Object>>) seed.get("fm_programmes")) {
			String day = (String) fm.get("day");
			LocalDate date = LocalDate.now()
					.plusDays(day.equals("today") ? 0 : day.equals("tomorrow") ? 1 : Integer.parseInt(day));
			fm.put("day", date.toString());
			fm.putIfAbsent("praise_num", "0");
			fm.put("speaker_uid", fm.get("uid"));
			for (Map<String, Object> line : chat(fm)) {
				line.put("time", String.valueOf(date.atTime(LocalTime.parse((String) line.get("time")))
						.atZone(ZoneId.systemDefault()).toEpochSecond()));
			}
			programmes.add(fm);
		}
	}

	/** Pushes this action to everyone who has entered the programme's room but me. */
	private static void toOthersInRoom(Map<String, Object> fm, Map<String, Object> me, String action) {
		for (String uid : StandInServer.list(fm, "watchers")) {
			if (!uid.equals(me.get("id"))) {
				StandInServer.push(uid, action, null);
			}
		}
	}

	/** A programme as the lists show it, with its host and counts. */
	private static Map<String, Object> row(Map<String, Object> fm) {
		Map<String, Object> row = StandInServer.pick(fm, "id", "day", "start_time", "end_time");
		row.put("is_start", live(fm) ? "1" : "0");
		Map<String, Object> host = StandInServer.users.get(fm.get("uid"));
		row.put("uid", host.get("id"));
		row.put("nickname", host.get("nickname"));
		row.put("avatar", host.get("avatar"));
		row.put("praise_num", fm.get("praise_num"));
		row.put("queue_num", String.valueOf(StandInServer.list(fm, "queue").size()));
		row.put("watch_num", String.valueOf(StandInServer.list(fm, "watchers").size()));
		return row;
	}

	/** The programmes of days before today, on the given day when it isn't null, latest first. */
	private static List<Map<String, Object>> past(String day) {
		String today = LocalDate.now().toString();
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> fm : programmes) {
			if (((String) fm.get("day")).compareTo(today) < 0 && (day == null || day.equals(fm.get("day")))) {
				rows.add(row(fm));
			}
		}
		rows.sort((a, b) -> ((String) b.get("day") + b.get("start_time")).compareTo((String) a.get("day") + a.get("start_time")));
		return rows;
	}

	private static boolean live(Map<String, Object> fm) {
		String now = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm"));
		return LocalDate.now().toString().equals(fm.get("day")) && (Boolean.TRUE.equals(fm.get("live"))
				|| now.compareTo((String) fm.get("start_time")) >= 0 && now.compareTo((String) fm.get("end_time")) < 0);
	}

	private static Map<String, Object> person(String uid) {
		Map<String, Object> user = StandInServer.users.get(uid);
		Map<String, Object> row = new LinkedHashMap<String, Object>();
		row.put("uid", uid);
		row.put("nickname", user.get("nickname"));
		row.put("avatar", user.get("avatar"));
		return row;
	}

	private static Map<String, Object> programme(Map<String, String> p) throws StandInServer.Reply {
		String id = StandInServer.need(p, "fm_id");
		for (Map<String, Object> fm : programmes) {
			if (id.equals(fm.get("id"))) {
				return fm;
			}
		}
		throw new StandInServer.Reply(1, "节目不存在");
	}

	private static Map<String, Object> onAir(Map<String, String> p) throws StandInServer.Reply {
		Map<String, Object> fm = programme(p);
		if (!live(fm)) {
			throw new StandInServer.Reply(1, "节目未开始");
		}
		return fm;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> chat(Map<String, Object> fm) {
		return (List<Map<String, Object>>) fm.computeIfAbsent("chat", k -> new ArrayList<Map<String, Object>>());
	}
}
