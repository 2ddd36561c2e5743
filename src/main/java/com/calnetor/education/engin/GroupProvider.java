/*
 * Caches groups in memory keyed by group number, loaded lazily from GroupDao, and keeps a
 * per-group member map that is persisted in DoCache under the key "groupsunarr". Group add and
 * delete change only the in-memory map and do nothing before getGroupMap or getGroupList has
 * loaded it. Member changes rewrite the whole member map to DoCache each time. cleanCacheData
 * resets only the group map, so member maps stay cached.
 */
package com.calnetor.education.engin;

import android.content.Context;

import com.calnetor.education.chat.GroupSonArrEntity;
import com.calnetor.education.chat.db.GroupDao;
import com.calnetor.education.model.GroupModel;
import com.calnetor.education.model.UserModel;
import com.calnetor.education.utils.DoCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 缓存群列表
 *
 */
public class GroupProvider {
	private static Map<String, GroupModel> groupMap;// 群
	/**
	 * Outer key is the group number; the inner map holds that group's members as UserModel
	 * objects.
	 */
	private static Map<String, Map<String, UserModel>> sonArr;//群成员
	
	/**
	 * 获取群消息列表
	 * @param context
	 * @return
	 */
	public static Map<String, GroupModel> getGroupMap(Context context){
		if (groupMap == null){
			groupMap = new GroupDao(context).getGroupList();
		}
		
		return groupMap;
	}
	
	
	/**
	 * 获取群消息列表
	 * @param context
	 * @return
	 */
	public static List<GroupModel> getGroupList(Context context){
		if (groupMap == null){
			groupMap = new GroupDao(context).getGroupList();
			// Both branches return a new list over the same cached values, so callers get a
			// snapshot of the group set.
			return new ArrayList<GroupModel>(groupMap.values());
		}
		
		return new ArrayList<GroupModel>(groupMap.values());
	}
	
	/**
	 * 添加群消息
	 * @param group
	 * @return
	 */
	public static boolean addCacheGroup(GroupModel group){
		boolean updated = false;
		if (groupMap != null){
			groupMap.put(group.getGroup_num(), group);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 删除群消息
	 * @param group_num
	 * @return
	 */
	public static boolean deleteCacheGroup(String group_num){
		boolean updated = false;
		if (groupMap != null){
			groupMap.remove(group_num);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 获取群消息成员
	 * @param context
	 * @return
	 */
	public static Map<String, Map<String, UserModel>> getGroupSonArr(Context context){
		if (sonArr == null){
			GroupSonArrEntity entity = (GroupSonArrEntity) DoCache.get(context).getAsObject("groupsunarr");
			if (entity != null && entity.getSonArrMap() != null){
				sonArr = entity.getSonArrMap();
			}else{
				// An empty map when DoCache has nothing, so after this call sonArr is never null
				// and the add and delete methods can store changes.
				sonArr = new HashMap<String, Map<String,UserModel>>();
			}
		}
		
		return sonArr;
	}
	
	/**
	 * 增加群消息成员，增加好友时调用
	 * @param group_num
	 * @param son_arr
	 * @return
	 */
	public static boolean addCacheGroupSonArr(String group_num, Map<String, UserModel> son_arr, Context context){
		// Replaces any member map already stored for group_num, and returns false without saving
		// if getGroupSonArr has not been called yet.
		boolean updated = false;
		if (sonArr != null){
			sonArr.put(group_num, son_arr);
			GroupSonArrEntity entity=new GroupSonArrEntity();
		    entity.setSonArrMap(sonArr);
		    DoCache.get(context).put("groupsunarr", entity);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 删除群消息成员
	 * @param group_num
	 * @return
	 */
	public static boolean deleteCacheGroupSonArr(String group_num, Context context){
		boolean updated = false;
		if (sonArr != null){
			sonArr.remove(group_num);
			GroupSonArrEntity entity=new GroupSonArrEntity();
		    entity.setSonArrMap(sonArr);
		    DoCache.get(context).put("groupsunarr", entity);
			updated = true;
		}
		
		return updated;
	}
	
	/**
	 * 清除缓存数据
	 */
	public static void cleanCacheData(){
		if (groupMap != null){
			groupMap.clear();
			groupMap = null;
		}
	
	}
}
