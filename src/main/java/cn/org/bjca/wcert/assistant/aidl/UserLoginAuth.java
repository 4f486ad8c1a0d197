package cn.org.bjca.wcert.assistant.aidl;

import cn.org.bjca.wcert.assistant.util.UserLoginResult;

/**
 * 用户登录的回调接口
 */
public interface UserLoginAuth {

	/**
	 * 登录
	 * 
	 * @param userLoginResult
	 */
	public void loginAuth(UserLoginResult userLoginResult);
}
