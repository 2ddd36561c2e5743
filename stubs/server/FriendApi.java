// Stand-in server (see StandInServer): friendships and the blacklist.
package server;

import java.util.List;
import java.util.Map;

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
	}
}
