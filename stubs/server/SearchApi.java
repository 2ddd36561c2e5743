// Stand-in server (see StandInServer): searching everything for a keyword. Friends'-circle posts that the
// user may see in the feed (type 1 a forwarded article, 2 a forwarded activity, 3 text, 4 with images)
// and the public accounts' articles (type 1) and activities (type 2); newest first, in pages of five.
package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SearchApi {
	static void register() {
		StandInServer.route("/app/site/searchall", p -> {
			Map<String, Object> me = StandInServer.auth(p);
			String keyword = StandInServer.need(p, "keyword");
			List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
			Map<String, String> first = new HashMap<String, String>();
			// a section with nothing found is left out, so the screen shows no empty block for it
			for (Object[] section : new Object[][] { { "dynamic", dynamics(me, keyword) },
					{ "resource", resources(keyword) } }) {
				@SuppressWarnings("unchecked")
				List<Map<String, Object>> found = (List<Map<String, Object>>) section[1];
				if (!found.isEmpty()) {
					Map<String, Object> entry = new LinkedHashMap<String, Object>();
					entry.put("key", section[0]);
					entry.put("value", PublicApi.page(found, first));
					data.add(entry);
				}
			}
			return data;
		});
		StandInServer.route("/app/site/searchalldynamic",
				p -> PublicApi.page(dynamics(StandInServer.auth(p), StandInServer.need(p, "keyword")), p));
		StandInServer.route("/app/site/searchallresource", p -> {
			StandInServer.auth(p);
			return PublicApi.page(resources(StandInServer.need(p, "keyword")), p);
		});
	}

	/** The posts of the feed's people (oneself and friends, as the feed shows them) whose text or card title has the keyword. */
	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> dynamics(Map<String, Object> me, String keyword) {
		List<String> friends = StandInServer.list(me, "friends");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> post : DynamicApi.posts) {
			String uid = (String) post.get("uid");
			Map<String, Object> author = StandInServer.users.get(uid);
			boolean card = !"0".equals(post.get("type"));
			if ((uid.equals(me.get("id")) || friends.contains(uid)) && !DynamicApi.hidden(me, author)
					&& !StandInServer.list(me, "dynamicauth_other").contains(uid)
					&& (((String) post.get("content")).contains(keyword)
							|| card && String.valueOf(post.get("title")).contains(keyword))) {
				List<String> images = (List<String>) post.get("images");
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("uid", uid);
				row.put("name", author.get("nickname"));
				row.put("avatar", author.get("avatar"));
				row.put("content", post.get("content"));
				// a card opens what it forwards; a post of one's own opens the post
				row.put("dynamic_id", card ? post.get("relay_id") : post.get("id"));
				row.put("create_time", post.get("create_time"));
				row.put("type", card ? post.get("type") : images.isEmpty() ? "3" : "4");
				row.put("title", card ? post.get("title") : "");
				row.put("album", card || images.isEmpty() ? null : images.subList(0, Math.min(3, images.size())));
				row.put("count_album", String.valueOf(card ? 0 : images.size()));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The articles and activities whose title or content has the keyword. */
	private static List<Map<String, Object>> resources(String keyword) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Object[] kind : new Object[][] { { "1", PublicApi.articles }, { "2", PublicApi.activities } }) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> posts = (List<Map<String, Object>>) kind[1];
			for (Map<String, Object> post : posts) {
				String content = (String) post.getOrDefault("content", "");
				if (((String) post.get("title")).contains(keyword) || content.contains(keyword)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("type", kind[0]);
					row.put("resource_id", post.get("id"));
					row.put("title", post.get("title"));
					row.put("cover", post.get("cover"));
					row.put("create_time", post.get("time"));
					row.put("name", PublicApi.publics.get(post.get("public_user_id")).get("name"));
					row.put("content", content);
					rows.add(row);
				}
			}
		}
		rows.sort(Comparator.comparingLong(r -> -Long.parseLong((String) r.get("create_time"))));
		return rows;
	}
}
