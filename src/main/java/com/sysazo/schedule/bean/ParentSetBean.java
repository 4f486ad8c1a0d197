/*
 * Holds a list of setting rows, each with a name, id, numeric text, caption, 0/1 selection state
 * and time text. SetBean, unlike its outer class, does not declare Serializable.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 父布局设置
 * 
 */
public class ParentSetBean implements Serializable {

	public List<SetBean> list;

	public class SetBean {
		public String sname;
		public int id;
        /**
         * 文本的数字表述
         */
		public String vname;
        /**
         * 文本说明
         */
		public String alerttimeTypeName;
		/**
		 * 设置按钮的状态 0 未选中 1选中
		 */
		public int isSelected;
        /**
         * 时间字符串
         */
        public String timeStr;
	}
}
