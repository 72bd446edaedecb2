package com.netease.pushservice.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;

import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.receiver.EventReceiver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import base.common.android.util.FileUtils;
import base.common.android.util.PropertyCache;
import base.common.android.util.PushLog;
import base.common.android.util.PushUtils;

public class PushServiceManager {

	/** Service manager singleton. **/
	private static PushServiceManager instance;

	/** Log tag. **/
	static final String TAG = PushLog.getTag(PushServiceManager.class);
	/** Log level. **/
	static int logLevel = 0;

	/** Push message service stub. **/
	IMessageService pushService;
	/** Service version. **/
	private int serviceVersion = 1;

	/** Property cache. **/
	private PropertyCache cache;

	/** Connection with the push message service. **/
	private ServiceConnection connection = new PushServiceConnection(this);
	Map<Context, List<EventListener>> bindHandlers;
	Map<Context, List<EventListener>> unbindHandlers;
	/** Intent receivers. **/
	private Map<Context, List<EventReceiver>> receivers;

	/** Service connection state. **/
	boolean serviceDisconnected;
	/** Whether the service manager is initialized. **/
	private boolean initialized;

	/**
	 * Private constructor.
	 */
	private PushServiceManager() {
		PushLog.debug(TAG, "ServiceManager()...");
		this.bindHandlers = new ConcurrentHashMap<Context, List<EventListener>>();
		this.unbindHandlers = new ConcurrentHashMap<Context, List<EventListener>>();
		this.receivers = new ConcurrentHashMap<Context, List<EventReceiver>>();
	}

	/**
	 * Add bind service listener.
	 *
	 * @param context
	 *            context
	 */
	private void addBindServiceListener2(Context context) {
		PushLog.debug(TAG, "addBindServiceListener()...");
		this.addEventHandler(context, EventType.SERVICE_CONNECT, new BindServiceListener(this, context));
	}

	/**
	 * Get the push message service manager singleton.
	 *
	 * @return the push message service manager
	 */
	public static PushServiceManager getInstance2() {
		PushLog.debug(TAG, "getInstance()...");
		if (instance == null) {
			instance = new PushServiceManager();
		}
		return instance;
	}

	/**
	 * Check service.
	 *
	 * @param context
	 *            context
	 */
	private void checkService2(Context context) {
		PushLog.debug(TAG, "checkService()...");
		int connectedVersion = PushUtils.getServiceVersion(context);
		if (this.serviceVersion != connectedVersion) {
			this.serviceVersion = connectedVersion;
		}
	}

	/**
	 * 获取包名
	 * @param context context
	 * @return 包名
	 * **/
	private String getAppPackageName(Context context)  
	{

		// 包管理器  
		PackageManager pm = context.getPackageManager();  
			  
		PackageInfo packageInfo = null;
		try {  
			packageInfo = pm.getPackageInfo(context.getPackageName(), 0);  
		} catch (PackageManager.NameNotFoundException e) {  
			PushLog.error(TAG, "get package name failed --> package name not found exception", e);
		}
		PushLog.info(TAG, packageInfo.packageName);
	
		return packageInfo.packageName;
	}

	/**
	 * Determine the service in push message service manager.
	 *
	 * @param context
	 *            context
	 * @return true or false
	 */
	private boolean hasService2(Context context) {
		PushLog.debug(TAG, "hasService()...");
		int connectedVersion = PushUtils.getServiceVersion(context);
		if (connectedVersion < 1) {
			PushLog.debug(TAG, "try to start new service");
			return false;
		}
		PushLog.debug(TAG, "no need to start new service");
		this.serviceVersion = connectedVersion;
		return true;
	}

	/**
	 * Start service.
	 *
	 * @param context
	 *            context
	 */
	public void startService2(Context context) {
		PushLog.debug(TAG, "startService()...");
		if (!this.initialized) {
			PushLog.info(TAG, "service manager is not inited.");
			return;
		}
		if (!hasService2(context)) {
			PushLog.debug(TAG, "start service directly");
			this.addBindServiceListener2(context);
			PushLog.info(TAG, "startService() --> Create a new service.");
			PushUtils.getExecutor().execute(new StartServiceTask(this, context));
		} else {
			PushLog.debug(TAG, "bind service directly");
			this.bindService2(context);
		}
	}

