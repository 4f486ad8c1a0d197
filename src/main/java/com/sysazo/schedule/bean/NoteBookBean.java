/*
 * Holds one page of notebook records with the current page, a hasMore count and a list of entries,
 * each with an id, content, title and stored time text.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 邮箱箱中记录
 * 
 */
public class NoteBookBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 当前页 */
	public int currentPage;
	/** 总页数 */
	public int hasMore;

	public List<NoteBookNotify> notify;

	public class NoteBookNotify implements Serializable {
		/** 返回记录id */
		public int id;
		/** 留言内容 */
		public String content;
		/** 页面预留标题 */
		public String title;
//		记录存储时间
		public String tempScheduleTime;
	}
}
