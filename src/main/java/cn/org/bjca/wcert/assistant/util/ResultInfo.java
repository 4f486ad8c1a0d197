/*
 * Holds a result code and its message as two plain strings, read and written through getters and
 * setters.
 */
package cn.org.bjca.wcert.assistant.util;

/**
 * 结果码及描述
 */
public class ResultInfo {
	private String code;
	private String msg;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
