// Stand-in for the maker's push client library class base.common.android.util.PushUtils (not published):
// finds the running push service (version from its class name ..._V<n>, its package), makes request ids,
// keeps and notifies the client's event handlers, runs tasks on the push executor.
package base.common.android.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.netease.pushservice.core.MessageType;
import com.netease.pushservice.event.EventListener;
import com.netease.pushservice.event.EventType;
import com.netease.pushservice.event.PushEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.atomic.AtomicLong;

public class PushUtils {

	private static final String SERVICE_CLASS = "com.netease.pushservice.core.NetEasePushMessageService_V";
	private static final AtomicLong SEQUENCE = new AtomicLong(System.currentTimeMillis());

	private static ComponentName runningService(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		for (ActivityManager.RunningServiceInfo info : am.getRunningServices(Integer.MAX_VALUE)) {
			if (info.service.getClassName().startsWith(SERVICE_CLASS)) {
				return info.service;
			}
		}
		return null;
	}

	/** Version of the running push service, 0 when none runs. */
	public static int getServiceVersion(Context context) {
		ComponentName service = runningService(context);
		return service == null ? 0 : Integer.parseInt(service.getClassName().substring(SERVICE_CLASS.length()));
	}

	/** Package of the running push service, or null. */
	public static String getServicePackage(Context context) {
		ComponentName service = runningService(context);
		return service == null ? null : service.getPackageName();
	}

	/** A new request id (msgId) for a message of this kind. */
	public static String getMessageTypeString(MessageType type) {
		return type + "_" + SEQUENCE.incrementAndGet();
	}

	public static ExecutorService getExecutor() {
		return push.base.common.util.PushUtils.getExecutor();
	}

	public static void addHandler(Map<Context, List<EventListener>> handlers, Context context, EventListener listener) {
		List<EventListener> list = handlers.get(context);
		if (list == null) {
			list = new ArrayList<EventListener>();
			handlers.put(context, list);
		}
		list.add(listener);
	}

	public static void notifyHandlers(Map<Context, List<EventListener>> handlers, EventType type) {
		for (List<EventListener> list : handlers.values()) {
			for (EventListener listener : list) {
				listener.processEvent(new PushEvent(type.toString(), null));
			}
		}
	}

	/** The intent made explicit when exactly one service answers it, else null. */
	public static Intent createExplicitIntent(Context context, Intent implicitIntent) {
		List<ResolveInfo> resolved = context.getPackageManager().queryIntentServices(implicitIntent, 0);
		if (resolved == null || resolved.size() != 1) {
			return null;
		}
		Intent explicit = new Intent(implicitIntent);
		explicit.setComponent(new ComponentName(resolved.get(0).serviceInfo.packageName, resolved.get(0).serviceInfo.name));
		return explicit;
	}
}
