/*
 * One row of the combined search list; status tells the reader which of desc, dynamicList or
 * resourceList the row uses. All fields are set independently, so the reader must choose by
 * status.
 */
package com.calnetor.education.allsearch.entity;

import java.util.List;

/**
 * 全部搜索列表的一行；status 1 分组标题，2 查看更多，3 动态列表，4 文章&活动列表
 */
public class SearchAllEntity {
	/**
	 * A string code, compared as text.
	 */
	private String status;
	private String desc;
	private List<DynamicSearchEntity> dynamicList;
	private List<ResourceSearchEntity> resourceList;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public List<DynamicSearchEntity> getDynamicList() {
		return dynamicList;
	}

	public void setDynamicList(List<DynamicSearchEntity> dynamicList) {
		this.dynamicList = dynamicList;
	}

	public List<ResourceSearchEntity> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<ResourceSearchEntity> resourceList) {
		this.resourceList = resourceList;
	}
}