	/**
	 * Get the push message domain.
	 *
	 * @return domain
	 */
	public String getDomain2() {
		PushLog.debug(TAG, "getDomain()...");
		return this.getProperty2("NETEASE_DOMAIN");
	}

	/**
	 * Bind service.
	 *
	 * @param context
	 *            context
	 */
	final void bindService2(Context context) {
		PushLog.debug(TAG, "bindService()...");
		String actionName = "netease.pomelo.push.dl.new.messageservice_V" + this.serviceVersion;
		Intent intent = new Intent();
		intent.setAction(actionName);

		if(PushUtils.getServicePackage(context) != null){
			intent.setPackage(PushUtils.getServicePackage(context));
		}else{
			intent.setPackage(context.getPackageName());
		}
		PushLog.debug(TAG, "bind service is : "+actionName);
        Intent eintent = PushUtils.createExplicitIntent(context,intent);
		try{
            if(eintent == null){
                context.getApplicationContext().bindService(intent, this.connection, Context.BIND_AUTO_CREATE);
            }else{
                context.getApplicationContext().bindService(eintent, this.connection, Context.BIND_AUTO_CREATE);
            }
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Init.
	 *
	 * @param context
	 *            context
	 */
	public void init2(Context context) {
		PushLog.debug(TAG, "init()...");
		this.cache = new PropertyCache(context);
		this.initialized = true;
	}

	/**
	 * Get the value of the key.
	 *
	 * @param key
	 *            key
	 * @return value
	 */
	public String getProperty2(String key) {
		PushLog.debug(TAG, "getProperty()...");
		if(!this.initialized){
			PushLog.info(TAG,"service manager is not inited.");
			return null;
		}
		return this.cache.get(key);
	}

	/**
	 * Set log level.
	 *
	 * @param lv
	 *            log level
	 */
	public static void setLogLevel(int lv) {
		PushLog.setLevel(lv);
		logLevel = lv;
	}

	/**
	 * Register the receiver for the intent.
	 *
	 * @param context
	 *            context
	 * @param receiver
	 *            receiver
	 */
	private void registerReceiver(Context context, EventReceiver receiver, boolean isSys) {
		PushLog.debug(TAG, "registerReceiver()...");
		final IntentFilter filter = new IntentFilter();
		if(isSys){
			filter.addAction("com.netease.pushservice.core.NetEasePushMessageService_V_G7"); 
		}else{
			filter.addAction(this.getDomain2() + "/sys_G7");
		}
		
		if (receiver != null) {
			context.registerReceiver(receiver, filter);
		}
	}

	/**
	 * Add special event handler.
	 *
	 * @param context
	 *            context
	 * @param eventType
	 *            event type
	 * @param listener
	 *            listener
	 */
	public void addEventHandler(Context context, EventType eventType, EventListener listener) {
		PushLog.debug(TAG, "addEventHandler()...");
		try{
			switch (eventType) {
			case SERVICE_BIND:
				PushUtils.addHandler(this.bindHandlers, context, listener);
				break;
			case SERVICE_UNBOUND:
				PushUtils.addHandler(this.unbindHandlers, context, listener);
				break;
			case SERVICE_CONNECT:
			case SERVICE_DISCONNECT:
			case SERVICE_CONNECT_FAILED:
			case SERVICE_SEND_FAILED:
			case SERVICE_HEARTBEAT_FAILED:
				this.generateReceiver(context, listener, true, eventType.toString());
				break;
			default:
				PushLog.debug(TAG, "there is no such event type.");
				break;
			}
		} catch (Exception e) {
			PushLog.error(TAG, "error occurs when addEventHandler...");
		}
	}

	/**
	 * Generate the receiver.
	 *
	 * @param context
	 *            context
	 * @param listener
	 *            listener
	 */
	private void generateReceiver(Context context, EventListener listener, boolean isSys, String sysAct) {
		PushLog.debug(TAG, "generateReceiver()...");
		EventReceiver receiver = new EventReceiver();
		receiver.setListener(listener);
		if(!isSys){
			receiver.setFilterAction(sysAct);
		}else{
			receiver.setSystemAction(sysAct);
		}
		
		this.registerReceiver(context, receiver, isSys);
		List<EventReceiver> list;
		if (!this.receivers.containsKey(context)) {
			list = new ArrayList<EventReceiver>();
		} else {
			list = this.receivers.get(context);
		}
		list.add(receiver);
		this.receivers.put(context, list);
	}

	/**
	 * Register on the push message service.
	 *
	 * @param context
	 *            context
	 * @param domain
	 *            domain
	 * @param appKey
	 *            application key
	 * @param secret
	 *            application secret
	 * @param extra
	 *            extra information
	 * @param listener
	 *            listener for result
	 */
	public void register(Context context, String domain, String appKey, String secret,
			Map<String, String> extra, EventListener listener) {
		PushLog.debug(TAG, "register()...");
		FileUtils.saveProperty("register_domain.dat", getAppPackageName(context), domain);
		MessageType type = MessageType.register;
		String messageTypeStr = PushUtils.getMessageTypeString(type);
		try {
			this.processHandler(context, listener, EventType.REGISTER, extra, false,
					messageTypeStr, domain, appKey, secret);
		} catch (RemoteException e) {
			PushLog.error(TAG, "register failed --> remote exception");
		}
	}

	/**
	 * Bind an account on the push message service.
	 *
	 * @param context
	 *            context
	 * @param account
	 *            account
	 * @param domain
	 *            domain
	 * @param appKey
	 *            application key
	 * @param secret
	 *            application secret
	 * @param signature
	 *            signature
	 * @param extra
	 *            extra information
	 * @param timestamp
	 *            timestamp
	 * @param is_encrypt
	 *            flag passed on to the service
	 * @param extendFields
	 * 		   	  extra parameters
	 * @param listener
	 *            listener
	 */
	public void bindAccount(Context context, String account, String domain, String appKey,
			String secret, String signature, String extra, String timestamp ,boolean is_encrypt, Map<String, String> extendFields,
			EventListener listener) {
		PushLog.debug(TAG, "bindAccount()...");
		if(!this.initialized){
			PushLog.info(TAG,"service manager is not inited.");
			return;
		}
		
		this.cache.put("com.netase.pomelo.signature_G7" + domain + ":" + account, signature);
		String timestampTmp = this.cache.get("com.netase.pomelo.timestamp_G7" + domain + ":" + account);
		if (timestampTmp.equals("value not exist.")) {
			this.cache.put("com.netase.pomelo.timestamp_G7" + domain + ":" + account, "0");
		}
		
		FileUtils.saveProperty("register_domain.dat", getAppPackageName(context), domain);

		MessageType type = MessageType.bind;
		String messageTypeStr = PushUtils.getMessageTypeString(type);
		try {
			this.processHandler(context, listener, EventType.BIND_ACCOUNT, extendFields, is_encrypt,
					messageTypeStr, account, domain, appKey, secret, signature, extra, timestamp);
		} catch (RemoteException e) {
			PushLog.error(TAG, "bind failed --> remote exception");
		}
	}

	/**
	 * Report information to push message service.
	 *
	 * @param context
	 *            context
	 * @param info
	 *            information
	 * @param listener
	 *            listener
	 */
	public void reportInfo(Context context, String info, Map<String, String> extendFields, EventListener listener) {
		PushLog.debug(TAG, "reportInfo()...");
		MessageType type = MessageType.reportInfo;
		String messageTypeStr = PushUtils.getMessageTypeString(type);
		try {
			this.processHandler(context, listener, EventType.REPORT_INFORMATION,
					extendFields, false, messageTypeStr, info);
		} catch (RemoteException e) {
			PushLog.error(TAG, "report information failed --> remote exception");
		}
	}

	/**
	 * Send ack message.
	 *
	 * @param context
	 *            context
	 * @param domain
	 *            domain
	 * @param ackMessage
	 *            ack message
	 */
	public void sendAckMessage(Context context, String domain, String ackMessage) {
		int version = PushUtils.getServiceVersion(context);
		Intent intent = new Intent();
		intent.setAction("netease.pomelo.push.dl.new.messageservice_V" + version);
		if (domain == null || domain.equals("") || ackMessage == null || ackMessage.equals("")) {
			PushLog.error(TAG, "ack message parameter is error.");
			return;
		}
		intent.putExtra("pomelo_ack_domain", domain);
		intent.putExtra("pomelo_ack_message", ackMessage);

		if(PushUtils.getServicePackage(context) != null){
			intent.setPackage(PushUtils.getServicePackage(context));
		}else{
			intent.setPackage(context.getPackageName());
		}
		try {
			context.startService(intent);
		} catch (SecurityException e) {
			PushLog.error(TAG, "start service error because of security Exception.");
		} catch (Exception e1) {
			PushLog.error(TAG, "start service error.");
		}
	}

	/**
	 * Process handler.
	 *
	 * @param context
	 *            context
	 * @param listener
	 *            event listener
	 * @param type
	 *            event type
	 * @param map
	 *            parameters map.
	 * @param flag
	 *            flag passed on to the service
	 * @param args
	 *            string arguments
	 * @throws RemoteException
	 *             remote exception
	 */
	private void processHandler(Context context, EventListener listener, EventType type,
			Map<String, String> map, boolean flag, String... args) throws RemoteException {
		PushLog.debug(TAG, "processHandler()...");
		if(!this.initialized){
			PushLog.info(TAG,"service manager is not inited.");
			return;
		}
		if (type != EventType.OFFLINE_MESSAGE) {
			this.generateReceiver(context, listener, false, args[0]);
		}
		if (this.pushService != null && this.pushService.isConnected()) {
			this.rpcInvoke2(type, map, flag, args);
		} else {
			if (this.pushService != null) {
				if (hasService2(context)) {
					if(this.serviceVersion == 1){
						this.addEventHandler(context, EventType.SERVICE_CONNECT,
								new AsyncRpcEventHandler(this, type, map, flag, args));
					}else{
						this.addEventHandler(context, EventType.SERVICE_BIND,
								new RpcEventHandler(this, type, map, flag, args));
						this.bindService2(context);
					}
				} else {
					this.addEventHandler(context, EventType.SERVICE_CONNECT,
							new AsyncRpcEventHandler(this, type, map, flag, args));
				}
			} else {
				this.addEventHandler(context, EventType.SERVICE_BIND,
						new DirectRpcEventHandler(this, type, map, flag, args));
				if (this.serviceDisconnected) {
					this.checkService2(context);
					this.bindService2(context);
				}
			}
		}
	}

	/**
	 * Remote procedure call invoke.
	 *
	 * @param type
	 *            event type
	 * @param map
	 *            parameters map
	 * @param flag
	 *            flag passed on to the service
	 * @param args
	 *            string arguments
	 * @throws RemoteException
	 *             remote exception
	 */
	void rpcInvoke2(EventType type, Map<String, String> map, boolean flag, String... args) throws RemoteException {
		PushLog.debug(TAG, "rpcInvoke()...");
		if (this.pushService == null) {
			return;
		}
		try {
			switch (type) {
			case REGISTER:
				this.pushService.register2(args[0], args[1], args[2], args[3], map);
				break;
			case BIND_ACCOUNT:
				this.pushService.bindAccount2(args[0], args[1], args[2], args[3], 
						args[4], args[5], args[6],args[7], flag, map);
				break;
			case CANCEL_BIND_ACCOUNT:
				this.pushService.cancelBind2(args[0], args[1], args[2]);
				break;
			case SEND_MESSAGE:
				this.pushService.sendMessage2(args[0], args[1], map);
				break;
			case REPORT_INFORMATION:
				this.pushService.reportInfo2(args[0], args[1], map);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			PushLog.error(TAG, "rpc invoke failed", e);
			RemoteException re = new RemoteException();
			re.initCause(e);
			throw re;
		}
	}

}
