/*
 * Holds a contact list split into common people and departments, where each department carries its
 * own people list. PersonBean is an inner class of ContactItem, so creating one needs a
 * ContactItem instance.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

public class ContactBean implements Serializable {

	public List<ContactItem.PersonBean> commons;
	public List<ContactItem> deptList;

	public class ContactItem implements Serializable {
		public String deptId;
		public String deptName;
		public Boolean isChecked;// 表示是否被选中
		public List<PersonBean> emps;

		public class PersonBean implements Serializable {
			public int uid;
			public String uname;
			public int isCommon;// 0、相对 1.常用联系人
			public int isChecked;// 0、没有选中的 1.选中的
			public String birthday;// 生日
			public String deptId;// 存在于多个部门时显示/分组id;
			public String deptName;// 存在于类型为搜索列表时显示

		}
	}

}
