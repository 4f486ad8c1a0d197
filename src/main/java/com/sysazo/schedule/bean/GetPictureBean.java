/*
 * Holds a list of pictures, each with an id, a photo path and an int selection flag.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 获取的图片列表
 * 
 */
public class GetPictureBean implements Serializable {

	public ArrayList<Picture> list;

	public class Picture implements Serializable {
		public String id;
		public String photoPath;
		public int isSelected;
	}

}
