/*
 * Collects analytics events, stores them in local databases and uploads them in batches as JSON.
 * init must store the static config before getInstance builds the single instance. That instance's
 * background HandlerThread runs every store and scheduling step through LogHandler message codes.
 * Uploads run as UploadTask on a static serial executor, and failed uploads are saved and retried
 * every 10 minutes. Connectivity broadcasts and foreground changes feed network state and
 * page-session timing.
 */
package app.analytics;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.text.TextUtils;

import storage.sqlite.FailedLogDao;
import storage.sqlite.LogDao;
import storage.sqlite.LogDatabase;
import storage.sqlite.MediaLogDao;
import storage.sqlite.PageLogDao;
import app.net.http.HttpStack;
import app.net.http.SerialExecutor;
import app.analytics.model.EventBucket;
import app.analytics.model.PageTrace;
import app.analytics.model.StatsEvent;
import app.lifecycle.DateUtils;
import app.lifecycle.DebugLogger;
import app.lifecycle.ForegroundDetector;
import app.lifecycle.JsonUtil;
import app.analytics.logstats.util.NetworkUtil;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

public class LogTracker {
	/**
	 * Runs on the main looper, where code 4 calls the StoreCallback's flush when one is set.
	 */
	class MainThreadHandler extends Handler {
		
