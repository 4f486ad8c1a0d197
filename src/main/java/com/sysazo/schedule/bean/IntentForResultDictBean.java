package com.sysazo.schedule.bean;

import java.util.ArrayList;

/**
 * 不用Intent传递的实体类字段，请注意清空引用
 * 
 * 这里是跳转请求码。请大家按照以下标准正确添加
 * 
 */
public class IntentForResultDictBean {

	/** 创建编辑完之后填入 */
	public static ScheduleDetailBean scheduleBean = new ScheduleDetailBean();
	/** 点击时把符合的群组找到名字 */
	@Deprecated
	public static ArrayList<String> groupNames = new ArrayList<String>();
	/** 保存选择日程人员时得到的列表结果，用以显示已选人 */
	@Deprecated
	public static ArrayList<String> persionNames = new ArrayList<String>();
	/** 点击编辑后从本地保存日程信息*/
	@Deprecated
	public static ScheduleDictBean dictBean = new ScheduleDictBean();
	/** 点图片,或者删 */
	public static final int requestForPics = 1;
	/** 选群 */
	public static final int requestForGroups = 2;
	/** 选人 */
	public static final int requestForPersons = 3;
	/** 选择人在selectpersonion模块的保存到指定activity */
	public static final int requestForPersons_2 = 8;
	/** 单选过滤自己*/
	public static final int requestForSinglePerson = 3;

	/** 填写日程备注 */
	public static final int NOTE_MSG = 5;
	/** 点优先级编辑 */
	public static final int LEVEL = 6;
	/** 选着装类型 */
	public static final int DRESS = 7;
	
	/** 点选重复 */
	public static final int REPEAT = 10;
	/** 选择提醒 */
	public static final int REMIND= 11;
	
	/** 选择跳转参数 */
	public static final int RANGERESULTCode= 12;
	
	/** 选择图片 */
	public static final int IMAGE_SELECT= 13;
	/** 选择文件夹 */
	public static final int FILE_SELECT= 14;
	/** 选择视频 */
	public static final int VIEDO_SELECT= 15;
	


}
