/*
 * Holds one attachment's id, name, byte size, path, server and checked flags, type and sort order,
 * and turns the byte size into a short display string. Each constructor fills a different subset
 * of fields, and the one taking a schedule image marks the entry as a server file.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;

public class ApproveAttachFileBean implements Serializable {
	public Integer id;
	private String fileName;
	public Long size;
	private String path;
	private Boolean isServerFile;
	private Boolean isChecked;
	public Integer fileType;
	private String sizeMark;
	public Integer orderSort;
	
	/**
	 * Unboxes id, so id must be set by a constructor or setId before this call.
	 */
	public int getId() {
		return id;
	}

	public void setId(int _id) {
		id = _id;
	}


	public String getName() {
		return fileName;
	}

	public void setName(String _name) {
		fileName = _name;
	}

	/**
	 * Sizes under 200 print as raw bytes with a "bt" suffix. Otherwise the size is divided by 1024
	 * and shown with two decimals as "Kb", or divided by 1024 again and shown as "M" when it is
	 * above 1024 Kb. For example, 150 gives "150bt", 2048 gives "2.00Kb" and 3145728 gives
	 * "3.00M". The size must be set first, since the Long is unboxed.
	 */
	public String getSize() {
		String newSize = "";
		// 计量是1024
		if (size < 200)
			newSize = "" + size + "bt";
		else {
			double s = (double) size / 1024;

			if (s > 1024) {
				s = s / 1024;
				newSize = String.format("%.2f%s", s, "M");
			} else {

				newSize = String.format("%.2f%s", s / 1, "Kb");
			}
		}
		return newSize;
	}
	public String getPath() {
		return path;
	}
	/**
	 * 获取不同的显示地址
	 * @param type 为3时去掉路径中的点，其他值返回原路径
	 */
	public String getPath(int type){
		String newPath;
		switch (type) {
		case 3:
			// For example, "img/a.b.jpg" becomes "img/abjpg"; path must be non-null on this
			// branch.
			newPath = path.replace(".", "");
			break;

		default:
			newPath=path;
			break;
		}
		return newPath;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSize(long _size) {
		size = _size;
	}

	/**
	 * Both this and isChecked unbox a Boolean that the no-argument constructor leaves null, so the
	 * flag must be set before it is read.
	 */
	public boolean isServerFile() {
		return isServerFile;
	}

	public void setServerFile(boolean isServerFile) {
		this.isServerFile = isServerFile;
	}
	
	public String getSizeMark() {
		return sizeMark;
	}

	public void setSizeMark(String sizeMark) {
		this.sizeMark = sizeMark;
	}


	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public ApproveAttachFileBean() {
	}

	public ApproveAttachFileBean(String name, long size) {
		super();
		this.fileName = name;
		this.size = size;
		this.isServerFile=false;
	}

	public ApproveAttachFileBean(int _id, String _name, long _size,
			boolean isServerFile) {
		super();
		this.id = _id;
		this.fileName = _name;
		this.size = _size;
		this.isServerFile = isServerFile;
	}
	
	public ApproveAttachFileBean(int _id, String _name, String sizeMark, boolean isServerFile) {
		super();
		this.id = _id;
		this.fileName = _name;
		this.sizeMark = sizeMark;
		this.isServerFile = isServerFile;
	}
	public ApproveAttachFileBean(int _id, String _name, String _path,String sizeMark, boolean isServerFile) {
		super();
		this.id = _id;
		this.fileName = _name;
		this.sizeMark = sizeMark;
		this.path = _path;
		this.isServerFile = isServerFile;
	}
	public ApproveAttachFileBean(int _id, String _name, long _size, String _path,
			boolean isServerFile,boolean isChecked) {
		super();
		this.id = _id;
		this.fileName = _name;
		this.size = _size;
		this.path = _path;
		this.isServerFile = isServerFile;
		this.isChecked = isChecked;
	}

	public ApproveAttachFileBean(int _id, String _name, long _size, String _path,
			boolean isServerFile,boolean isChecked,int _fileType) {
		super();
		this.id = _id;
		this.fileName = _name;
		this.size = _size;
		this.path = _path;
		this.isServerFile = isServerFile;
		this.isChecked = isChecked;
		this.fileType = _fileType;
	}

	/**
	 * 把服务器获取到的日程图片转换
	 * @param imge
	 */
	public ApproveAttachFileBean(ScheduleDetailBean.ScheduleImage imge) {
		this.id = imge.id;
		this.path = imge.imagePath;
		this.orderSort = imge.orderSort;
		// Name and size stay null for image entries; only id, path and sort order come from the
		// image.
		this.isServerFile = true;
	}
	
}