		public MainThreadHandler() {

			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 4:

				flushStore();

				break;
			}
		}
	}

	/**
	 * Runs on the log thread. Code 1 sends stored logs, 2 saves one log, 3 retries failed uploads,
	 * 5 shuts down and 6 saves a page event. Code 7 turns page events into normal logs, 8 flushes
	 * pending page events and 9 finishes the page session.
	 */
	class LogHandler extends Handler {
		final LogTracker tracker = LogTracker.this;
		
		public LogHandler(Looper looper) {

			super(looper);
		}

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1:

				sendNormalLogs();

				break;

			case 3:

				uploadStoredLogs();

				break;

			case 5:

				// Queued sends, retries and page flushes are dropped. release is then put on the
				// serial executor, so it runs after uploads already submitted there.
				logHandler.removeMessages(1);

				logHandler.removeMessages(3);

				logHandler.removeMessages(8);

				executor.execute(new ShutdownTask(this));

				break;

			case 7:

				buildPageLogs();

				break;

			case 8:

				flushPageLogs();

				break;

			case 9:

				finishPageLogs();

				break;
			case 2: {

				Bundle bundle = msg.getData();

				String content = bundle.getString("log");

				// The bucket for the server key is serialized to JSON and used as the storage key,
				// which sendNormalLogs and sendMediaLogs parse back.
				String service = JsonUtil
						.toJson(config
								.getServers()
								.get(bundle.getString("server")),
								EventBucket.class);

				if (bundle.getBoolean("media_log", false)) {

					saveMediaLog(content, service);
				}

				else {

					saveLog(content, service);
				}
			}
				break;
			case 6: {

				StatsEvent log = msg.getData().getParcelable(
						"log");

				if (log != null)

					pageStore.savePageLog(log);

			}

				break;
			}
		}
	}

	private PageLogDao pageStore;

	private String ssid;

	private String networkType;

	private FailedLogDao logStore;

	private HandlerThread logThread;

	private LogHandler logHandler;

	private String serverKey;

	private static final Executor executor = new SerialExecutor();

	private static final String TAG = "g";

	private LogDao normalStore;

	private Handler mainHandler;

	private HttpStack httpStack;

	private boolean networkAvailable;

	private AtomicInteger pendingCount;

	private MediaLogDao mediaStore;

	private boolean disabled;

	private boolean metered;

	/**
	 * Set after flushPageLogs uploads the pending page events, and it blocks further flushes until
	 * finishPageLogs or onResumed clears it.
	 */
	private boolean flushing;

	private ForegroundDetector.Subscription subscription;

	static LogConfig config;

	private List<StatsEvent> pendingLogs;

	private ForegroundDetector.Listener lifecycleListener;

	private BroadcastReceiver connectivityReceiver;

	private volatile static LogTracker instance;

	private static StatsTracker.StoreCallback store;

	/**
	 * Guards the failed-log store and the scheduling of retry message 3, both touched from the log
	 * thread, the main thread and upload threads.
	 */
	private final Object lock;

	private LogTracker() {

		lock = new Object();

		pendingLogs = null;

		serverKey = null;

		lifecycleListener = new LifecycleCallback(this);

		connectivityReceiver = new ConnectivityReceiver(this);

		if (config == null)

			throw new IllegalStateException(
					"YDLogTracker.init() must be called.");

		disabled = false;

		httpStack = new HttpStack();

		normalStore = new LogDao(config.getContext());

		logStore = new FailedLogDao(config.getContext());

		pageStore = new PageLogDao(config.getContext());

		mediaStore = new MediaLogDao(config.getContext());

		pendingCount = new AtomicInteger();

		mainHandler = new MainThreadHandler();

		logThread = new HandlerThread("logThread",
				Process.THREAD_PRIORITY_BACKGROUND);

		logThread.start();

		logHandler = new LogHandler(logThread.getLooper());

		updateNetworkState(config.getContext());

		config.getContext().registerReceiver(
				connectivityReceiver,
				new IntentFilter(
						ConnectivityManager.CONNECTIVITY_ACTION));

		// Both messages go to the same queue, so stored page events become normal logs before the
		// first send runs.
		logHandler.sendEmptyMessage(7);

		logHandler.sendEmptyMessage(1);

		initComponents();
	}

	/**
	 * Retries the batch returned by pollFailedLogs(5). An empty batch cancels retries. Otherwise
	 * the next retry is scheduled in 600000 ms and each log is resubmitted, and UploadTask saves
	 * it back if it fails again.
	 */
	private void uploadStoredLogs() {

		List<PageTrace> failedLogs;

		synchronized (lock) {

			failedLogs = logStore.pollFailedLogs(5);

			if (failedLogs.size() == 0) {

				logHandler.removeMessages(3);

				return;
			} else
				logHandler.sendEmptyMessageDelayed(3, 600000);
		}

		for (PageTrace log : failedLogs)

			executor.execute(new UploadTask(log));
	}

	/**
	 * Drains the normal store, uploads one JSON array per bucket and then sends media logs.
	 * Without network it returns early and the stored logs stay.
	 */
	private void sendNormalLogs() {

		if (!networkAvailable) {

			DebugLogger.debug(TAG,
					"network is not available");

			return;
		}

		pendingCount.set(0);

		mainHandler.sendEmptyMessage(4);

		logHandler.removeMessages(1);

		Map<String, List<String>> allLogs = normalStore
				.pollAllLogs();

		for (String bucket : allLogs.keySet()) {

			int count = allLogs.get(bucket).size();

			if (count > 0) {

				StringBuilder stringBuilder = new StringBuilder();

				stringBuilder.append("[");

				// Entries are joined with commas inside brackets, so two entries a and b give
				// [a,b], and count is sent as the record count.
				for (int j = 0; j < count; j++) {

					stringBuilder.append(allLogs
							.get(bucket).get(j));

					if (j != count - 1)

						stringBuilder.append(",");

				}

				stringBuilder.append("]");

				enqueueUpload(
						JsonUtil.fromJson(bucket,
								EventBucket.class),
						stringBuilder.toString(), count);

			}
		}

		sendMediaLogs();
	}

	/**
	 * Runs only while the network is metered. For each bucket, the polled media logs are split
	 * into uploads of at most the bucket's max size, with no more than 10 uploads per bucket.
	 */
	private void sendMediaLogs() {

		if (!metered)

			return;

		Map<String, List<String>> mediaLogs = mediaStore
				.pollMedia(10);

		for (String bucket : mediaLogs.keySet()) {

			int count = mediaLogs.get(bucket).size();

			if (count > 0) {

				EventBucket eventBucket = JsonUtil
						.fromJson(bucket,
								EventBucket.class);

				if (eventBucket == null)

					continue;

				int maxSize = eventBucket.getMaxSize();

				// Integer.MAX_VALUE means a single group. Otherwise, for example, 25 logs with a
				// max size of 10 give ceil(2.5) = 3 groups of 10, 10 and 5.
				int groups = maxSize == Integer.MAX_VALUE ? 1
						: (int) Math.ceil(count * 1.0
								/ maxSize);

				Queue<String> logs = new LinkedList<String>(
						mediaLogs.get(bucket));

				for (int i = 0; i < groups && i < 10; i++) {

					if (logs.isEmpty())

						break;

					StringBuilder stringBuilder = new StringBuilder();

					stringBuilder.append("[");

					// A comma is added only when another entry follows in this group. The count
					// sent is the smaller of count and maxSize.
					for (int j = 0; j < count && j < maxSize; j++) {

						if (logs.isEmpty())

							continue;

						stringBuilder
								.append(logs.poll());

						if (j != count - 1
								&& j != maxSize - 1
								&& !logs.isEmpty())

							stringBuilder.append(",");

					}

					stringBuilder.append("]");

					enqueueUpload(eventBucket,
							stringBuilder.toString(),
							count < maxSize ? count
									: maxSize);

				}

			}
		}

	}

	private void flushPageLogs() {

		if (!canFlushPages())

			return;

		String logs = buildPagePayload(pendingLogs);

		enqueueUpload(config.getServers().get(serverKey),
				logs, pendingLogs.size());

		pendingLogs.clear();

		flushing = true;
	}

	private void finishPageLogs() {

		if (canFlushPages()) {

			String logs = buildPagePayload(pendingLogs);

			enqueueUpload(
					config.getServers().get(serverKey),
					logs, pendingLogs.size());
		}

		pendingLogs.clear();

		flushing = false;
	}

	/**
	 * Double-checked locking on the volatile instance creates the tracker once. The constructor
	 * throws IllegalStateException when no config has been stored.
	 */
	protected static LogTracker getInstance() {

		if (instance == null) {

			synchronized (LogTracker.class) {

				if (instance == null)

					instance = new LogTracker();
			}
		}

		return instance;
	}

	protected static LogConfig getConfig() {

		return config;
	}

	/**
	 * Realtime mode sends at once. Otherwise each call counts one log. With network up, reaching
	 * the flush count sends now. Below it, if no send is queued, one is queued after the media
	 * interval when metered or the send interval otherwise.
	 */
	private void scheduleSend() {

		if (config.isRealtime()

		) {

			logHandler.sendEmptyMessage(1);

			return;
		}

		if (pendingCount.incrementAndGet() >= config
				.getFlushCount() && networkAvailable)

			logHandler.sendEmptyMessage(1);

		else if (!logHandler.hasMessages(1)
				&& networkAvailable) {

			if (metered)

				logHandler
						.sendEmptyMessageDelayed(
								1,
								config.getMediaSendInterval());

			else

				logHandler
						.sendEmptyMessageDelayed(
								1,
								config.getSendInterval());

		}
	}

	/**
	 * Coming back before the queued finish message runs cancels it and keeps the session. If none
	 * is queued, the session is reset and pending page events are dropped.
	 */
	final void onResumed() {

		if (logHandler.hasMessages(9)) {

			logHandler.removeMessages(9);

		}

		else {

			flushing = false;

			if (pendingLogs != null)

				pendingLogs.clear();

		}
	}

	final void onPaused() {

		scheduleFlushDelayed(30000);

	}

	/**
	 * Stops the log thread, releases the database, unregisters the receiver, and clears the static
	 * config, store and instance. After this, init must run again before getInstance.
	 */
	final void release() {

		logThread.quit();

		LogDatabase.release();

		if (config != null) {

			config.getContext()
					.unregisterReceiver(
							connectivityReceiver);

			config = null;

		}

		store = null;

		instance = null;

		if (subscription != null)

			subscription.cancel();

	}

	private void flushStore() {

		if (store != null)

			store.flush();

	}

	private void initComponents() {

		pendingLogs = new ArrayList<StatsEvent>();

		flushing = false;

		// The cast requires the application context to be an Application. The subscription is kept
		// so release can cancel it.
		ForegroundDetector.install((Application) config
				.getContext()
				.getApplicationContext());

		subscription = ForegroundDetector.getInstance()
				.subscribe(lifecycleListener);

	}

	private boolean canFlushPages() {

		return !flushing

				&& pendingLogs.size() > 0

				&& !TextUtils.isEmpty(serverKey);

	}

	/**
	 * Turns stored page events into normal logs. A run of the same page, where each visit starts
	 * less than the merge interval after the previous one ended, collapses into one record. That
	 * record's duration sums the visit times, not the gaps.
	 */
	private void buildPageLogs() {

		synchronized (lock) {

			Map<String, List<StatsEvent>> allLogs = pageStore
					.pollPageLogs();

			for (String bucket : allLogs.keySet()) {

				StatsEvent log;

				List<StatsEvent> logs = allLogs
						.get(bucket);

				int count = logs.size();

				for (int i = 0; i < count; i++) {

					log = logs.get(i);

					log.setElapsed(log.getEndTime()
									- log.getStartTime());

					// With a merge interval of 30000, visits 0–10000 and 25000–40000 have a gap of
					// 15000. They merge into start 0, end 40000 and duration 10000 + 15000 =
					// 25000.
					while ((i + 1) < count) {

						if (!logs.get(i + 1)
								.getPage()
								.equals(log.getPage())
								|| logs.get(i + 1)
										.getStartTime()
										- log.getEndTime() >= config
										.getMergeInterval())

							break;

						log.setElapsed(log
								.getElapsed()
								+ logs.get(i + 1)
										.getEndTime()
								- logs.get(i + 1)
										.getStartTime());

						log.setEndTime(logs.get(i + 1)
								.getEndTime());

						i++;
					}

					Map<String, String> json = new HashMap<String, String>();

					json.put("page", log.getPage());

					json.put("onStart",
							String.valueOf(log
									.getStartTime()));

					json.put("onEnd",
							String.valueOf(log
									.getEndTime()));

					json.put("duration",
							String.valueOf(log
									.getElapsed()));

					if (log.getExtras() != null) {

						json.putAll(log.getExtras());

					}

					saveLog(JsonUtil
							.toJson(json, Map.class),
							bucket);
				}
			}

		}

	}

	protected void triggerSend() {

		logHandler.sendEmptyMessage(1);

	}

	/**
	 * Called from the constructor and from connectivity broadcasts. With network, it schedules a
	 * failed-log retry in 600000 ms if none is queued and refreshes metered. Without network, it
	 * cancels queued sends and retries, and metered keeps its last value.
	 */
	void updateNetworkState(Context context) {

		networkAvailable = NetworkUtil
				.isNetworkAvailable(context);

		ssid = NetworkUtil.getSsid(context);

		networkType = NetworkUtil
				.getNetworkType(context);

		if (networkAvailable) {

			synchronized (lock) {

				if (!logHandler.hasMessages(3))

					logHandler.sendEmptyMessageDelayed(
							3, 600000);

			}

			metered = NetworkUtil.isMetered(context);

		} else {

			logHandler.removeMessages(1);

			synchronized (lock) {

				logHandler.removeMessages(3);

			}
		}
	}

	private void saveMediaLog(String log, String eventBucket) {

		if (TextUtils.isEmpty(log)
				|| TextUtils.isEmpty(eventBucket))

			return;

		mediaStore.saveMedia(log, eventBucket);

		scheduleSend();

	}

	/**
	 * Stores the config and defers creating the tracker until the calling thread's message queue
	 * is idle, so the calling thread needs a Looper.
	 */
	protected static void init(LogConfig logConfig) {

		LogTracker.config = logConfig;

		Looper.myQueue().addIdleHandler(
				new IdleFlushHandler());

	}

	/**
	 * The caller's map is changed in place. network, ssid, date and abtest overwrite any
	 * same-named values, with abtest taking the configured log version.
	 */
	protected void logEvent(String serverKey,
			Map<String, String> value) {

		if (disabled)

			return;

		addCommonFields(value);

		String json = JsonUtil.toJson(value,
				Map.class);

		DebugLogger.debug(TAG, json);

		postLog(serverKey, json, false);

	}

	private void postLog(String serverKey, String json,
			boolean mediaLog) {

		final Message message = Message.obtain();

		message.what = 2;

		Bundle bundle = new Bundle();

		bundle.putBoolean("media_log", mediaLog);

		bundle.putString("log", json);

		bundle.putString("server", serverKey);

		message.setData(bundle);

		logHandler.sendMessage(message);

	}

	private void saveLog(String log, String eventBucket) {

		if (TextUtils.isEmpty(log)
				|| TextUtils.isEmpty(eventBucket))

			return;

		normalStore.saveLog(log, eventBucket);

		scheduleSend();

	}

	/**
	 * Wraps a payload into a PageTrace that UploadRequest reads back, with the payload in pageName
	 * and the record count in timeout. Null buckets and empty payloads are dropped.
	 */
	private void enqueueUpload(EventBucket eventBucket,
			String logContent, int logSize) {

		if (eventBucket == null
				|| TextUtils.isEmpty(logContent))

			return;

		DebugLogger.debug(TAG,
				"server: " + eventBucket.getName()
						+ "  logContent: "
						+ logContent + "  logSize: "
						+ logSize);

		PageTrace log = new PageTrace();

		log.setBucket(eventBucket);

		log.setPageName(logContent);

		log.setTimeout(logSize);

		executor.execute(new UploadTask(log));

	}

	private void addCommonFields(
			Map<String, String> eventMap) {

		if (eventMap == null)

			return;

		eventMap.put("network", networkType);

		eventMap.put("ssid", ssid);

		eventMap.put("date", DateUtils.getDate());

		eventMap.put("abtest", config.getLogVersion());
	}

	public void scheduleFlushDelayed(long delayMills) {

		synchronized (lock) {

			if (!logHandler.hasMessages(9))

				logHandler.sendEmptyMessageDelayed(9,
						delayMills);

		}

	}

	class UploadTask implements Runnable {
		final PageTrace log;

		UploadTask(PageTrace log) {

			this.log = log;
		}

		@Override
		public void run() {
			
			UploadRequest uploadRequest = new UploadRequest(this);

			try {

				HttpResponse httpResponse = httpStack
						.performRequest(uploadRequest);

				if (httpResponse.getStatusLine()
						.getStatusCode() == 200) {

					DebugLogger.debug(TAG,
							"upload success");

					return;
				}

				DebugLogger.debug(TAG,
						"upload failed");

			}

			catch (IOException e) {
				e.printStackTrace();
			}

			// On a non-200 status or an IOException, the retry count grows and referrer gets the
			// current date. The log is then saved to the failed store and a retry in 600000 ms is
			// ensured.
			log.setRetryCount(log.getRetryCount() + 1);

			log.setReferrer(DateUtils
					.getCurrentDate());

			synchronized (lock) {

				logStore.saveFailedLog(log);

				if (!logHandler.hasMessages(3))

					logHandler.sendEmptyMessageDelayed(3,
							600000);

			}
		}
	}

	/**
	 * Clears extras and session ids on the events themselves, then wraps their JSON list under
	 * pagePath inside a one-element array.
	 */
	private String buildPagePayload(
			List<StatsEvent> logs) {

		for (StatsEvent log : logs) {

			log.setExtras(null);

			log.setSessionId(null);

		}

		StringBuilder stringBuilder = new StringBuilder();

		stringBuilder.append("[{").append(
				"\"pagePath\":");

		stringBuilder.append(JsonUtil.toJsonList(
				logs, StatsEvent.class));

		stringBuilder.append("}]");

		return stringBuilder.toString();
	}

}
