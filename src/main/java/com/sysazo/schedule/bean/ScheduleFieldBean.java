/*
 * Result holding a count `num` and a list of schedule summaries with id, title, site, content and
 * source name.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ScheduleFieldBean implements Serializable{

	public class FieldBean  implements Serializable {
		public String id; // 编号
		public String title; // 标题
		public String site; // 地点
		public String content; // 内容
		public String sourceName;// 来源名称
	}
	public int num;
	public List<FieldBean> schedules;
	
}
