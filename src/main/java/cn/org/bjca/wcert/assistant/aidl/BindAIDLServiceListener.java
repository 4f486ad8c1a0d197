package cn.org.bjca.wcert.assistant.aidl;

/**
 * 绑定助手服务监听，绑定成功和断开连接后通过实现该接口回调到用户端
 */
public interface BindAIDLServiceListener {

	/**
	 * 绑定助手服务成功
	 */
	public void onConnectSuccess();

	/**
	 * 断开与助手服务的连接
	 */
	public void onDisConnect();
}
