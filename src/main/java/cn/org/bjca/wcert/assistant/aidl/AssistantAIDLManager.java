/*
 * Wraps a certificate-assistant service reached through Android service binding. Each call
 * serialises a GeneralAIDLRequest with Gson, sends it over the ICertAssistant binder, parses a
 * GeneralAIDLResult back, and raises any non-success code as WSecurityEngineException. Callers
 * check the assistant app with checkEnv, then bind with initOperate or startService; the binder
 * arrives later in connBase, so calls made before then hit the service-null branch. login and
 * loginWithMsg store a session in the static loginSession, which the signing, verifying, logout
 * and disConnect calls reuse. A USB broadcast receiver replays the call named by waitMethod once
 * permission is granted, and userLogin runs a background task that logs in, signs a server random
 * and asks the server to verify it.
 */
package cn.org.bjca.wcert.assistant.aidl;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.hardware.usb.UsbManager;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import cn.org.bjca.wcert.assistant.aidl.entity.AIDLClientError;
import cn.org.bjca.wcert.assistant.aidl.entity.AIDLServerSession;
import cn.org.bjca.wcert.assistant.aidl.entity.CertInfo;
import cn.org.bjca.wcert.assistant.aidl.entity.GeneralAIDLRequest;
import cn.org.bjca.wcert.assistant.aidl.entity.GeneralAIDLResult;
import cn.org.bjca.wcert.assistant.util.ResultInfo;
import cn.org.bjca.wcert.assistant.util.UserLoginResult;
import cn.org.bjca.wcert.assistant.util.Utils;

import com.google.gson.Gson;

import java.util.List;

/**
 * One instance holds one binding and its listener, but loginSession and the three server values
 * below are static, so every instance shares them.
 */
public class AssistantAIDLManager {
	/**
	 * Binder proxy set in onServiceConnected and cleared in onServiceDisconnected and endService;
	 * every remote call tests it for null before use.
	 */
	private ICertAssistant certAssistantService ;
	
