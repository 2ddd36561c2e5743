/*
 * Keeps process-wide, lazily loaded in-memory copies of the friend, blacklist, stranger and
 * tree-hole contact maps, each filled from its DAO on first access and held in a static field
 * until cleanCacheData sets it back to null. The list getters return a new ArrayList over the
 * map's values, while the map getters hand out the live cached map itself. The add and delete
 * methods change only the in-memory maps, never the database, and do nothing until the matching
 * getter has loaded that cache. The do-not-notify id list differs: it is loaded from DoCache and
 * written back there on every change.
 */
package com.calnetor.education.engin;

import android.content.Context;

import com.calnetor.education.chat.UnNotifierEntity;
import com.calnetor.education.chat.db.BlackDao;
import com.calnetor.education.chat.db.ContactDao;
import com.calnetor.education.chat.db.StrangerDao;
import com.calnetor.education.chat.db.TreeHoleContactDao;
import com.calnetor.education.model.BlackModel;
import com.calnetor.education.model.FriendModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 缓存联系人列表
 *
 */
public class ContactProvider {
	/**
	 * Each map is keyed by user id (uid for blacklist entries); a null field means not loaded yet,
	 * which is different from loaded but empty.
	 */
	private static Map<String, FriendModel> friendsMap;// 好友
	private static Map<String, BlackModel> blacksMap;// 黑名单
	private static Map<String, UserModel> strangersMap;// 陌生人
	private static Map<String, UserModel> treeHoleContactsMap;// 树洞联系人
	private static List<String> unNotifierList;//不提醒ID列表


	/**
	 * 获取好友列表
	 * @param context
	 * @return
	 */
	public static List<FriendModel> getFriendsList(Context context){
		if (friendsMap == null){
			friendsMap = new ContactDao(context).getContactList();
		}
		// A fresh list on each call, so callers may reorder or shrink it, but the FriendModel
		// objects inside are the cached ones.
		return new ArrayList<FriendModel>(friendsMap.values());
	}
	
	/**
	 * 获取好友map列表
	 * @param context
	 * @return
	 */
	public static Map<String, FriendModel> getContactsMap(Context context){
		if (friendsMap == null){
			friendsMap = new ContactDao(context).getContactList();
		}
		
		// Returns the cache itself: changes a caller makes to this map change what every later
		// getter sees.
		return friendsMap;
	}


	/**
	 * 获取黑名单列表
	 * @param context
	 * @return
	 */
	public static List<BlackModel> getBlacksList(Context context){
		if (blacksMap == null){
			blacksMap = new BlackDao(context).getBlacksList();
		}
		
		return new ArrayList<BlackModel>(blacksMap.values());
	}
	
	
	/**
	 * 获取黑名单列表
	 * @param context
	 * @return
	 */
	public static Map<String, BlackModel> getBlacksMap(Context context){
		if (blacksMap == null){
			blacksMap = new BlackDao(context).getBlacksList();
		}
		
		return blacksMap;
	}
	
	/**
	 * 获取黑名单ds列表
	 * @param context
	 * @return
	 */
	public static List<String> getBlacksIdsList(Context context){
		if (blacksMap == null){
			blacksMap = new BlackDao(context).getBlacksList();
		}
		
		List<String> list = new ArrayList<String>();
		List<BlackModel> blackList = new ArrayList<BlackModel>(blacksMap.values());
		
		for (int i = 0; i < blackList.size(); i++){
			// One uid per cached blacklist entry, in the map's value order.
			list.add(blackList.get(i).getUid());
		}
		
		return list;
	}
	
	/**
	 * 获取陌生人列表
	 * @param context
	 * @return
	 */
	public static List<UserModel> getStrangersList(Context context){
		if (strangersMap == null){
			strangersMap = new StrangerDao(context).getStrangerList();
		}
		
		return new ArrayList<UserModel>(strangersMap.values());
	}
	
	/**
	 * 获取陌生人Map列表
	 * @param context
	 * @return
	 */
	public static Map<String, UserModel> getStrangersMap(Context context){
		if (strangersMap == null){
			strangersMap = new StrangerDao(context).getStrangerList();
		}
		
		return strangersMap;
	}

	/**
	 * 获取树洞联系人列表
	 * @param context
	 * @return
	 */
	public static List<UserModel> getTreeHoleContactsList(Context context){
		if (treeHoleContactsMap == null){
			treeHoleContactsMap = new TreeHoleContactDao(context).getTreeHoleContactsList();
		}
		
		return new ArrayList<UserModel>(treeHoleContactsMap.values());
	}
	
	/**
	 * 获取树洞联系人Map列表
	 * @param context
	 * @return
	 */
	public static Map<String, UserModel> getTreeHoleContactsMap(Context context){
		if (treeHoleContactsMap == null){
			treeHoleContactsMap = new TreeHoleContactDao(context).getTreeHoleContactsList();
		}
		
		return treeHoleContactsMap;
	}

