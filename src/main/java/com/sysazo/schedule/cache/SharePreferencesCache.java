package com.sysazo.schedule.cache;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Holds no state. Every value lives in one private preferences file, and each call opens it again
 * from the given Context. Renaming the file or any key makes values saved earlier unreadable.
 */
public class SharePreferencesCache {

	private static final String SHARED_PREFERENCES_FILE_NAME = "shcedule";
	private static final String UID = "uid";
	private static final String UNAME = "uname";
	private static final String DEPTID = "deptid";// 部门ID
	private static final String TOKEN = "token";
	private static final String USERNAME = "userName";
	/**
	 * The key is "passWord". It is separate from the literal "PASSWORD" used by setPassWord and
	 * getPassWord, because keys are case sensitive. The two password pairs never see each other's
	 * value. The same goes for "uid" and "USERID".
	 */
	private static final String PASSWORD = "passWord";
	private static final String COURTID = "courtid";
	private static final String JHZT = "jhzt";
	private static final String COURTNAME = "courtName";
	private static final String Unread_all = "unread_all";
	private static final String Unread_cocall = "unread_cocall";
	private static final String Unread_court_info = "unread_court_info";
	private static final String Unread_case_search = "unread_case_search";
	private static final String Unread_leadership = "unread_leadership";
	private static final String Unread_schedule = "unread_schedule";
	// 会议 审批
	private static final String Unread_approve = "unread_approve";
	// 案件审核
	private static final String Unread_law_case = "unread_law_case";
	// 个人业务
	private static final String Unread_person_service = "unread_person_service";
	// 云盘
	private static final String Unread_cloud = "unread_cloud";
	private static final String Unread_dingcan = "unread_dingcan";
	private static final String Unread_fzy = "unread_fzy";
	private static final String Unread_sanzhong = "unread_sanzhong";
	//指纹
    private static final String Zhiwen = "zhiwen";
	// 约车
	private static final String Unread_yueche = "unread_yueche";

	/**
	 * Holds nothing, so any number of instances read and write the same stored data.
	 */
	public SharePreferencesCache() {

	}
    //指纹
	public void setZhiwen( Context context,String value) {
		setValue(context, Zhiwen, value);
	}

	public String getZhiwen( Context context) {
		return getValue(context, Zhiwen);
	}
	public void setCOURTNAME(Context context, String value) {
		setValue(context, COURTNAME, value);
	}

	public String getCOURTNAME(Context context) {
		return getValue(context, COURTNAME);
	}

	public void setUSERNAME(Context context, String value) {
		setValue(context, USERNAME, value);
	}

	public String getUSERNAME(Context context) {
		return getValue(context, USERNAME);
	}

	public void setPASSWORD(Context context, String value) {
		setValue(context, PASSWORD, value);
	}

	public String getPASSWORD(Context context) {
		return getValue(context, PASSWORD);
	}

	public void setUnread_all(Context context, String value) {
		setValue(context, Unread_all, value);
	}

	public String getUnread_all(Context context) {
		return getValue(context, Unread_all);
	}

	// 协同消息
	public void setUnread_cocall(Context context, String value) {
		setValue(context, Unread_cocall, value);
	}

	public String getUnread_cocall(Context context) {
		return getValue(context, Unread_cocall);
	}

	// 法院快讯
	public void setUnread_court_info(Context context, String value) {
		setValue(context, Unread_court_info, value);
	}

	public String getUnread_court_info(Context context) {
		return getValue(context, Unread_court_info);
	}

	// 系统执行情况
	public void setUnread_case_search(Context context, String value) {
		setValue(context, Unread_case_search, value);
	}

	public String getUnread_case_search(Context context) {
		return getValue(context, Unread_case_search);
	}

	// 领导信箱
	public void setUnread_leadership(Context context, String value) {
		setValue(context, Unread_leadership, value);
	}

	public String getUnread_leadership(Context context) {
		return getValue(context, Unread_leadership);
	}

	// 申请，请假，派车还有日程
	public void setUnread_schedule(Context context, String value) {
		setValue(context, Unread_schedule, value);
	}

	public String getUnread_schedule(Context context) {
		return getValue(context, Unread_schedule);
	}

	// 会议 审批，申请等
	public void setUnread_approve(Context context, String value) {
		setValue(context, Unread_approve, value);
	}

	public String getUnread_approve(Context context) {
		return getValue(context, Unread_approve);
	}

	// 案件审核
	public void setUnread_law_case(Context context, String value) {
		setValue(context, Unread_law_case, value);
	}

	public String getUnread_law_case(Context context) {
		return getValue(context, Unread_law_case);
	}

	// 个人业务
	public void setUnread_person_service(Context context, String value) {
		setValue(context, Unread_person_service, value);
	}

	public String getUnread_person_service(Context context) {
		return getValue(context, Unread_person_service);
	}

	public void setUnread_cloud(Context context, String value) {
		setValue(context, Unread_cloud, value);
	}

	public String getUnread_cloud(Context context) {
		return getValue(context, Unread_cloud);
	}

	// 订餐
	public void setUnread_dingcan(Context context, String value) {
		setValue(context, Unread_dingcan, value);
	}

	public String getUnread_dingcan(Context context) {
		return getValue(context, Unread_dingcan);
	}

	// 罚执行
	public String getUnread_fzy(Context context) {
		return getValue(context, Unread_fzy);
	}

	public void setUnread_fzy(Context context, String value) {
		setValue(context, Unread_fzy, value);
	}

	// 三重一大
	public void setUnread_sanzhong(Context context, String value) {
		setValue(context, Unread_sanzhong, value);
	}

	public String getUnread_sanzhong(Context context) {
		return getValue(context, Unread_sanzhong);
	}

