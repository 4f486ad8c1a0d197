/*
 * Detail view of one schedule, adding ids, statuses, groups, labels, images and visibility entries
 * to the fields inherited from `ScheduleBean`. `getFileBean` turns the `scheduleImages` paths into
 * `ApproveAttachFileBean` attachments, choosing a type from each file's extension. The two string
 * lists start empty so ids can be appended directly.
 */
package com.sysazo.schedule.bean;

import android.util.Log;

import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @descrition 具体日程的详细
 */
public class ScheduleDetailBean extends ScheduleBean {
	//提醒时间
	public Integer remindTime;
	public Integer editStatus;

	public int id;
	public String tempScheduleTime;

	public Integer delStatus;
	public String systemLevel;

	public List<GroupContact> groupContacts;
	public List<Label> scheduleLabelsList;
	public List<ScheduleImage> scheduleImages;
	public List<VrangeUIDList> vrangeUIDList;

	public int isnotify = 1;

	public int updatetype;

	public List<String> addUidString = new ArrayList<String>();
	public List<String> delScheduleIdString = new ArrayList<String>();


	 /**
	  * Builds a new list on each call and returns it empty when `scheduleImages` is null or empty.
	  * Documents and archives get type 2, video extensions get type 3 and everything else gets
	  * type 1. For example "a/b/report.PDF" gives title "report.PDF", key "pdf" and type 2.
	  */
	 public List<ApproveAttachFileBean> getFileBean() {
		 List<ApproveAttachFileBean> fileBeans = new ArrayList<ApproveAttachFileBean>();
		 if(scheduleImages == null || scheduleImages.size() <= 0){
			 return fileBeans;
		 }
		 for (ScheduleImage fileitem : scheduleImages) {
			 // Without a '/' in the path, `lastIndexOf` gives -1, so the title becomes the whole
			 // path.
			 String titleName = fileitem.imagePath.substring( fileitem.imagePath.lastIndexOf("/") + 1);
			 int type;
			 // The extension is matched case-insensitively. If the path has no '.', the index is
			 // -1+1=0, so the whole lowercased path becomes the key; "photo" falls to the default
			 // type 1.
			 switch (fileitem.imagePath.toLowerCase().substring(fileitem.imagePath.lastIndexOf(".") + 1)) {
			 case "txt":
			 case "doc":
			 case "docx":
			 case "ppt":
			 case "pptx":
			 case "xls":
			 case "xlsx":
			 case "pdf":
			 case "zip":
			 case "rar":
				 type = 2;
				 fileBeans
				 .add(new ApproveAttachFileBean(fileitem.id, titleName,0, fileitem.imagePath, true, true, type));
				 break;
			 case "avi":
			 case "rmvb":
			 case "rm":
			 case "asf":
			 case "wmv":
			 case "mpeg":
			 case "mpg":
			 case "mkv":
			 case "mp4":
				 type = 3;
				 fileBeans
				 .add(new ApproveAttachFileBean(fileitem.id, titleName,0, fileitem.imagePath, true, true, type));
				 break;
			 default:
				 type = 1;
				 fileBeans
				 .add(new ApproveAttachFileBean(fileitem.id, titleName,0, fileitem.imagePath, true, true, type));
			 }
		 }
		 // Logs the full result as JSON at error level, under the tag "fileBeans", every time the
		 // method runs.
		 Log.e("fileBeans",new Gson().toJson(fileBeans));
		 return fileBeans;
	 }

	/**
	 * 日程图片
	 *
	 */
	public class ScheduleImage implements Serializable {
		public int id;
		public String imagePath;
		public int orderSort;
	}

	/**
	 * 日程的标签
	 *
	 */
	public class Label implements Serializable {
		public String id;
		public int labelId;
		public String labelName;
		public String scheduleId;
		public String createTime;
		public String updateTime;
	}

	/**
	 * 日程的分组
	 *
	 */
	public class GroupContact implements Serializable {
		public int id;
		public String groupName;
	}

	/**
	 * 邀请人集合
	 *
	 */
	public class VrangeUIDList implements Serializable {
		public int uid;
		public String name;
		public String url;
	}
}
