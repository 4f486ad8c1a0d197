/*
 * Pairs the attachment list and link list of a note, both starting null; each link keeps a name,
 * link text and a location code.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 添加日程的日志信息
 * 
 */
public class NoteBean implements Serializable {

	public List<ApproveAttachFileBean> fileBeans = null;
	public List<LinkBean> linkBeans = null;

	public class LinkBean implements Serializable {
		public String name;
		public String link;
		/** 0 表示未知 1 表示校内链接，2 表示校外链接*/
		public int inorout;
	}
}
