package com.sysazo.schedule.bean;

public class UpDataBean {

	/**
	 * Single payload object, null until setContent is called.
	 */
	private UpHelpBean content;

	public UpHelpBean getContent() {
		return content;
	}

	public void setContent(UpHelpBean content) {
		this.content = content;
	}

}