	// 约车
	public void setUnread_yueche(Context context, String value) {
		setValue(context, Unread_yueche, value);
	}

	public String getUnread_yueche(Context context) {
		return getValue(context, Unread_yueche);
	}

	/**
	 * Returns null when the key was never written or was removed.
	 */
	private String getValue(Context context, String id) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		return sPreferences.getString(id, null);
	}

	/**
	 * commit() writes to disk before returning and blocks the calling thread. Its boolean result
	 * is ignored, so a failed write is silent. A null value removes the key, and later reads
	 * return null.
	 */
	private void setValue(Context context, String id, String value) {
		SharedPreferences sPreferences = context.getSharedPreferences(
				SHARED_PREFERENCES_FILE_NAME, Context.MODE_PRIVATE);
		sPreferences.edit().putString(id, value).commit();
	}

	// 设置法院id
	public void setCourtId(Context context, String courtid) {
		setValue(context, COURTID, courtid);
	}

	// 获取法院id
	public String getCourtId(Context context) {
		return getValue(context, COURTID);
	}

	/**
	 * Writes under the jhzt key, whatever the parameter is named.
	 */
	public void setJhzt(Context context, String courtid) {
		setValue(context, JHZT, courtid);
	}

	public String getJhzt(Context context) {
		return getValue(context, JHZT);
	}

	// 设置登录用户id
	public void setUid(Context context, String courtid) {
		setValue(context, UID, courtid);
	}

	// 获取登录用户id
	public String getUid(Context context) {
		return getValue(context, UID);
	}

	// 设置登录用户部门id
	public void setDeptId(Context context, String deptId) {
		setValue(context, DEPTID, deptId);
	}

	// 获取登录用户部门id
	public String getDeptId(Context context) {
		return getValue(context, DEPTID);
	}

	// 设置登录人名称
	public void setUname(Context context, String courtName) {
		setValue(context, UNAME, courtName);
	}

	// 获取登录人名称
	public String getUname(Context context) {
		return getValue(context, UNAME);
	}

	// 设置登录人 token
	public void setToken(Context context, String token) {
		setValue(context, TOKEN, token);
	}

	// 获取登录人 token
	public String getToken(Context context) {
		return getValue(context, TOKEN);
	}

	// 设置用户ID
	public void setUserID(Context context, String UserID) {
		setValue(context, "USERID", UserID);
	}

	// 获取用户ID
	public String getUserID(Context context) {
		return getValue(context, "USERID");
	}

	// 设置用户密码
	public void setPassWord(Context context, String PassWord) {
		setValue(context, "PASSWORD", PassWord);
	}

	// 获取用户密码
	public String getPassWord(Context context) {
		return getValue(context, "PASSWORD");
	}

	// 设置用户手机号
	public void setPhoneNumber(Context context, String PhoneNumber) {
		setValue(context, "PHONENUMBER", PhoneNumber);
	}

	// 获取用户手机号
	public String getPhoneNumber(Context context) {
		return getValue(context, "PHONENUMBER");
	}

	// 设置备忘提醒(上次selected)的数据
	public void setRemindContext(Context context, JSONObject jsonObj) {
		setValue(context, "RemindContext", jsonObj.toString());
	}

	// 获取备忘提醒(上次selected)的数据
	public String getRemindContext(Context context) {
		return getValue(context, "RemindContext");
	}

	// 设置是否登录标志
	public void setLogin(Context context, int result) {
		setValue(context, "loginFlag", result + "");
	}

	// 获取是否登陆标志
	public String getLogin(Context context) {
		return getValue(context, "loginFlag");
	}

	// 设置新建日程的基础数据
	public void setScheduleBaseData(Context context, String jsonData) {
		setValue(context, "ScheduleBaseData", jsonData);
	}

	// 获取新建日程的基础数据
	public String getScheduleBaseData(Context context) {
		return getValue(context, "ScheduleBaseData");
	}

	// 设置历史地址
	public void setHistoryAddress(Context context, String json) {
		setValue(context, "HistoryAddress", json);
	}

	// 获取历史地址
	public String getHistoryAddress(Context context) {
		return getValue(context, "HistoryAddress");

	}

	// 设置创建日程的日程类型（编辑日程也要）
	public void setScheduleType(Context context, String type) {
		setValue(context, "ScheduleType", type);
	}

	// 获取创建日程的日程类型（编辑日程也要）
	public String getScheduleType(Context context) {
		return getValue(context, "ScheduleType");
	}

	// 设置创建日程的基础数据
	public void setScheduleInit(Context context, String data) {
		setValue(context, "ScheduleInit", data);
	}

	// 获取创建日程的基础数据
	public String getScheduleInit(Context context) {
		return getValue(context, "ScheduleInit");
	}

	// 设置全天时间数据
	public void setWholeTime(Context context, String time) {
		setValue(context, "wholetime", time);
	}

	// 获取全天时间的时间
	public String getWholeTime(Context context) {
		if (getValue(context, "wholetime") == null
				|| getValue(context, "wholetime").isEmpty()) {
			return "08:00:00";
		}
		return getValue(context, "wholetime");
	}

	// 设置生日提醒时间
	public void setBirthdayTime(Context context, String time) {
		setValue(context, "BirthdayTime", time);
	}

	// 获取生日提醒时间
	public String getBirthdayTime(Context context) {
		if (getValue(context, "BirthdayTime") == null
				|| getValue(context, "BirthdayTime").isEmpty()) {
			return "08:00:00";
		}

		return getValue(context, "BirthdayTime");
	}
	
	// 获取升级信息
	public String getVersionData(Context context){
		return getValue(context, "VersionData");
	}
	
	// 设置升级信息
	public void setVersionData(Context context, String data){
		setValue(context, "VersionData", data);
	}

}
