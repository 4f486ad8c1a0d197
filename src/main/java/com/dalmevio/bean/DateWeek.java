/*
 * Holds one selectable date entry as three public strings plus a private chosen flag. The strings
 * can be read directly or through getters, and nothing here parses or checks the date text.
 */
package com.dalmevio.bean;

public class DateWeek {
	private boolean isChoose;
	public String predate;
	public String hiddendate;
	public String isorder;
	
	public boolean isChoose() {
		return isChoose;
	}
	public void setChoose(boolean isChoose) {
		this.isChoose = isChoose;
	}
	
	
	public String getPredate() {
		return predate;
	}
	public void setPredate(String predate) {
		this.predate = predate;
	}
	
	public String getHiddendate() {
		return hiddendate;
	}
	public void setHiddendate(String hiddendate) {
		this.hiddendate = hiddendate;
	}
	public String getIsorder() {
		return isorder;
	}
	public void setIsorder(String isorder) {
		this.isorder = isorder;
	}
	/**
	 * Leaves out isChoose.
	 */
	@Override
	public String toString() {
		return "DateWeek [predate=" + predate+", hiddendate="+this.hiddendate+", isorder="+this.isorder+"]";
	}
	
	
	
}
