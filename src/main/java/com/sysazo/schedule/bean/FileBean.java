/*
 * Wraps a list of attachment beans so they can travel as one Serializable value.
 */
package com.sysazo.schedule.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 存放文件类
 * 
 */
public class FileBean implements Serializable {
	public List<ApproveAttachFileBean> beans;

}
