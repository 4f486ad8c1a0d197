/*
 * Unchecked exception that carries a string error code next to its message and renders both as
 * "code:message". Each constructor sets errorID and errorMessage in its own way: from the given
 * code and text, from a code plus a wrapped cause, or from a cause alone, which takes "-3". A null
 * code falls back to "-2". getError puts a prefix on the text when the code is "-1".
 */
package cn.org.bjca.wcert.assistant.aidl;

public class WSecurityEngineException extends RuntimeException {

	private static final long serialVersionUID = -4132440698919625640L;

	/**
	 * Unknown error
	 */
	private static final String UNKNOW_EXCEPTION = "-1";

	/**
	 * Runtime error
	 */
	private static final String RUN_EXCEPTION = "-2";

	/**
	 * Remote AIDL error
	 */
	private static final String REMOTE_EXCEPTION = "-3";

	public static final String CONNECT_TIME_EXCEPTION = "-4";

	public static final String INIT_SERVICE_EXCEPTION = "-5";

	public static final String INIT_SERVICE_EXCEPTION_DESCRIBLE = "服务初始化异常";

	private static final String ERROR_SPLIT = ":";

	/**
	 * The specific error code
	 */
	private String errorID = UNKNOW_EXCEPTION;
	/**
	 * The specific error information
	 */
	private String errorMessage = "未知异常";

	/**
	 * When errorID is null, the superclass message keeps erroInfo but errorMessage becomes the
	 * fixed unknown text, so getMessage and getError then disagree.
	 */
	public WSecurityEngineException(String errorID, String erroInfo) {
		super(erroInfo);
		if (errorID == null) {
			this.errorMessage = "未知异常";
			this.errorID = RUN_EXCEPTION;
		} else {
			this.errorMessage = erroInfo;
			this.errorID = errorID;
		}

	}

	/**
	 * The message and cause of ex are passed to the superclass, and errorMessage keeps its text.
	 * ex must not be null.
	 */
	public WSecurityEngineException(String errorID, Throwable ex) {
		super(ex.getMessage(), ex);
		if (errorID == null) {
			this.errorID = RUN_EXCEPTION;
		} else {
			this.errorID = errorID;
		}
		this.errorMessage = ex.getMessage();
	}

	/**
	 * Always takes code "-3"; errorMessage is whatever e.getMessage() returns, which may be null.
	 */
	public WSecurityEngineException(Throwable e) {
		super(e);
		this.errorMessage = e.getMessage();
		this.errorID = REMOTE_EXCEPTION;
	}

	/**
	 * The output comes from the two arguments, not the fields, so an instance with code "-4" asked
	 * for getError("-5","y") gives "-5:y". The stored fields are only rewritten when the stored
	 * code is null or "-1".
	 */
	public String getError(String errorID, String errorMessage) {

		StringBuffer error = new StringBuffer();
		if (this.errorID == null || this.errorID.equals(UNKNOW_EXCEPTION)) {
			this.errorID = UNKNOW_EXCEPTION;
			this.errorMessage = "移动介质容器出现非法异常:" + errorMessage;
		}
		error.append(errorID);
		error.append(ERROR_SPLIT);
		error.append(errorMessage);

		return error.toString();
	}

	public String getError() {

		StringBuffer error = new StringBuffer();
		String message = errorMessage;
		// Only the local copy of the text gets the prefix, so repeated calls give the same result:
		// code "-1" with "未知异常" yields "-1:移动介质容器出现非法异常:未知异常".
		if (errorID == null || errorID.equals(UNKNOW_EXCEPTION)) {
			errorID = UNKNOW_EXCEPTION;
			message = "移动介质容器出现非法异常:" + errorMessage;
		}
		error.append(errorID);
		error.append(ERROR_SPLIT);
		error.append(message);

		return error.toString();
	}

	/**
	 * Returns the error code
	 * 
	 * @return errorID error code
	 */
	public String getErrorID() {
		if (errorID == null) {
			errorID = UNKNOW_EXCEPTION;
		}
		return this.errorID;
	}
}
