package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * @description 个人信息
 */
public class PersonInfoBean implements Serializable {
	/**
	 * Non-static inner class, so code that builds one outside a parser needs an enclosing
	 * instance, as in outer.new RecordBean().
	 */
	public class RecordBean implements Serializable {
		public String period; // 执业时间
		public String content; // 执业内容
	}

	public String uname; // 姓名
	public String headPhotoUrl; // 头像
	public String tel; // 电话
	public String email; // 邮箱
	public String deptName; // 部门
	public String courtName; // 工作部门（所在法院）
	public int hasMore; // 是否还有记录
	public List<RecordBean> resumes; // 执业情况
}