	/**
	 * 添加或变更好友缓存
	 * @param user
	 * @return
	 */
	public static boolean addCacheFriend(FriendModel user){
		// Returns false and drops the change when the friend cache has not been loaded; the next
		// getter then reads from ContactDao, which this method does not write. A user whose id is
		// already cached replaces that entry.
		boolean updated = false;
		if (friendsMap != null){
			friendsMap.put(user.getId(), user);
			updated = true;
		}
		
		return updated;
	}
	
	public static boolean deleteCacheFriend(String user_id){
		boolean updated = false;
		if (friendsMap != null){
			friendsMap.remove(user_id);
			updated = true;
		}
		
		return updated;
	}
    /**
     * Resets the selected and default flags on every cached FriendModel in place, so lists earlier
     * returned by getFriendsList show the reset too; returns false if the cache is not loaded.
     */
    public static boolean repairFriendList(){
        boolean updated = false;
        if (friendsMap != null){
           Iterator<String> iterator = friendsMap.keySet().iterator();
            while(iterator.hasNext())
            {
                FriendModel friend = friendsMap.get(iterator.next());
                friend.setSelected(false);
                friend.setDefault(false);
            }
            updated = true;
        }

        return updated;
    }
    
	
	/**
	 * 添加或变更黑名单缓存
	 * @param user
	 * @return
	 */
    public static boolean addCacheBlack(BlackModel user){
		boolean updated = false;
		if (blacksMap != null){
			blacksMap.put(user.getUid(), user);
			updated = true;
		}
		
		return updated;
	}
	
	public static boolean deleteCacheBlack(String user_id){
		boolean updated = false;
		if (blacksMap != null){
			blacksMap.remove(user_id);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 添加或变更陌生人缓存
	 * @param user
	 * @return
	 */
	public static boolean addCacheStranger(UserModel user){
		boolean updated = false;
		if (strangersMap != null){
			strangersMap.put(user.getId(), user);
			updated = true;
		}
		
		return updated;
	}
	
	public static boolean deleteCacheStranger(String user_id){
		boolean updated = false;
		if (strangersMap != null){
			strangersMap.remove(user_id);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 添加或变更树洞联系人缓存
	 * @param user
	 * @return
	 */
	public static boolean addCacheTreeHoleContact(UserModel user){
		boolean updated = false;
		if (treeHoleContactsMap != null){
			treeHoleContactsMap.put(user.getId(), user);
			updated = true;
		}
		
		return updated;
	}
	
	public static boolean deleteCacheTreeHoleContact(String user_id){
		boolean updated = false;
		if (treeHoleContactsMap != null){
			treeHoleContactsMap.remove(user_id);
			updated = true;
		}
		
		return updated;
	}
	
	
	/**
	 * 获取不提醒ID列表
	 * @param context
	 * @return
	 */
	public static List<String> getUnNotifierList(Context context){
		if (unNotifierList == null) {
			UnNotifierEntity entity = (UnNotifierEntity) DoCache.get(context).getAsObject("unNotifierList");
			// Falls back to an empty list when DoCache has no entry or the entry holds no list, so
			// this method never returns null.
			if (entity != null && entity.getUnNotifierList() != null){
				unNotifierList = entity.getUnNotifierList();
			}else{
				unNotifierList = new ArrayList<String>();
			}
		}
		
		return unNotifierList;
	}
	
	/**
	 * 添加不提醒ID列表
	 * @param hx_id
	 * @return
	 */
	public static boolean addCacheUnNotifierUser(Context context, String hx_id){
		// Needs getUnNotifierList to have run first; otherwise returns false and nothing is
		// stored. An id already present is appended again, so the list can hold duplicates; the
		// whole list is then saved to DoCache under the same key getUnNotifierList reads.
		boolean updated = false;
		if (unNotifierList != null){
			unNotifierList.add(hx_id);
			UnNotifierEntity entity=new UnNotifierEntity();
		    entity.setUnNotifierList(unNotifierList);
		    DoCache.get(context).put("unNotifierList", entity);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 删除不提醒ID
	 * @param hx_id
	 * @return
	 */
	public static boolean deleteCacheUnNotifierUser(Context context, String hx_id){
		boolean updated = false;
		if (unNotifierList != null){
			// List.remove(Object) drops only the first copy of hx_id; an id not in the list still
			// triggers a save and a true result.
			unNotifierList.remove(hx_id);
			UnNotifierEntity entity=new UnNotifierEntity();
		    entity.setUnNotifierList(unNotifierList);
		    DoCache.get(context).put("unNotifierList", entity);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 清除缓存数据
	 */
	public static void cleanCacheData(){
		// clear() runs before nulling, so a map earlier returned by a map getter is emptied as
		// well, not just detached. DoCache is not written here, so the next getUnNotifierList
		// reads whatever DoCache then returns.
		if (friendsMap != null){
			friendsMap.clear();
			friendsMap = null;
		}
		
		if (blacksMap != null){
			blacksMap.clear();
			blacksMap = null;
		}
		
		if (strangersMap != null){
			strangersMap.clear();
			strangersMap = null;
		}
		
		if (treeHoleContactsMap != null){
			treeHoleContactsMap.clear();
			treeHoleContactsMap = null;
		}
		
		if (unNotifierList != null){
			unNotifierList.clear();
			unNotifierList = null;
		}
	}
}