	/**
	 * OTG权限授予后，重新执行等待中的操作
	 */
	private final BroadcastReceiver mUsbKeyReceiver = new BroadcastReceiver() {
		// Runs on the main thread for each action registered in initReceiver. The three USB attach
		// and detach actions pass through with no effect; only OTG_ACTION is acted on.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if(action.equals(OTG_ACTION)){
				// A missing "permission" extra counts as denied, so nothing is replayed.
				if(intent.getBooleanExtra("permission", false)){
					// waitMethod is a public field that this class never assigns after its initial
					// none, so it must be set from outside before the permission broadcast
					// arrives.
					if(waitMethod != WaitingOTGPermissionMethod.none){
						// Each replayed call runs here on the main thread with no catch, so any
						// exception it throws leaves onReceive.
						switch(waitMethod){
						case WAIT_OTG_PERMISSION_CONNECTKEY:
							connectDevice();
							break;
						case WAIT_OTG_PERMISSION_DISCONNECTKEY:
							disConnect();
							break;
						case WAIT_OTG_PERMISSION_LOGIN:
							// Reuses the pin saved by the last login call, not one passed with the
							// broadcast.
							login(pin);
							break;
						case WAIT_OTG_PERMISSION_GETCERTCASHEBYBINDEDCONTAINERNAME:
							// Both certificate-cache cases only re-run getCertInfo and drop the
							// returned CertInfo.
							getCertInfo();
							break;
						case WAIT_OTG_PERMISSION_GETCERTCASHEBYBINDEDKEYSN:
							getCertInfo();
							break;
						case WAIT_OTG_PERMISSION_LOGOUT:
							logout();
							break;
						case WAIT_OTG_PERMISSION_SIGNDATA:
							// orgData holds the input of the last sign, signStamp, verifyEleStamp
							// or signP7 call, even one that failed.
							sign(orgData);
							break;
						case WAIT_OTG_PERMISSION_REQUESTCONNECTKEY:
							connectDevice();
							break;
						case WAIT_OTG_PERMISSION_VERIFYSIGNDATA:
							// verifySignData does not store its own arguments, so this replays
							// with the last signing input and output instead.
							verifySignData(orgData, signedData);
							break;
						default:
							break;
						}
					}
				}
			}
		}
	};
	
	public  final static  String ASSISTANT_PACKAGE_NAME = "cn.org.bjca.wcert.assistant" ; //证书助手包名
	public  final static  String RESULT_SUCCESS = "1" ;//处理成功
	public  final static  String RESULT_FAIL = "-1" ;  //处理失败
	/**
	 * NO_INSTALL, SIGNED and UNSIGNED are the three results of checkEnv.
	 */
	public  final static  int    NO_INSTALL = -1;//未安装证书助手
	public  final static  int    SIGNED = 0; //已合法签名的证书助手
	public  final static  int    UNSIGNED = -2; //不可信签名的证书助手
	public  final static  int    KEY_ENCRYPT = 1; //key用于加密
	/**
	 * KEY_SIGN is sent as the certificate use in sign and verifySignData.
	 */
	public  final static  int    KEY_SIGN = 2; //key用于签名
	public  final static String oid = "2.16.840.1.113732.2" ;
	/**
	 * Implicit action that getExplicitIntent resolves to a concrete service before binding.
	 */
	final public String AIDL_SERVICE_ACTION = "cn.org.bjca.wcert.assistant.aidl.service.CertAssistantService" ;
	/**
	 * Static, so a session obtained through one instance is seen by all; null means no login or a
	 * cleared login, and session-guarded calls then throw AIDL_SESSION_TIMEOUT.
	 */
	private static AIDLServerSession loginSession = null ;
	public final String OTG_ACTION= "com.synochip.demo.BJCAWLK";
	
	
	
	public enum WaitingOTGPermissionMethod {
		none,
		WAIT_OTG_PERMISSION_CONNECTKEY,
		WAIT_OTG_PERMISSION_DISCONNECTKEY,
		WAIT_OTG_PERMISSION_LOGIN,
		WAIT_OTG_PERMISSION_GETCERTCASHEBYBINDEDCONTAINERNAME,
		WAIT_OTG_PERMISSION_GETCERTCASHEBYBINDEDKEYSN,
		WAIT_OTG_PERMISSION_LOGOUT,
		WAIT_OTG_PERMISSION_SIGNDATA,
		WAIT_OTG_PERMISSION_REQUESTCONNECTKEY,
		WAIT_OTG_PERMISSION_VERIFYSIGNDATA
	}
	/**
	 * Selects which call the receiver replays; none disables replay.
	 */
	public WaitingOTGPermissionMethod waitMethod =WaitingOTGPermissionMethod.none;
	
	public static final String[] KEY_TYPE_NAME = new String[] {"OTG介质", "蓝牙介质", "SD卡介质", "软容器"} ;
	/**
	 * oriRandom, signValue and certValue are overwritten by ServiceTask from the server response
	 * in the order cert, signature, random.
	 */
	public static String oriRandom = null ;
	public static String signValue = null ;
	public static String certValue = null ;
	
	private Context mContext ;
	/**
	 * Written by login before its service check, so it holds the pin even when that login fails.
	 */
	private String pin ;

	/**
	 * The context is used for package checks, bindService and unbindService, so endService must
	 * run on this same context.
	 */
	public AssistantAIDLManager(Context context){
		mContext = context ;
	}
	
	/**
	 * Passes through Utils.getCertMsg for the assistant package; initOperate expects more than two
	 * entries and logs index 1.
	 */
	public String[] showApkCert(){
		String[] msgs = Utils.getCertMsg(ASSISTANT_PACKAGE_NAME, mContext) ;
		return msgs ;
	}
	
	/**
	 * Example: app absent gives -1; the signing public key read from the installed app equals
	 * signPubKey gives 0; any other key gives -2.
	 */
	public int checkEnv(String signPubKey){
		if(! Utils.checkApkExist(mContext, ASSISTANT_PACKAGE_NAME)){
			return NO_INSTALL ;
		}else{
			String pubkey = Utils.getCertAssistantSignPublicKey(ASSISTANT_PACKAGE_NAME,mContext) ;
			if(pubkey.equals(signPubKey)){
				return SIGNED ;
			}else{
				return UNSIGNED ;
			}
		}
	}
	
	/**
	 * Returns true as soon as bindService is accepted, before the binder arrives; the listener's
	 * onConnectSuccess signals when calls can be made. Too few certificate entries fail without
	 * trying to bind.
	 */
	public boolean initOperate(BindAIDLServiceListener aidlConnectListener){
		boolean ret = true ;
		String[] msg = showApkCert() ;
		if(msg != null && msg.length>2){
			Log.i(TAG,"本APK证书:" + msg[1]) ;	
			if(startService(aidlConnectListener)){
				Log.i(TAG,"证书助手绑定成功！\n") ;
			}else{
				Log.i(TAG,"证书助手绑定失败！\n") ;
				ret = false ;
			}
		}else{
			ret = false ;
		}

		return ret ;
	}
	
	/**
	 * 启动服务
	 * @return true|false 
	 */
	private BindAIDLServiceListener bindAIDLServiceListener = null ;
	private String TAG = "InvokeAssistantCertAIDL";
	/**
	 * Set only after bindService returns true and used by endService so that unbinding happens at
	 * most once per binding.
	 */
	private boolean bound = false ;
	/**
	 * A null listener keeps the one already stored. When certAssistantService is already set,
	 * nothing is bound and true is returned. Otherwise it fails without binding if the app is
	 * missing or the intent does not resolve to exactly one service.
	 */
	public boolean startService(BindAIDLServiceListener listener){
		boolean ret = true ;
		if(listener != null) bindAIDLServiceListener = listener ;
		if(certAssistantService == null){
			if(! Utils.checkApkExist(mContext, ASSISTANT_PACKAGE_NAME)){
				ret = false ;
			}else{
				Intent intent = new Intent() ;
				intent.setAction(AIDL_SERVICE_ACTION);
				intent.setPackage(ASSISTANT_PACKAGE_NAME);
				Intent eintent = getExplicitIntent(mContext, intent);
				// Short-circuits so bindService is never called with a null intent.
				ret = eintent != null && mContext.bindService(eintent, connBase, Context.BIND_AUTO_CREATE);
				if(ret) bound = true ;
			}
		}
		return ret ;
	}
	
	 /**
	  * Resolves an implicit service intent to an explicit one, since bindService on newer Android
	  * versions rejects implicit intents. It returns null unless exactly one service matches; for
	  * example, zero matches or two matching services both give null.
	  */
	 public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
	        PackageManager pm = context.getPackageManager();
	        List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent, 0);
	        if (resolveInfo == null || resolveInfo.size() != 1) {
	            return null;
	        }
	        ResolveInfo serviceInfo = resolveInfo.get(0);
	        String packageName = serviceInfo.serviceInfo.packageName;
	        String className = serviceInfo.serviceInfo.name;
	        ComponentName component = new ComponentName(packageName, className);
	        // Copying the implicit intent keeps its action and package while the component pins
	        // the exact service.
	        Intent explicitIntent = new Intent(implicitIntent);
	        explicitIntent.setComponent(component);
	        return explicitIntent;
	    }
	
	/**
	 * 启动服务
	 * @return true|false 
	 */
	public boolean startService(){
		// Binds with whatever listener a previous call stored, or none.
		return startService(null);
	}
	
	/**
	 * 终止服务
	 */
	public void endService() {
		// The proxy is cleared before unbinding because Android does not call
		// onServiceDisconnected for a voluntary unbind, so the listener's onDisConnect is not
		// notified here.
		if(connBase != null){
			if(bound) {
				bound = false ;
				certAssistantService = null ;
				mContext.unbindService(connBase);
			}
		}
	}
	
	/**
	 * Registers on the given context, which can differ from mContext; only OTG_ACTION broadcasts
	 * lead to a replayed call.
	 */
	public void initReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(UsbManager.ACTION_USB_ACCESSORY_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_ATTACHED);
        filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
        filter.addAction(OTG_ACTION);
        context.registerReceiver(mUsbKeyReceiver, filter);
	}
	
	/**
     * 初始化服务连接监听
     */
	private ServiceConnection connBase = new ServiceConnection() {
        // Android calls this when the service process is lost, not on unbind; bound stays true, so
        // the system may reconnect and call onServiceConnected again.
        @Override
        public void onServiceDisconnected(ComponentName name) {
        	certAssistantService = null ;
        	if(bindAIDLServiceListener != null) bindAIDLServiceListener.onDisConnect() ;
        }
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
        	// asInterface wraps the raw binder in a proxy exposing the ICertAssistant methods.
        	certAssistantService = ICertAssistant.Stub.asInterface(service);
        	if(bindAIDLServiceListener != null) bindAIDLServiceListener.onConnectSuccess();
        }
    };
    
    /**
     * 连接设备
     * @throws WSecurityEngineException RemoteException异常
     */
    public void connectDevice() throws WSecurityEngineException {
        // Sends an empty request; success returns nothing. A non-success result throws with the
        // service's error code and text, a missing binder throws AIDL_SERVICE_NULL, and a
        // RemoteException is wrapped.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
	            String resJson = certAssistantService.connectDevice(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
    /**
     * 退出登录
     * @throws WSecurityEngineException RemoteException异常
     */
    public void logout() throws WSecurityEngineException {
    	// Sends the stored session. loginSession is cleared only after a success result, because a
    	// failure throws first and leaves the session for later calls.
    	GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
				req.setSession(loginSession) ;
	            String resJson = certAssistantService.logout(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
	            loginSession = null ;
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
    /**
     * 关闭设备
     * @throws WSecurityEngineException RemoteException异常
     */
    public void disConnect() throws WSecurityEngineException {
        // Mirrors logout, but calls disConnectDevice; a successful disconnect also drops the
        // stored session.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
				req.setSession(loginSession) ;
	            String resJson = certAssistantService.disConnectDevice(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
	            loginSession = null ;
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
	
		/**
     * 从证书助手中获取证书相关信息
     * @return CertInfo 
     * @throws WSecurityEngineException RemoteException异常
     */
    public CertInfo getCertInfo() throws WSecurityEngineException {
        // Needs no session; the request is empty and the certificate details come from the
        // result's CertInfo.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
	            String resJson = certAssistantService.getCertInfo(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	                return resultEnty.getCertInfo() ;
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
    
    /**
     * Makes the same remote getCertInfo call but returns the certificate string field; ServiceTask
     * uses it to send the client certificate for server verification.
     */
    public String getUserCert() throws WSecurityEngineException{
    	 GeneralAIDLResult resultEnty = new GeneralAIDLResult();
 		try {
 			if(certAssistantService != null){
 	        	Gson gson=new Gson();
 				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
 	            String resJson = certAssistantService.getCertInfo(gson.toJson(req));
 	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
 	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
 	                return resultEnty.getCert();
 	            }else{
 	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
 	            }
 			}else{
 				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
 			}
 		} catch (RemoteException e) {
 			e.printStackTrace();
 			throw new WSecurityEngineException(e) ;
 		} 
    }
    /**
     * 根据OID获取证书扩展项值
     * @param oid 证书扩展项对象号 
     * @return String 扩展项值  
     * @throws WSecurityEngineException RemoteException异常
     */
    public String getCertExtInfo(String oid) throws WSecurityEngineException {
        // The parameter shadows the static oid constant, so the caller's value is what gets sent.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
				req.setOid(oid) ;
	            String resJson = certAssistantService.getCertExtInfo(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	                return resultEnty.getCertExtInfo() ;
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
    /**
     * 获取证书助手配置:签名证书对应的介质类型、证书助手连接的介质序列号
     * @return String[0] 介质类型
     * @return String[1] 介质序列号
     * @throws WSecurityEngineException RemoteException异常
     */
    public String[] getConfig() throws WSecurityEngineException {
        // Calls the remote getConfig with no request JSON. keyType is turned into text by
        // concatenation, so a type of 2 becomes "2" in ret[0], and the key serial goes in ret[1].
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
	            String resJson = certAssistantService.getConfig();
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            	String[] ret = new String[2 ];
	            	ret[0] = resultEnty.getKeyType() +"" ;
	            	ret[1] = resultEnty.getKeySn() ;
	                return ret ;
	            }else{
	            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
	            }
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
    
    
    /**
     * Returns at once; the outcome arrives later through onPostExecute, which casts the given
     * context to UserLoginAuth. An alg of null or "" falls back to "RSA-1024".
     */
    public void userLogin(Context context,String alg,String pin,String url) throws WSecurityEngineException {
    	String malgorithem = "RSA-1024";
    	if(!(alg == null || alg.equals(""))){
    		malgorithem = alg;
    	}
    	
       // Order matters: doInBackground reads the algorithm from index 0 and the pin from index 1.
       String[] request=new String[]{malgorithem,pin};
       new ServiceTask(context,url).execute(request);
       
 
    }
    /**
     * PIN码登录
     * @param pin 
     * @return true|false
     * @throws WSecurityEngineException RemoteException异常
     */
    public boolean login(String pin) throws WSecurityEngineException {
        // Unlike the other calls, a missing binder or a non-success result returns false instead
        // of throwing, and the service's error code is discarded. Success stores the returned
        // session for later signing calls.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			boolean ret = false ;
			this.pin = pin ;
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
				req.setPin(pin) ;
	            String resJson = certAssistantService.login(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            	ret = true ;
	            	loginSession = resultEnty.getSession() ;
	            }
			}
			return ret ;
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }

    /**
     * PIN码登录，返回结果码及描述
     * @param pin 
     * @return ResultInfo
     * @throws WSecurityEngineException RemoteException异常
     */
    public ResultInfo loginWithMsg(String pin) throws WSecurityEngineException {
        // Reports failures in the ResultInfo instead of throwing: code "1" on success, the
        // service's result code and error text on failure, and "-5" when no binder is connected.
        // Only a RemoteException throws. The pin is not saved for replay.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
        ResultInfo retInfo = new ResultInfo() ;
		try {
			if(certAssistantService != null){
	        	Gson gson=new Gson();
				GeneralAIDLRequest req = new GeneralAIDLRequest() ;
				req.setPin(pin) ;
	            String resJson = certAssistantService.login(gson.toJson(req));
	            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
	            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
	            	loginSession = resultEnty.getSession() ;
	            	retInfo.setCode(RESULT_SUCCESS) ;
	            	retInfo.setMsg("PIN码登录成功！") ;
	            }else{
	            	retInfo.setCode(resultEnty.getResultCode()) ;
	            	retInfo.setMsg(resultEnty.getErrorDescribe()) ;
	            }
			}else{
				retInfo.setCode("-5") ;
				retInfo.setMsg("服务初始化异常") ;
			}
			return retInfo ;
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }

    /**
     * Runs the server-backed login off the main thread; login, sign and getUserCert make blocking
     * binder calls there. Result codes set below: 1 verified, 0 rejected by the server, -1 empty
     * server certificate, -2 local login failed, -4 no server data.
     */
    private class ServiceTask extends AsyncTask<String[], Void, UserLoginResult> {
    	String dsvsUrl = null;
    	/**
    	 * Shadows the outer mContext; it is the context given to userLogin, and onPostExecute
    	 * casts it.
    	 */
    	Context mContext =null;
    	public ServiceTask(Context context,String url) {
    		dsvsUrl = url;
    		mContext = context;
    	}
    	@Override
		protected UserLoginResult doInBackground(String[]... params) {
    		UserLoginResult loginResult = new UserLoginResult();
    		try {
    			Utils.VerifyHttpClient httpClient = new Utils.VerifyHttpClient();
    			// The static init is called after the instance is created, and before any request
    			// is made.
    			Utils.VerifyHttpClient.init();
    			String alg=String.valueOf(params[0][0]);
    			String mpin=String.valueOf(params[0][1]);
    		//第一步 获取服务器证书和原始随机数
    			boolean isVerify=true;
    			// A null return means the server data could not be fetched; otherwise the array
    			// holds certificate, signature and random in that order.
    			String[] certMap = httpClient.genCertMapReq(alg,dsvsUrl );
    			if(certMap == null){
    				loginResult.setErrorCode(-4);
    			}else{
    				certValue =certMap[0];
    				signValue =certMap[1];
    				oriRandom = certMap[2];
    		//第二步，登录和本地验签
    				if("".equals(certValue) || certValue == null){
    					System.out.println("从服务器获取证书信息失败！"+certValue);
    					loginResult.setErrorCode(-1);
    				}else{
    					// Stores a new session on success, which the following sign call needs.
    					if(login(mpin)){
	    					if(isVerify){
	    						//验证签名有效性
	    						String signValueClient=sign(oriRandom);
	    						String certValueClient = getUserCert();
	    						String dsvsVerify=httpClient.dsvsVerify(signValueClient, certValueClient, alg,dsvsUrl);
	    						
	    						// Only the exact replies "TRUE" and "FALSE" set a code; any other
	    						// reply leaves the code as the new UserLoginResult had it.
	    						if(dsvsVerify.equals("TRUE")){
	    							System.out.println("身份认证成功！");
	    							loginResult.setErrorCode(1);
	    						}else if(dsvsVerify.equals("FALSE")){
	    							System.out.println("身份认证失败！");
	    							loginResult.setErrorCode(0);
	    						}
	    					}else{
	    						loginResult.setErrorCode(-3);
	    						System.out.println("本地验签失败！");
	    					}
	    				}else{
	    					loginResult.setErrorCode(-2);
	    					System.out.println("本地登录失败！");
	    				}		
    				}
    	    	}
    		}catch (WSecurityEngineException e) {
				// Only error ID "-4" is mapped; any other WSecurityEngineException keeps the code
				// already set.
				if(e.getErrorID().equals("-4")){
					loginResult.setErrorCode(-4);
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any other exception turns the result into null, so loginAuth must handle a null
				// result.
				loginResult = null;
			}
    		
    		return loginResult;
		}
		@Override
		protected void onPostExecute(UserLoginResult result) {
			// Runs on the main thread with the value from doInBackground, possibly null.
			super.onPostExecute(result);
			((UserLoginAuth)mContext).loginAuth(result);

		}
    	
    }
    
    /**
     * 签名
     * @param data 需要签名的原文
     * @return String 签名结果
     * @throws WSecurityEngineException RemoteException异常
     */
     public String sign(String data) throws WSecurityEngineException {
        // orgData is recorded before the checks, so even a failing call sets what the receiver
        // would replay. It needs both a binder and a login session; without a session it throws
        // AIDL_SESSION_TIMEOUT. Success also stores the signature in signedData.
        orgData = data ;
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
				if(loginSession != null){
		        	Gson gson=new Gson();
					GeneralAIDLRequest req = new GeneralAIDLRequest() ;
					req.setOriData(data);
					req.setCertUse(KEY_SIGN);
					req.setSession(loginSession) ;
		            String resJson = certAssistantService.signData(gson.toJson(req));
		            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
		            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
		                signedData = resultEnty.getSignData() ;
		                return signedData ;
		            }else{
		            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
		            }
				}else{
					throw new WSecurityEngineException(AIDLClientError.AIDL_SESSION_TIMEOUT, AIDLClientError.AIDL_SESSION_TIMEOUT_DESCRIBE) ;
				}
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		} 
    }
    
     /**
      * 电子印章签名接口
      * @param data 需要签名的原文 base64格式数据
      * @param pic 签名的印章，base64格式图片
      * @return String 签名结果
      * @throws WSecurityEngineException RemoteException异常
      */
     public String signStamp(String data,String pic) throws WSecurityEngineException{
    	 // Sends the data and stamp image to signEleStamp with the session; no certificate use is
    	 // set, unlike sign. It shares the orgData and signedData bookkeeping with sign.
    	 orgData = data ;
         GeneralAIDLResult resultEnty = new GeneralAIDLResult();
 		try {
 			if(certAssistantService != null){
 				if(loginSession != null){
 		        	Gson gson=new Gson();
 					GeneralAIDLRequest req = new GeneralAIDLRequest() ;
 					req.setOriData(data);
 					req.setStamp(pic);
 					req.setSession(loginSession) ;
 		            String resJson = certAssistantService.signEleStamp(gson.toJson(req));
 		            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
 		            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
 		                signedData = resultEnty.getSignData() ;
 		                return signedData ;
 		            }else{
 		            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
 		            }
 				}else{
 					throw new WSecurityEngineException(AIDLClientError.AIDL_SESSION_TIMEOUT, AIDLClientError.AIDL_SESSION_TIMEOUT_DESCRIBE) ;
 				}
 			}else{
 				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
 			}
 		} catch (RemoteException e) {
 			e.printStackTrace();
 			throw new WSecurityEngineException(e) ;
 		}  
     }
     
     /**
      * Returns the result's sign-data field and stores it in signedData, as the signing calls do.
      */
     public String verifyEleStamp(String data,String stamp) throws WSecurityEngineException{
    	 orgData = data ;
         GeneralAIDLResult resultEnty = new GeneralAIDLResult();
 		try {
 			if(certAssistantService != null){
 				if(loginSession != null){
 		        	Gson gson=new Gson();
 					GeneralAIDLRequest req = new GeneralAIDLRequest() ;
 					req.setOriData(data);
 					req.setStamp(stamp);
 					req.setSession(loginSession) ;
 		            String resJson = certAssistantService.verifyEleStamp(gson.toJson(req));
 		            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
 		            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
 		                signedData = resultEnty.getSignData() ;
 		                return signedData ;
 		            }else{
 		            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
 		            }
 				}else{
 					throw new WSecurityEngineException(AIDLClientError.AIDL_SESSION_TIMEOUT, AIDLClientError.AIDL_SESSION_TIMEOUT_DESCRIBE) ;
 				}
 			}else{
 				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
 			}
 		} catch (RemoteException e) {
 			e.printStackTrace();
 			throw new WSecurityEngineException(e) ;
 		} 
    }
     
    /**
     * 签名，并按P7格式进行封装
     * @param data 需要签名的原文
     * @param encapsulate 是否嵌入原文，为true|false
     * @param hash 是否对原文hash，为true|false
     * @return String 签名结果
     * @throws WSecurityEngineException RemoteException异常
     */
    public String signP7(String data,boolean encapsulate,boolean hash) throws WSecurityEngineException{
        // The booleans are sent as integers; for example encapsulate true and hash false send
        // encapsulate 1 and hash 0.
        orgData = data ;
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
				if(loginSession != null){
		        	Gson gson=new Gson();
		    		GeneralAIDLRequest req = new GeneralAIDLRequest() ;
					req.setOriData(data);
					req.setHash(hash==true?1:0);
					req.setEncapsulate(encapsulate==true?1:0);
					req.setSession(loginSession) ;
		            String resJson = certAssistantService.signDataP7(gson.toJson(req));
		            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
		            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
		                signedData = resultEnty.getSignData() ;
		                return signedData ;
		            }else{
		            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
		            }
				}else{
					throw new WSecurityEngineException(AIDLClientError.AIDL_SESSION_TIMEOUT, AIDLClientError.AIDL_SESSION_TIMEOUT_DESCRIBE) ;
				}
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		}  
    }
    
    /**
     * Last input and output of the signing calls, read by the USB receiver when it replays sign or
     * verifySignData.
     */
    private String orgData ,signedData;
   
    /**
     * 验证签名
     * @param org 需要验证签名原文
     * @param signData 签名值
     * @return boolean 验签结果
     * @throws WSecurityEngineException RemoteException异常
     */
    public boolean verifySignData(String org,String signData) throws WSecurityEngineException {
        // Needs a session like the signing calls. A non-success result throws, not returns false;
        // on success the boolean comes from the result's logical field. Its arguments are not
        // stored in orgData or signedData.
        GeneralAIDLResult resultEnty = new GeneralAIDLResult();
		try {
			if(certAssistantService != null){
				if(loginSession != null){
		        	Gson gson=new Gson();
		    		GeneralAIDLRequest req = new GeneralAIDLRequest() ;
					req.setOriData(org);
					req.setSignData(signData);
					req.setCertUse(KEY_SIGN);
					req.setSession(loginSession) ;
		            String resJson = certAssistantService.verifySignData(gson.toJson(req));
		            resultEnty = gson.fromJson(resJson, GeneralAIDLResult.class);
		            if(resultEnty != null && resultEnty.getResultCode().equals(RESULT_SUCCESS)){
		                return resultEnty.getLogicalBoolean() ;
		            }else{
		            	throw new WSecurityEngineException(resultEnty.getErrorCode(), resultEnty.getErrorDescribe()) ;
		            }
				}else{
					throw new WSecurityEngineException(AIDLClientError.AIDL_SESSION_TIMEOUT, AIDLClientError.AIDL_SESSION_TIMEOUT_DESCRIBE) ;
				}
			}else{
				throw new WSecurityEngineException(AIDLClientError.AIDL_SERVICE_NULL, AIDLClientError.AIDL_SERVICE_NULL_DESCRIBE) ;
			}
		} catch (RemoteException e) {
			e.printStackTrace();
			throw new WSecurityEngineException(e) ;
		}  
    }
}
