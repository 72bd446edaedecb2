/*
 * Runs a background Android service that holds an MQTT connection to a push server, verifies
 * itself on connect, replays cached per-domain state and relays incoming messages to listeners as
 * broadcasts. Start intents and alarm intents both enter through prepareStart, which dispatches on
 * intent extras; alarms drive heartbeats, heartbeat timeouts and backoff reconnects.
 * publishArrived handles server traffic, drops duplicate pushed messages using a bounded cache,
 * and updates reconnectMap, the cached state that getReconnectData serialises on reconnect.
 * clientLock guards the client reference; disconnect nulls it and tryToConnect rebuilds it, so
 * each use rechecks it under the read lock.
 */
package com.netease.pushservice.core;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;

import com.ibm.mqtt.IMqttClient;
import com.ibm.mqtt.MqttClient;
import com.ibm.mqtt.MqttException;
import com.ibm.mqtt.MqttNotConnectedException;
import com.ibm.mqtt.MqttPersistenceException;
import com.ibm.mqtt.MqttSimpleCallback;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import push.base.common.util.DeviceInfo;
import push.base.common.util.FileStore;
import push.base.common.util.Logger;
import push.base.common.util.PushUtils;

/**
 * Implements MqttSimpleCallback so the client set up in createClient reports inbound publishes to
 * publishArrived and dropped links to connectionLost; the same instance is the Service whose
 * lifecycle callbacks start and stop that client.
 */
public class NetEasePushMessageService_V1 extends Service implements MqttSimpleCallback {

    static final String LOG_TAG = Logger.getTag(NetEasePushMessageService_V1.class);
    /**
     * Action of every alarm and self-start intent; setAlarm and cancelAlarm tell the three alarms
     * apart only by a boolean extra name and a request code.
     */
    private static final String ACTION_MESSAGE_SERVICE = "netease.pomelo.push.dl.new.messageservice_V1";

    /**
     * Per-domain status codes, shared by every instance because the field is static; getStatus
     * fills it in, registerack replies store 2 on failure and 3 on success, sendUninstallMessage
     * removes entries and doConnectionLostWork clears it.
     */
    static Hashtable<String, Integer> statusMap = new Hashtable<String, Integer>();

    /**
     * Delay before the next heartbeat alarm, static so all instances share it; it starts at 60 s,
     * sendHeartBeat doubles it up to 600 s, the network receiver sets 120 s on Wi-Fi or 60 s
     * otherwise, and doConnectionLostWork resets it to 60 s.
     */
    private static long heartbeatInterval = 60 * 1000;

    /**
     * Server address and port; onCreate reads them from preferences and may replace the host with
     * an IP chosen by DnsResolveTask.
     */
    private String host;
    private int port;
    private SharedPreferences prefs;

    String sdkVersion;
    private String sdkKey;

    /**
     * serverIps holds candidate server IPs loaded by saveLocalIp and refreshed by DnsResolveTask;
     * clientId is built once by generateClientId and used for every connect.
     */
    private String[] serverIps;
    private String clientId;
    String deviceId;

    /**
     * Timestamps of the newest broadcast, attachment and specify messages, each taken from a
     * batch's last element and copied into reconnectMap as a decimal string.
     */
    private long lastBroadcastTimestamp;
    private long lastAttachmentTimestamp;
    private long lastSpecifyTimestamp;
    /**
     * When true, specify messages are accepted for any domain; tryToConnect clears it, replaying
     * cached state sets it, and publishArrived sets it after the third rejected specify message.
     */
    private boolean domainsVerified;
    private int unverifiedMessageCount;

    /**
     * reconnectCount counts reconnect alarms fired since the last successful connect and selects
     * the backoff in tryToReconnect; reconnectDelay holds the delay chosen last.
     */
    private int reconnectCount;
    private int reconnectDelay;

    /**
     * Heartbeats sent since the interval last doubled; sendHeartBeat doubles the interval on the
     * sixth call and resets this to zero.
     */
    private int heartbeatRounds;

    /**
     * started marks that a connection thread was launched; restartRequested makes the next
     * ordinary start intent rerun onCreate; preparing marks that prepareStart has run;
     * reconnecting keeps a second reconnect from being scheduled while one is pending.
     */
    private boolean started;
    private boolean restartRequested;
    private boolean preparing;
    private boolean reconnecting;
    /**
     * Major number of the platform release, parsed in onCreate; below 4 the start callbacks filter
     * intents by extra and onCreate calls prepareStart itself.
     */
    private int androidMajorVersion;

    private ServiceStartReceiver serviceStartReceiver;

    /**
     * Package-visible and used from the task classes; reads happen under clientLock's read lock,
     * while replacing or clearing it happens under the write lock.
     */
    IMqttClient mqttClient;
    ReadWriteLock clientLock = new ReentrantReadWriteLock();

    private NetworkConnectionReceiver networkReceiver;

    /**
     * Domains waiting for an uninstall message, loaded from uninstall.dat on connect and set to
     * null once sent.
     */
    private Set<String> uninstallSet;

    /**
     * A single partial wake lock, held around connects and publishes.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * Keys of recently handled messages, used to drop duplicates; addReceivedMessageToStore keeps
     * it to at most 101 entries by polling the oldest.
     */
    private ConcurrentLinkedQueue<MessageKey> messageCache = new ConcurrentLinkedQueue<MessageKey>();

    /**
     * Cached per-domain state replayed on reconnect: tags and extras map each user to a tag value
     * and an extra string, token holds the broadcast value and alias the attachment value, as
     * transformDataToReconnectMap and getReconnectData show. domains lists the domains named by
     * the last reconnect2_ack and is used to filter specify messages.
     */
    Map<String, PushParams> reconnectMap = null;
    List<String> domains = null;

    /**
     * Users of one hard-coded domain that carried a non-empty extra in replayed state;
     * reconnect2_ack failure handling reports the failed ones among them and then clears the list.
     */
    private List<String> trackedUsers = new ArrayList<String>();

    /**
     * Returned from onBind to every binding client.
     */
    private IMessageService.MessageServiceStub binder = new MessageServiceImpl(
            this);

    /**
     * Check whether the network connect is opened.
     *
     * @return true if opened, or false.
     */
    private boolean isNetworkOpened() {
        Logger.debug(LOG_TAG, "isNetworkOpened()...");
        boolean isOpened = false;
        try {
            // Counts the network as open only if an active network exists and is both available
            // and connected; any exception, such as a missing connectivity service, counts as no
            // network.
            ConnectivityManager connectivityManager = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);

            if ((connectivityManager.getActiveNetworkInfo() == null)
                    || !connectivityManager.getActiveNetworkInfo().isAvailable()
                    || !connectivityManager.getActiveNetworkInfo().isConnected()) {
                isOpened = false;
                Logger.debug(LOG_TAG, "network is unavailable.");
            } else {
                isOpened = true;
                Logger.debug(LOG_TAG, "network is available.");
            }
        } catch (Throwable e) {
            isOpened = false;
        }
        return isOpened;
    }

    /**
     * Releases the lock only if it is held, then nulls the field so acquireWakeLock creates a
     * fresh one next time; errors from release are swallowed.
     */
    final void releaseWakeLock() {
        Logger.debug(LOG_TAG, "releaseWakeLock()...");
        try {
            if ((wakeLock != null) && wakeLock.isHeld()) {
                wakeLock.release();
                wakeLock = null;
            }
        } catch (Throwable e) {
        }
    }

    /**
     * Get server ips from file, saving the default ip when there is none.
     */
    private void saveLocalIp() {
        Logger.debug(LOG_TAG, "saveLocalIP()...");
        // The stored value is one IP or several joined by '&', the same format DnsResolveTask
        // writes; for example "a&b" yields serverIps {a, b}.
        String strLocalIp = FileStore.read("local_ip.dat", "serverIP");

        if (strLocalIp != null) {
            if (strLocalIp.indexOf("&") != -1) {
                serverIps = strLocalIp.split("&");
            } else {
                serverIps = new String[1];
                serverIps[0] = strLocalIp;
            }
        } else {
            // With nothing stored yet, the built-in default address is persisted so later starts
            // read it from the file.
            FileStore.write("local_ip.dat", "serverIP",
                        "203.0.113.77");
            serverIps = new String[1];
            serverIps[0] = "203.0.113.77";
        }
    }

    /**
     * Send heat beat message to the server.
     */
    final void sendHeartBeat() {
        Logger.debug(LOG_TAG, "sendHeartBeat()...");
        Logger.debug(LOG_TAG, "send heat beat message to server.");
        // Without a client there is nothing to ping, so the service is torn down instead of
        // scheduling further alarms.
        if (isClientNull()) {
            onDestroy();
            return;
        }
        // Arms the timeout alarm (request code 1) 20 s out before pinging; a pong in
        // publishArrived cancels it, otherwise it fires into the heartbeat-timeout branch of
        // prepareStart.
        setAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1, 20 * 1000);
        sendMessage(MessageType.ping, null, "{}");
        // The interval doubles on every sixth call: rounds climb from 0 to 5 over five calls, and
        // the sixth call doubles and resets. Starting from 60 s the sequence is 60, 120, 240, 480,
        // then capped at 600 s.
        if (heartbeatRounds >= 5) {
            heartbeatInterval = heartbeatInterval * 2;
            if (heartbeatInterval > 10 * 60 * 1000) {
                heartbeatInterval = 10 * 60 * 1000;
            }
            Logger.info(LOG_TAG, "heart beat interval is now: " + heartbeatInterval
                    + "ms");
            heartbeatRounds = 0;
        } else {
            heartbeatRounds++;
        }
        // Schedules the next heartbeat (request code 0) with the possibly updated interval.
        setAlarm("com.netease.pomelo.heartbeat_G7", 0, heartbeatInterval);

        Logger.debug(LOG_TAG, "heat beat has sent " + heartbeatRounds
                + " round normally, heartbeat interval is now: "
                + heartbeatInterval + "ms");
    }

    /**
     * Send uninstall message to server.
     */
    private void sendUninstallMessage() {
        Logger.debug(LOG_TAG, "sendUninstallMessage()...");
        // Nothing is sent for a null or empty set. uninstall.dat is not deleted here; it stays
        // until the server's uninstallack arrives, so an unacknowledged uninstall is sent again on
        // the next successful connect.
        if ((uninstallSet != null) && (uninstallSet.size() > 0)) {
            String uninstallMessageBody = PushUtils.buildMessage(MessageType.uninstall, null,
                    uninstallSet, deviceId);
            // Dropping the status entries makes getStatus treat these domains as unknown again.
            for (String domain : uninstallSet) {
                statusMap.remove(domain);
            }
            sendMessage(MessageType.uninstall, null, uninstallMessageBody);
            uninstallSet = null;
        }
    }

    /**
     * Connect to the server, and when connection is failed, then try to
     * reconnect.
     *
     * @return true if connection is success, or false.
     */
    final boolean tryToConnect() {
        Logger.debug(LOG_TAG, "tryToConnect()...");
        if (isClientNull()) {
            // disconnect() drops the client when a connection is lost; a reconnect builds it again.
            createClient(host, port);
        }
        // A second null means createClient failed, so the service stops rather than retrying.
        if (isClientNull()) {
            onDestroy();
            stopSelf();
            return false;
        }
        // A partial wake lock covers the blocking connect and is released right after a successful
        // one.
        acquireWakeLock();
        // Verification and the domain list are reset, so specify messages are filtered until a
        // reconnect2_ack or replayed state allows them again.
        domainsVerified = false;
        domains = null;
        if (sendVerifyMessage()) {
            releaseWakeLock();
            // Success arms the first heartbeat and ends the backoff cycle.
            setAlarm("com.netease.pomelo.heartbeat_G7", 0, heartbeatInterval);
            reconnecting = false;
            reconnectCount = 0;
            // With no cached state the service only announces the reconnect to listeners; with
            // cached state it marks domains verified and replays that state to the server itself
            // as a reconnect2 message.
            if (reconnectMap == null) {
                broadcastServiceMessage("com.netease.pomelo.pushservice.reconnect",
                        MessageType.reconnect.toString(), "", "_S7");
            } else {
                domainsVerified = true;
                String reconnectMessageBody = getReconnectData();
                sendMessage(MessageType.reconnect2, null,
                        reconnectMessageBody);
            }
            // Uninstalls recorded while offline are sent once connected.
            if (FileStore.exists("uninstall.dat")) {
                uninstallSet = FileStore.readEntries("uninstall.dat");
                sendUninstallMessage();
            }
            broadcastSystemInfo(MessageType.service_connect, 200);
            return true;
        } else {
            // Failure reports the connect failure to listeners, resets heartbeat state and alarms
            // through doConnectionLostWork, and schedules a backoff reconnect alarm.
            broadcastSystemInfo(MessageType.service_connect_failed, 520);
            doConnectionLostWork();
            tryToReconnect();
        }
        return false;
    }

    /**
     * Get next reconnect time.
     */
    private void tryToReconnect() {
        Logger.debug(LOG_TAG, "tryToReconnect()...");
        // wait much longer each time it tried to connect and failed
        // it will try to reconnect each 5 minutes if it has tried to connect more than 5 times
        if (reconnectCount == 0) {
            reconnectDelay = PushUtils.randomDelay(30 * 1000);
            Logger.debug(LOG_TAG, "first time to reconnect and sleep "
                             + reconnectDelay + "ms");
        } else {
            Logger.debug(LOG_TAG, "now it has retried " + reconnectCount
                             + " times to connect to the server");
            // Worked delays: the first alarm after a failure uses randomDelay(30 s); when
            // reconnectCount is 3 it uses randomDelay(180 s); from 6 onward the delay is a flat
            // 300 s.
            if (reconnectCount <= 5) {
                reconnectDelay = PushUtils.randomDelay(reconnectCount * 60 * 1000);
            }
            if (reconnectCount > 5) {
                reconnectDelay = 5 * 60 * 1000;
            }
            Logger.debug(LOG_TAG, "now wait " + reconnectDelay + "ms");
        }
        // The reconnect alarm uses request code 2; when it fires, prepareStart increments
        // reconnectCount and runs ConnectTask if the client is still disconnected.
        setAlarm("com.netease.pomelo.reconnect_G7", 2, reconnectDelay);
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.debug(LOG_TAG, "onBind()...");
        return binder;
    }

    @Override
    public void onCreate() {
        // Connection settings come from private preferences, with built-in defaults for host,
        // port, SDK version and key.
        prefs = getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE);
        host = prefs.getString("NETEASE_POMELO_HOST", "push.service.example");
        port = prefs.getInt("NETEASE_POMELO_PORT", 6002);
        sdkVersion = prefs.getString("NETEASE_SDK_VERSION", "0.1.0");
        sdkKey = prefs.getString("NETEASE_SDK_KEY", "error");
        // Order matters: server IPs must be loaded before DnsResolveTask compares the host against
        // them, and the client ID must exist before any connect.
        saveLocalIp();
        generateClientId();
        deviceId = PushUtils.getDeviceId(this);
        // Only the default host name goes through the DNS check; a host set in preferences is used
        // as it is.
        if (host.equals("push.service.example")) {
            DnsResolveTask future = new DnsResolveTask();
            FutureTask<String> futureTask = new FutureTask<String>(future);
            new Thread(futureTask).start();
            // The loop blocks onCreate until the task is done. On ExecutionException the task is
            // done and the host keeps its previous value; after an interrupt the loop waits again.
            while (!futureTask.isDone()) {
                try {
                    String resolvedHost = futureTask.get();
                    host = resolvedHost;
                } catch (InterruptedException e) {
                    Logger.error(LOG_TAG,
                            "Http get request thread failed --> iterrupted exception",
                            e);
                } catch (ExecutionException e) {
                    Logger.error(LOG_TAG,
                            "Http get request thread failed --> excution exception",
                            e);
                }
            }
        }

        // Builds the client before any connect so isClientNull checks elsewhere pass; it stays
        // unconnected until tryToConnect.
        createClient(host, port);
        try {
            // Takes the text before the first dot, so "4.4.2" gives 4; a release string that is
            // not numeric falls back to 5.
            String releaseStr = Build.VERSION.RELEASE.split("\\.")[0];
            androidMajorVersion = Integer.parseInt(releaseStr);
        } catch (Exception e) {
            androidMajorVersion = 5;
        }

        // On releases below 4 the service prepares itself from onCreate with the default intent,
        // because its start callbacks ignore intents that lack a known extra.
        if ((androidMajorVersion < 4) && !preparing) {
            prepareStart((Intent) null, 1);
        }
    }

    @Override
    public void onDestroy() {
        Logger.debug(LOG_TAG, "onDestroy()...");
        // Also called directly from many places in this class, not only by the framework: it
        // unregisters receivers and drops the client, then resets heartbeat state and cancels
        // alarms.
        disconnectFromBroker();
        doConnectionLostWork();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Logger.debug(LOG_TAG, "onStart()...");

        // Below release 4 only intents that carry one of the alarm or control extras are passed
        // on; a plain start intent is ignored because onCreate has already run prepareStart.
        if (androidMajorVersion < 4) {
            if (intent == null) {
                return;
            }

            if (!(intent.hasExtra("pomelo_uninstall")
                          || intent.hasExtra("pomelo_ack_message")
                          || intent.hasExtra("pomelo_reconnect_message")
                          || intent.hasExtra("com.netease.pomelo.cancle_bind_G7")
                          || intent.hasExtra("com.netease.pomelo.heartbeat_G7")
                          || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") || intent
                                                                                                   .hasExtra("com.netease.pomelo.reconnect_G7"))) {
                return;
            }
        }

        prepareStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.debug(LOG_TAG, "onStartCommand()...");

        // Same filter as onStart; rejected intents still return 1.
        if (androidMajorVersion < 4) {
            if (intent == null) {
                Logger.error(LOG_TAG, "intent is null.");
                return 1;
            }

            if (!(intent.hasExtra("pomelo_uninstall")
                          || intent.hasExtra("pomelo_ack_message")
                          || intent.hasExtra("pomelo_reconnect_message")
                          || intent.hasExtra("com.netease.pomelo.cancle_bind_G7")
                          || intent.hasExtra("com.netease.pomelo.heartbeat_G7")
                          || intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7") || intent
                                                                                                   .hasExtra("com.netease.pomelo.reconnect_G7"))) {
                Logger.error(LOG_TAG, "intent has well know extra data.");
                return 1;
            }
        }

        // Exceptions from prepareStart are swallowed so a malformed intent cannot crash the
        // service.
        try {
            prepareStart(intent, startId);
        } catch (Exception e) {
        }

        // 1 is Service.START_STICKY: the system recreates the service after killing it, possibly
        // passing a null intent, which prepareStart replaces.
        return 1;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.debug(LOG_TAG, "onUnBind()...");
        // Returning false means onRebind is not called when clients bind again.
        return false;
    }

    /**
     * Parses the "users" field of a reconnect2_ack as domain:user pairs separated by ';'. For
     * "d1:u1;d1:u2;d2:u3" it returns {d1=[u1,u2], d2=[u3]}. A missing field or bad JSON yields an
     * empty map.
     */
    private Map<String, List<String>> parseFailedUsers(String message) {
        Logger.debug(LOG_TAG, "getFailedUsers()...");
        Map<String, List<String>> failedUsersMap = new HashMap<String, List<String>>();
        try {
            JSONObject body = new JSONObject(
                    message);
            String failedAlias = body.getString("users");
            if ((failedAlias != null) && !failedAlias.equals("")) {
                String[] aliasArray = failedAlias.split(";");
                for (String userDomain : aliasArray) {
                    String domain = userDomain.split(":")[0];
                    String user = userDomain.split(":")[1];
                    List<String> userList = null;
                    if (!failedUsersMap.containsKey(domain)) {
                        userList = new ArrayList<String>();
                    } else {
                        userList = failedUsersMap.get(domain);
                    }
                    userList.add(user);
                    failedUsersMap.put(domain, userList);
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "get message domains failed --> JSON exception", e);
        }
        return failedUsersMap;
    }

    /**
     * Unknown domains are recorded as 1 when connected or 0 otherwise; a stored 0 becomes 1 once
     * connected; any other stored value, such as 2 or 3 from registerack replies, is returned
     * unchanged.
     */
    final Integer getStatus(String domain) {
        Logger.debug(LOG_TAG, "getStatus()...");
        Integer status = 0;
        if (statusMap.containsKey(domain)) {
            status = statusMap.get(domain);
            if ((status == 0) && isConnected()) {
                status = 1;
                statusMap.put(domain, status);
            }
        } else {
            if (isConnected()) {
                status = 1;
            }
            statusMap.put(domain, status);
        }
        return status;
    }

    /**
     * Creates and acquires a partial wake lock, which keeps the CPU running with the screen off;
     * while the field is non-null it does nothing, so calls do not stack.
     */
    private void acquireWakeLock() {
        Logger.debug(LOG_TAG, "acquireWakeLock()...");
        if (wakeLock == null) {
            Logger.debug(LOG_TAG, "Acquiring wake lock...");
            try {
                PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
                wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
                                                                                  .getCanonicalName());
                wakeLock.acquire();
            } catch (Throwable e) {
                Logger.error(LOG_TAG, "Acquiring wake lock fail...");
            }
        }
    }

    /**
     * Connects with the generated client ID, no clean start and the largest short value as
     * keep-alive, passing the verify body to connect under the verify topic name. Returns false
     * for a missing client or an MqttException; each exit path unlocks the read lock itself.
     */
    private boolean sendVerifyMessage() {
        String verifyMessageBody = PushUtils.buildMessage(MessageType.verify, null, null, sdkKey,
                String.valueOf(6002));
        clientLock.readLock().lock();
        if (mqttClient == null) {
            clientLock.readLock().unlock();
            return false;
        }
        try {
            mqttClient.connect(clientId, false, (short) 32767,
                              MessageType.verify.toString(), 1, verifyMessageBody, false);
        } catch (MqttException e) {
            Logger.error(LOG_TAG, "connect to the server failed --> mqtt exception ", e);
            clientLock.readLock().unlock();
            return false;
        }
        clientLock.readLock().unlock();
        return true;
    }

    /**
     * Disconnect from the server.
     */
    private void disconnectFromBroker() {
        // Receivers are unregistered first so a network change cannot start a connection during
        // teardown; unregister errors are only logged.
        Logger.debug(LOG_TAG, "disconnectFromBroker()...");
        try {
            if (networkReceiver != null) {
                Logger.info(LOG_TAG,
                        "unregister NetworkConnectionIntentReceiver.");
                unregisterReceiver(networkReceiver);
                networkReceiver = null;
            }

            if (serviceStartReceiver != null) {
                Logger.info(LOG_TAG, "unregister ServiceStartReceiver.");
                unregisterReceiver(serviceStartReceiver);
                serviceStartReceiver = null;
            }
        } catch (Exception e) {
            Logger.error(LOG_TAG, "unregister failed", e);
        }

        // Clearing started and preparing lets the next start intent launch a fresh connection
        // thread.
        disconnect();
        started = false;
        preparing = false;
    }

    /**
     * Do the work when the connect is lost and reset the heartbeat to 1 minute.
     */
    final void doConnectionLostWork() {
        // Undoes all heartbeat state: rounds and interval go back to the 60 s base, domain
        // statuses are cleared, and both heartbeat alarms are cancelled so no stale ping or
        // timeout fires.
        Logger.debug(LOG_TAG, "doConnectionLostWork()...");
        heartbeatRounds = 0;
        heartbeatInterval = 60 * 1000;
        statusMap.clear();
        reconnecting = false;
        cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
        cancelAlarm("com.netease.pomelo.heartbeat_G7", 0);

        // Runs ServiceInitTask on the shared executor after every reset.
        PushUtils.getExecutor().execute(new ServiceInitTask(this));
        Logger.info(LOG_TAG, "reset heart beat and now the heart beat interval is "
                + heartbeatInterval + "ms");
    }

    /**
     * Create client id for connecting to the server.
     */
    private void generateClientId() {
        // Builds the ID once per instance from the current time in milliseconds followed by the
        // device's android_id, cut to 22 characters. A 13-digit time plus a 16-character ID gives
        // 29 characters, so only the first 9 of the android_id remain; MQTT 3.1 caps client IDs at
        // 23.
        Logger.debug(LOG_TAG, "generateClientId()...");
        if (clientId == null) {
            String prefix = "" + new Date().getTime();
            clientId = prefix
                               + Settings.System.getString(getContentResolver(),
                    "android_id");
            if (clientId.length() > 22) {
                clientId = clientId.substring(0, 22);
            }
            Logger.info(LOG_TAG, "client id is: " + clientId);
        }
    }

    /**
     * Serialises reconnectMap into three ';'-joined lists: users as domain:user:tag:extra,
     * broadcasts as domain:token and attachments as domain:alias. Domain d with tags {u=5}, extras
     * {u=x}, token 7 and alias 9 gives "d:u:5:x", "d:7" and "d:9". Callers must ensure
     * reconnectMap is non-null.
     */
    private String getReconnectData() {
        Logger.debug(LOG_TAG, "getReconnectData()...");
        String usersData = "";
        String broadcastsData = "";
        String attachmentsData = "";
        String reconnectMessageBody = "";
        for (String key : reconnectMap.keySet()) {
            if (!reconnectMap.containsKey(key)) {
                Logger.debug(LOG_TAG, key + " reconnect map is null.");
                continue;
            }
            PushParams pushParams = reconnectMap.get(key);

            // handle users msgId and extras.
            Map<String, String> tagMap = pushParams.getTags();
            Map<String, String> extrasMap = pushParams.getExtras();
            for (String user : tagMap.keySet()) {
                // Missing tags default to "0" and missing extras to an empty string.
                String tagValue = tagMap.get(user) == null ? "0" : tagMap.get(user);
                String extra = extrasMap.get(user) == null ? "" : extrasMap.get(user);
                // Users of the hard-coded domain with a non-empty extra are remembered for the
                // reconnect2_ack failure report.
                if (key.equals("note.youdao.com") && !extra.equals("") && (extra != null) && !trackedUsers.contains(user)) {
                    trackedUsers.add(user);
                }
                usersData = usersData + key + ":" + user + ":" + tagValue + ":" + extra + ";";
            }

            // handle broadcast data.
            String broadcastValue = pushParams.getToken();
            broadcastsData = broadcastsData + key + ":" + broadcastValue + ";";

            // handle attachment data.
            String attachmentValue = pushParams.getAlias();
            attachmentsData = attachmentsData + key + ":" + attachmentValue
                                      + ";";
        }

        // Each loop pass appends a trailing ';', which is trimmed here once the lists are
        // complete.
        if (!usersData.equals("")) {
            usersData = usersData.substring(0, usersData.length() - 1);
        }

        if (!broadcastsData.equals("")) {
            broadcastsData = broadcastsData.substring(0, broadcastsData.length() - 1);
        }

        if (!attachmentsData.equals("")) {
            attachmentsData = attachmentsData
                                      .substring(0, attachmentsData.length() - 1);
        }

        // Device details and the current IP are sent along with the replayed state.
        String mobile = DeviceInfo.getMobileInfo(getApplicationContext());
        String ip = DeviceInfo.getIpAddress(getApplicationContext());

        reconnectMessageBody = PushUtils.buildMessage(MessageType.reconnect2, null, null, deviceId,
                broadcastsData, attachmentsData, usersData, mobile, ip);

        return reconnectMessageBody;
    }

    /**
     * Takes the read lock so the check cannot interleave with createClient or disconnect; the
     * answer can be stale once the lock is released, which is why sendMessage checks again.
     */
    protected boolean isClientNull() {
        clientLock.readLock().lock();
        boolean isNull = mqttClient == null;
        clientLock.readLock().unlock();
        return isNull;
    }

    protected boolean isConnected() {
        Logger.debug(LOG_TAG, "isConnected()...");
        clientLock.readLock().lock();
        boolean retVal = mqttClient != null && mqttClient.isConnected();
        clientLock.readLock().unlock();
        return retVal;
    }

    /**
     * Central dispatcher for start and alarm intents; the order of the checks decides which branch
     * wins when an intent carries several extras. A null intent is replaced with the default
     * action intent.
     */
    private void prepareStart(Intent intent, int startId) {
        Logger.debug(LOG_TAG, "prepareStart()...");
        preparing = true;
        if (intent == null) {
            intent = getIntent();
        }

        // Registers once for the start-service broadcast, so a later start() anywhere makes this
        // instance run its ServiceStartReceiver check.
        if (serviceStartReceiver == null) {
            Logger.info(LOG_TAG, "register start service listener.");
            serviceStartReceiver = new NetEasePushMessageService_V1.ServiceStartReceiver();
            registerReceiver(serviceStartReceiver, new IntentFilter(
                    "com.netease.pomelo.startservice_G7"));
        }

        // The log level falls back to 3 when the extra holds no int.
        if (intent.hasExtra("logLevel")) {
            int logLevel = intent.getIntExtra("logLevel", 3);
            Logger.setLogLevel(logLevel);
        }

        // check the condition whether should stop the service.
        if (intent.hasExtra("pomelo_has_service") && !started) {
            Logger.debug(LOG_TAG, "device has another larger version service, "
                    + "no need this service");
            onDestroy();
            stopSelf();
            return;
        }

        // parse the intent extras.
        if (intent.hasExtra("pomelo_uninstall")) {
            Logger.debug(LOG_TAG, "receive uninstall message");
            String uninstallStr = intent.getStringExtra("pomelo_uninstall");
            setReconnectData(uninstallStr, MessageType.uninstall, null, null);
            FileStore.addEntry("uninstall.dat", uninstallStr);
        }

        // Ack, reconnect and cancel-bind intents each return after being handled, so none of them
        // reaches the start logic below.
        if (intent.hasExtra("pomelo_ack_domain")
                    && intent.hasExtra("pomelo_ack_message")) {
            Logger.debug(LOG_TAG, "receive ack message extra");
            ackMessage(intent.getStringExtra("pomelo_ack_domain"),
                    intent.getStringExtra("pomelo_ack_message"));
            return;
        } else if (intent.hasExtra("pomelo_reconnect_message")
                           && intent.hasExtra("pomelo_reconnect_domain")) {
            Logger.debug(LOG_TAG, "receive reconnect message");
            transformDataToReconnectMap(
                    intent.getStringExtra("pomelo_reconnect_domain"),
                    intent.getStringExtra("pomelo_reconnect_message"));
            // Missing reconnect fields become empty strings so buildMessage never gets null;
            // Reconnect2Task sends the body off the calling thread.
            String broadcasts = intent.getStringExtra("pomelo_reconnect_broadcast");
            String attachments = intent.getStringExtra("pomelo_reconnect_attachment");
            String mobile = intent.getStringExtra("pomelo_reconnect_mobile");
            String users = intent.getStringExtra("pomelo_reconnect_users");
            String ip = intent.getStringExtra("pomelo_reconnect_ip");
            if (broadcasts == null) {
                broadcasts = "";
            }
            if (attachments == null) {
                attachments = "";
            }
            if (mobile == null) {
                mobile = "";
            }
            if (users == null) {
                users = "";
            }
            if (ip == null) {
                ip = "";
            }
            String reconnect2MessageBody = PushUtils.buildMessage(MessageType.reconnect2,
                    null, null, deviceId, broadcasts, attachments, users, mobile, ip);
            PushUtils.getExecutor().execute(new Reconnect2Task(this, reconnect2MessageBody));
            return;
        } else if (intent.hasExtra("com.netease.pomelo.cancle_bind_G7")) {
            Logger.debug(LOG_TAG, "receive cancel bind message");
            String cancelBindStr = intent
                                           .getStringExtra("com.netease.pomelo.cancle_bind_G7");
            // Expects "domain:user". Strings with no colon, or nothing after it, are ignored;
            // "d:u" records user u under domain d with an empty tag value.
            if (!cancelBindStr.contains(":")) {
                return;
            }

            if (cancelBindStr.split(":").length < 2) {
                return;
            }

            setReconnectData(cancelBindStr.split(":")[0], MessageType.bind,
                    cancelBindStr.split(":")[1], "");
            return;
        }

        // parse the alarm intents.
        if (intent.hasExtra("com.netease.pomelo.heartbeat_G7")) {
            Logger.debug(LOG_TAG, "Heartbeat receiver is running...");
            PushUtils.getExecutor().execute(new RestartTask(this));
            return;
        } else if (intent.hasExtra("com.netease.pomelo.heartbeat.timeout_G7")) {
            Logger.debug(LOG_TAG, "Heartbeat timeout task is running...");
            PushUtils.getExecutor().execute(new LoopTask(this));
            // A missed pong starts a backoff reconnect unless one is already pending.
            if (!reconnecting) {
                Logger.debug(LOG_TAG, "heart beat is timeout and try to reconnect");
                reconnecting = true;
                tryToReconnect();
            }
            return;
        } else if (intent.hasExtra("com.netease.pomelo.reconnect_G7")) {
            Logger.debug(LOG_TAG, "Reconnect time receiver is running...");
            // The fired alarm is counted before connecting, so the next backoff delay grows if
            // this attempt also fails.
            reconnectCount++;
            if (!isConnected()) {
                PushUtils.getExecutor().execute(new ConnectTask(this));
            }
            return;
        }

        // start the service when the intent is not heat beat.
        if (restartRequested) {
            restartRequested = false;
            onCreate();
            startConnectionThread(intent, startId);
            return;
        }
        if (!started) {
            // When PushUtils.getServiceCount reports more than one, this instance does not start a
            // connection.
            int count = PushUtils.getServiceCount(this);
            if (count > 1) {
                return;
            }
            startConnectionThread(intent, startId);
            started = true;
        }
    }

    /**
     * Appends the comma-separated "domains" field of a reconnect2_ack to domains without clearing
     * earlier entries: "a,b" adds a and b, "a" adds a. tryToConnect nulls the list on each
     * connect.
     */
    private void parseDomains(String message) {
        Logger.debug(LOG_TAG, "getDomains()...");
        if (domains == null) {
            domains = new ArrayList<String>();
        }
        try {
            JSONObject body = new JSONObject(
                    message);
            String domainArray = body.getString("domains");
            if ((domainArray != null) && !domainArray.equals("")) {
                if (!domainArray.contains(",")) {
                    domains.add(domainArray);
                    return;
                }
                for (String item : domainArray.split(",")) {
                    domains.add(item);
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "get message domains failed --> JSON exception", e);
        }
    }

    /**
     * Create mqtt client.
     *
     * @param host server host
     * @param port server port
     */
    private void createClient(String host, int port) {
        String mqttClientAddress = "tcp://" + host + "@" + port;
        clientLock.writeLock().lock();
        try {
            mqttClient = MqttClient.createMqttClient(mqttClientAddress, null);
            mqttClient.registerSimpleHandler(this);
        } catch (MqttException e) {
            mqttClient = null;
            Logger.error(LOG_TAG, "create client failed --> mqtt exception", e);
        }
        clientLock.writeLock().unlock();
    }

    /**
     * @return the intent that starts this service
     */
    public static Intent getIntent() {
        // Carries only the service action, with no component set.
        Logger.debug(LOG_TAG, "getIntent()...");
        return new Intent(ACTION_MESSAGE_SERVICE);
    }

    /**
     * When connection is lost, then try to reconnect and do the connection lost
     * work.
     */
    @Override
    public void connectionLost() throws Exception {
        Logger.debug(LOG_TAG, "connectionLost()...");
        // With no network the service only reports the disconnect and waits for the network
        // receiver; with network but no connection it resets state, reports the disconnect and
        // schedules one backoff reconnect.
        if (!isNetworkOpened()) {
            Logger.info(LOG_TAG, "network is not available now, service will wait.");
            broadcastSystemInfo(MessageType.service_disconnect, 500);
        } else if (!isConnected()) {
            doConnectionLostWork();
            broadcastSystemInfo(MessageType.service_disconnect, 510);
            if (!reconnecting) {
                Logger.debug(LOG_TAG, "connection is lost and try to reconnect");
                reconnecting = true;
                tryToReconnect();
            }
        }
    }

    /**
     * Start a new thread to connect server.
     *
     * @param intent  the intent hang by the thread
     * @param startId the start id of the service
     */
    private void startConnectionThread(Intent intent, int startId) {
        // ConnectServerTask runs on a new named thread so the connect does not block the caller.
        Logger.debug(LOG_TAG, "connect()...");
        Logger.debug(LOG_TAG, "client is connect to host: " + host + ", port: "
                + port);
        new Thread(new ConnectServerTask(this, intent, startId), "ServiceConnection").start();
    }

    /**
     * Check whether the domain name can be mapped to the binding ip, or not.
     *
     * @param domain the domain name that is confirmed
     * @return true if can be mapped, or false.
     */
    private boolean isDomainInLocalIps(String domain) {
        // Resolves the domain through DNS and returns true when any returned address equals any
        // stored server IP; an unresolvable name or no stored IPs gives false.
        Logger.debug(LOG_TAG, "checkDomain()...");
        InetAddress[] serverAddressList = null;
        try {
            serverAddressList = InetAddress.getAllByName(domain);
        } catch (UnknownHostException e) {
            Logger.error(LOG_TAG, "get ip address error");
        }

        if ((serverAddressList != null) && (serverIps != null)) {
            for (String address : serverIps) {
                for (int i = 0; i < serverAddressList.length; i++) {
                    if (address.equals(serverAddressList[i].getHostAddress())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Disconnect to the server.
     */
    protected void disconnect() {
        // The finally block nulls the client even when disconnect throws, so the next tryToConnect
        // always builds a new one.
        clientLock.writeLock().lock();
        try {
            if (mqttClient != null) {
                Logger.info(LOG_TAG, "disconnect from server.");
                mqttClient.disconnect();
            }
        } catch (MqttPersistenceException e) {
            Logger.error(LOG_TAG, "disconnect failed --> persistence exception", e);
        } finally {
            mqttClient = null;
        }
        clientLock.writeLock().unlock();
    }

    /**
     * receive a message from the server, then select the process to do.
     */
    @Override
    public void publishArrived(String topic, byte[] payload, int qos, boolean retained) {
        // Topics without '/' are service-level replies such as uninstallack, reconnect2_ack and
        // pong; all others must be exactly domain/type, so "a/b/c" is dropped.
        Logger.debug(LOG_TAG, "publishArrived()...");
        String message = new String(payload);
        Logger.debug(LOG_TAG, "topic : " + topic + " message: " + message);
        if (!topic.contains("/")) {
            MessageType type = MessageType.valueOf(topic);
            switch (type) {
                case uninstallack:
                    Logger.debug(LOG_TAG, "it is a uninstallack message.");
                    // Deleting the file confirms the uninstall, so it is not sent again on
                    // reconnect.
                    FileStore.delete("uninstall.dat");
                    break;
                case reconnect2_ack:
                    parseDomains(message);
                    // Code 400 signals failed users: each one is removed from reconnectMap and
                    // announced to its domain's listeners as a cancel_bindack.
                    if (isSuccess(message, 400)) {
                        Map<String, List<String>> usersMap = parseFailedUsers(message);
                        String failedUsers = "";
                        for (String domain : usersMap.keySet()) {
                            if (usersMap.containsKey(domain)) {
                                // For the hard-coded domain, only users also in trackedUsers are
                                // listed, joined by ';', and trackedUsers is cleared afterwards.
                                if (domain.equals("note.youdao.com")) {
                                    List<String> users = usersMap.get(domain);
                                    for (int u = 0; u < users.size(); u++) {
                                        if (trackedUsers.contains(users.get(u))) {
                                            if (!failedUsers.equals("")) {
                                                failedUsers = failedUsers + ";";
                                            }
                                            failedUsers = failedUsers + users.get(u);
                                        }
                                    }
                                    trackedUsers.clear();
                                }
                                for (String u : usersMap.get(domain)) {
                                    setReconnectData(domain,
                                            MessageType.cancel_bindack, u, null);
                                    broadcastServiceMessage(domain,
                                            MessageType.cancel_bindack.toString(), domain + ":" + u, "_S7");
                                }
                            }
                        }
                        if (!failedUsers.equals("")) {
                            broadcastServiceMessage("note.youdao.com", "failedUsers", failedUsers, "_G7");
                        }
                    }
                    break;
                case pong:
                    Logger.debug(LOG_TAG, "it is a heartbeat ack message");
                    // A pong cancels the pending timeout alarm, which shows the link is alive.
                    cancelAlarm("com.netease.pomelo.heartbeat.timeout_G7", 1);
                    break;
                default:
                    break;
            }

        } else {
            String subTopics[] = topic.split("/");
            if (subTopics.length != 2) {
                Logger.info(LOG_TAG, "message arrived is missing information.");
                return;
            }
            String domain = subTopics[0];
            String strType = subTopics[1];
            Logger.debug(LOG_TAG, "domain: " + domain + " type: " + strType);
            MessageType messageType = MessageType.valueOf(strType);
            Logger.debug(LOG_TAG, "it is a " + messageType + " message.");
            // Every path through the ack cases ends in break and reaches broadcastReceivedMessage
            // below; data messages and unknown types return before it.
            switch (messageType) {
                case cancel_bindack:
                case registerack:
                    // registerack failures record status 2 and successes 3; a failed
                    // cancel_bindack is forwarded without touching reconnectMap.
                    if (!isSuccess(message, 200)) {
                        if (messageType == MessageType.registerack) {
                            statusMap.put(domain, 2);
                        }
                        break;
                    } else if (messageType == MessageType.registerack) {
                        statusMap.put(domain, 3);
                        break;
                    } else if (messageType == MessageType.cancel_bindack) {
                        // A successful cancel_bindack removes the user from reconnectMap and
                        // announces domain:user.
                        String user = extractUser(message);
                        setReconnectData(domain, MessageType.cancel_bindack, user, null);
                        broadcastServiceMessage(domain,
                                MessageType.cancel_bindack.toString(), domain + ":" + user, "_S7");
                        break;
                    }
                case bindack:
                case reportInfoack:
                    break;
                case specify:
                case attachment:
                case broadcast:
                    JSONArray messageArray;
                    // Broadcast and attachment messages are deduplicated and cached; specify
                    // messages are only checked for duplicates here and get cached later by
                    // ackMessage.
                    if (messageType != MessageType.specify) {
                        messageArray = addReceivedMessageToStore(topic, message, false);
                    } else {
                        // Specify messages need verification or a domain listed by reconnect2_ack.
                        // The first two rejects are dropped; the third is dropped too but turns
                        // verification on for later ones.
                        if (domainsVerified || ((domains != null) && domains.contains(domain))) {
                            messageArray = addReceivedMessageToStore(topic, message, true);
                        } else {
                            Logger.debug(LOG_TAG, "domain is not verified, cannot receive message.");
                            unverifiedMessageCount++;
                            if (unverifiedMessageCount == 3) {
                                domainsVerified = true;
                            }
                            return;
                        }
                    }
                    // Only messages that are not duplicates are forwarded, so a batch of
                    // duplicates produces nothing.
                    if (messageArray.length() != 0) {
                        broadcastReceivedMessage(messageType, domain, topic,
                                messageArray.toString());
                    }
                    return;
                default:
                    Logger.info(LOG_TAG, "the message is error format.");
                    return;
            }
            broadcastReceivedMessage(messageType, domain, topic, message);
        }
    }

    /**
     * Merges one domain's replayed state from intent JSON into reconnectMap, keeping existing
     * values for fields the JSON lacks. Domain prefixes are stripped: with domain d, broadcast
     * "d:123" sets token 123 and user item "d:u1:5:x" sets tag 5 and extra x for u1.
     */
    private void transformDataToReconnectMap(String domain, String message) {
        Logger.debug(LOG_TAG, "transformDataToReconnectMap()...");
        if (reconnectMap == null) {
            reconnectMap = new HashMap<String, PushParams>();
        }

        PushParams pushParams = null;
        if (reconnectMap.containsKey(domain)) {
            pushParams = reconnectMap.get(domain);
        } else {
            pushParams = new PushParams();
        }

        try {
            JSONObject body = new JSONObject(
                    message);
            // handle broadcasts and attachments.
            if (body.has("broadcast")) {
                String broadcast = body.getString("broadcast");
                if (broadcast.contains(domain + ":")) {
                    broadcast = broadcast.replace(domain + ":", "");
                    pushParams.setToken(broadcast);
                }
            }
            if (body.has("attachment")) {
                String attachment = body.getString("attachment");
                if (attachment.contains(domain + ":")) {
                    attachment = attachment.replace(domain + ":", "");
                    pushParams.setAlias(attachment);
                }
            }
            // handle users.
            String[] usersArray = null;
            if (body.has("users")) {
                String users = body.getString("users");
                if (users.contains(";")) {
                    usersArray = users.split(";");
                } else {
                    usersArray = new String[1];
                    usersArray[0] = users;
                }
                // Items must split into exactly user:tag:extra. String.split drops trailing empty
                // strings, so "u1:5:" gives two parts and is skipped.
                for (String item : usersArray) {
                    if (item.contains(domain + ":")) {
                        item = item.replace(domain + ":", "");
                    }
                    String[] userArray = null;
                    if (item.contains(":")) {
                        userArray = item.split(":");
                    }
                    if ((userArray == null) || (userArray.length != 3)) {
                        Logger.debug(LOG_TAG, "reconnect data is error format.");
                        continue;
                    }
                    pushParams.getTags().put(userArray[0], userArray[1]);
                    pushParams.getExtras().put(userArray[0], userArray[2]);
                    if (domain.equals("note.youdao.com") && (userArray[2] != null) && !userArray[2].equals("") && !trackedUsers.contains(userArray[0])) {
                        trackedUsers.add(userArray[0]);
                    }
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "transform data failed --> JSON exception", e);
        }
        // The entry is stored even if parsing failed partway, keeping whatever fields were already
        // set.
        reconnectMap.put(domain, pushParams);
    }

    /**
     * Compares the JSON "code" field with the expected value; a missing field or bad JSON leaves
     * code at 0, which fails any non-zero expectation.
     */
    private boolean isSuccess(String result, int standardCode) {
        Logger.debug(LOG_TAG, "isSuccess()...");
        int code = 0;
        try {
            JSONObject body = new JSONObject(result);
            code = body.getInt("code");
        } catch (JSONException e) {
            Logger.debug(LOG_TAG, "get message code failed --> JSON exception", e);
        }
        if (code == standardCode) {
            return true;
        }
        return false;
    }

    /**
     * Returns the "user" field, or null when it is missing or the body is not JSON.
     */
    private String extractUser(String resultData) {
        Logger.debug(LOG_TAG, "extractUser()...");
        String user = null;
        try {
            JSONObject body = new JSONObject(
                    resultData);
            user = body.getString("user");
        } catch (JSONException e) {
            Logger.debug(LOG_TAG, "get message user failed --> JSON exception",
                    e);
        }
        return user;
    }

    /**
     * start service from the other receiver.
     *
     * @param intent   the intent hang by the receiver
     * @param launchId the start id of the service
     */
    synchronized void start(Intent intent, int launchId) {
        // synchronized keeps two starts from connecting at once. The start broadcast goes out
        // before connecting so every registered ServiceStartReceiver runs its check; a connect is
        // only tried with the network up, and otherwise the network receiver triggers it later.
        Logger.debug(LOG_TAG, "start()...");
        if (isClientNull()) {
            Logger.info(LOG_TAG, "client is null, stop service.");
            onDestroy();
            stopSelf();
            return;
        }
        broadcastServiceAction("com.netease.pomelo.startservice_G7");
        if (isNetworkOpened()) {
            tryToConnect();
        }

        // Registered once; it starts reconnects when connectivity returns.
        if (networkReceiver == null) {
            Logger.info(LOG_TAG, "register network listener.");
            networkReceiver = new NetEasePushMessageService_V1.NetworkConnectionReceiver();
            registerReceiver(networkReceiver, new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    /**
     * Sends a plain broadcast with only an action; for the start action this service's own
     * ServiceStartReceiver receives it too.
     */
    private void broadcastServiceAction(String action) {
        Logger.debug(LOG_TAG, "broadcastServiceAction()...");
        Intent serviceStartIntent = new Intent();
        serviceStartIntent.setAction(action);
        sendBroadcast(serviceStartIntent);
    }

    /**
     * Get message topic: /ping or domain/others; Check and send the message to the server.
     *
     * @param type          the type of the message
     * @param domain        the domain that the message will be sent
     * @param messageBody   the string data of message
     */
    synchronized void sendMessage(MessageType type, String domain, String messageBody) {
        // The topic is the bare type name when there is no domain, as for ping, and otherwise
        // comes from PushUtils.buildTopic. The message is published at QoS 1, not retained.
        Logger.debug(LOG_TAG, "send()...");

        String topicName = null;
        if (domain == null) {
            topicName = type.toString();
        } else {
            topicName = PushUtils.buildTopic(type, domain);
        }

        Logger.debug(LOG_TAG, "send topic: " + topicName + " domain: " + domain
                + " message : " + messageBody);

        // A missing client tears the service down; the second check under the read lock covers a
        // disconnect that happens between the two checks.
        if (isClientNull()) {
            onDestroy();
            return;
        }

        acquireWakeLock();
        clientLock.readLock().lock();
        if (mqttClient == null) {
            clientLock.readLock().unlock();
            releaseWakeLock();
            return;
        }
        try {
            // Each failure kind is reported to listeners with its own detail code instead of being
            // thrown; the finally block releases the read lock and the wake lock on every path.
            mqttClient.publish(topicName, messageBody.getBytes(), 1, false);
        } catch (MqttNotConnectedException e) {
            Logger.error(LOG_TAG, "send message failed --> connection is broken ", e);
            broadcastSystemInfo(MessageType.service_send_failed, 530);
        } catch (MqttPersistenceException e) {
            Logger.error(LOG_TAG, "send message failed --> persistence exception ", e);
            broadcastSystemInfo(MessageType.service_send_failed, 540);
        } catch (IllegalArgumentException e) {
            Logger.error(LOG_TAG, "send message failed --> illegalArgument exception ", e);
            broadcastSystemInfo(MessageType.service_send_failed, 550);
        } catch (MqttException e) {
            Logger.error(LOG_TAG, "send message failed --> mqtt exception ", e);
            broadcastSystemInfo(MessageType.service_send_failed, 560);
        } finally {
            clientLock.readLock().unlock();
            releaseWakeLock();
        }
    }

    /**
     * Ack replies go to listeners of domain/sys with _G7. Broadcast and attachment batches also
     * store the last element's timestamp in reconnectMap and announce it with _S7 before the batch
     * is sent out one message at a time.
     */
    void broadcastReceivedMessage(MessageType messageType,
            String domainName, String topic, String message) {
        Logger.debug(LOG_TAG, "broadcastReceivedMessage()...");
        JSONArray messages = null;
        switch (messageType) {
            case reportInfoack:
            case cancel_bindack:
            case registerack:
            case bindack:
                broadcastServiceMessage(domainName + "/sys", topic, message, "_G7");
                return;
            case specify:
            case attachment:
            case broadcast:
                try {
                    messages = new JSONArray(message);
                    JSONObject item = messages.getJSONObject(messages.length() - 1);
                    if (messageType == MessageType.broadcast) {
                        lastBroadcastTimestamp = item.getLong("timestamp");
                        setReconnectData(domainName, MessageType.broadcast,
                                null, String.valueOf(lastBroadcastTimestamp));
                        broadcastServiceMessage(domainName,
                                MessageType.broadcast.toString(), String.valueOf(lastBroadcastTimestamp), "_S7");
                    } else if (messageType == MessageType.attachment) {
                        lastAttachmentTimestamp = item.getLong("timestamp");
                        setReconnectData(domainName, MessageType.attachment,
                                null, String.valueOf(lastAttachmentTimestamp));
                        broadcastServiceMessage(domainName,
                                MessageType.attachment.toString(), String.valueOf(lastAttachmentTimestamp), "_S7");
                    }
                } catch (JSONException e) {
                    // A parse failure leaves messages null, so broadcastMessageList sends nothing;
                    // a failure that only hits the timestamp still sends the batch.
                    Logger.error(LOG_TAG, "new JSONObject failed --> JSON exception ", e);
                }
                broadcastMessageList(domainName, topic, messages);
                break;
            default:
                Logger.error(LOG_TAG, "broadcast message is error format --> Message is error.");
                break;
        }
    }

    /**
     * Sends each message as its own one-element JSON array. Without a usable packageName and
     * receiverClass the message goes to the domain's _G7 action; otherwise both fields are split
     * on ';' and paired by position, so "a;b" with "A;B" sends explicit broadcasts to a/A and b/B.
     */
    private void broadcastMessageList(String domainName, String topic, JSONArray messages) {
        if (messages != null) {
            int count = messages.length();
            for (int i = 0; i < count; i++) {
                JSONArray message = new JSONArray();
                try {
                    JSONObject singleMessage = messages.getJSONObject(i);
                    message.put(singleMessage);

                    if (!singleMessage.has("packageName") || !singleMessage.has("receiverClass")) {
                        broadcastServiceMessageToReceiver(domainName, topic,
                                message.toString(), "_G7", "", "");
                        continue;
                    }

                    String packageNames = singleMessage.getString("packageName");
                    String receiverClasses = singleMessage.getString("receiverClass");
                    if (packageNames == null || packageNames.isEmpty()
                                || receiverClasses == null || receiverClasses.isEmpty()) {
                        broadcastServiceMessageToReceiver(domainName, topic,
                                message.toString(), "_G7", "", "");
                        continue;
                    }
                    String[] packageNameArray = packageNames.split(";");
                    String[] receiverClassArray = receiverClasses.split(";");
                    for (int n = 0; n < packageNameArray.length; n++) {
                        String packageName = packageNameArray[n];
                        String receiverClass = receiverClassArray[n];
                        broadcastServiceMessageToReceiver(domainName, topic,
                                message.toString(), "_G7", packageName, receiverClass);
                    }
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, "get message failed --> JSON exception.",
                            e);
                }
            }
        }
    }

    /**
     * Returns the messages of a JSON array payload that are not duplicates, matched by a
     * MessageKey built from topic and item. The oldest key is polled once the queue exceeds 100,
     * before any add, so it holds at most 101 keys. Specify messages are not cached; bad JSON
     * returns whatever was collected so far.
     */
    private JSONArray addReceivedMessageToStore(String topic, String message, boolean isSpecify) {
        Logger.debug(LOG_TAG, "addReceivedMessageToStore()...");
        boolean duplicated = false;
        JSONArray messageBroadCast = new JSONArray();
        try {
            JSONArray messages = new JSONArray(message);
            for (int i = 0; i < messages.length(); i++) {
                JSONObject item = messages.getJSONObject(i);
                MessageKey messageKey = new MessageKey(topic, item);
                duplicated = false;
                if (messageCache.contains(messageKey)) {
                    Logger.debug(LOG_TAG, "message is duplicated and will be threw away.");
                    duplicated = true;
                }
                if (messageCache.size() > 100) {
                    messageCache.poll();
                }
                if (!duplicated) {
                    if (!isSpecify) {
                        Logger.debug(LOG_TAG, "it is not a specify message, so add into cache queue.");
                        messageCache.add(messageKey);
                    }
                    messageBroadCast.put(messageKey.getJson());
                    Logger.info(LOG_TAG, "add message to cache queue and prepare to broadcast. "
                                         + "Right now the queue size is " + messageCache.size());
                }
            }
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "new JSONArray failed --> JSON exception", e);
        }
        return messageBroadCast;
    }

    /**
     * Broadcast some messages to the other package that registered.
     *
     * @param intentAction the intent action
     * @param topic        the topic of the message
     * @param message      the message that is broadcasted
     * @param postfix      the postfix of the action: _G7 or _S7
     */
    private void broadcastServiceMessage(String intentAction, String topic,
            String message, String postfix) {
        Logger.debug(LOG_TAG, "broadcastServiceMessage()...");
        Intent broadcastIntent = new Intent();
        // FLAG_INCLUDE_STOPPED_PACKAGES lets the broadcast reach apps in the stopped state; the
        // action is intentAction plus the _G7 or _S7 postfix.
        broadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        broadcastIntent.setAction(intentAction + postfix);
        broadcastIntent.putExtra("topic", topic);
        broadcastIntent.putExtra("message", message);
        sendBroadcast(broadcastIntent);
    }

    private void broadcastServiceMessageToReceiver(String intentAction,
            String topic, String message, String postfix, String packageName,
            String receiverClass) {
        Logger.debug(LOG_TAG, "broadcastServiceMessage, action : " + intentAction
                + ", topic : " + topic + ", postfix : " + postfix
                + ", packageName : " + packageName + ", receiveClass : " + receiverClass);
        Intent broadcastIntent = new Intent();

        // Without both a package and a receiver the broadcast is implicit, as in
        // broadcastServiceMessage; with both, it is addressed to that component and carries no
        // action.
        if ((packageName == null) || packageName.isEmpty()
                    || (receiverClass == null) || receiverClass.isEmpty()) {

            broadcastIntent.setFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            broadcastIntent.setAction(intentAction + postfix);
            broadcastIntent.putExtra("topic", topic);
            broadcastIntent.putExtra("message", message);
            sendBroadcast(broadcastIntent);
        } else {
            broadcastIntent.setComponent(new ComponentName(packageName,
                    receiverClass));
            broadcastIntent.putExtra("topic", topic);
            broadcastIntent.putExtra("message", message);
            sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Reports service status to listeners of the fixed service action with _G7, with the detail
     * code inside a body built by PushUtils.
     */
    private void broadcastSystemInfo(MessageType type, int detail) {
        Logger.debug(LOG_TAG, "broadcastSystemInfo()...");
        String token = PushUtils.buildMessage(type, null, null, String.valueOf(detail));
        broadcastServiceMessage("com.netease.pushservice.core.NetEasePushMessageService_V",
                type.toString(), token, "_G7");
    }

    /**
     * Caches acked specify messages under domain/specify, the topic format publishArrived uses, so
     * duplicates return early. The last message supplies the user, the timestamp and an optional
     * lastTime. If the cached tag for that user is older than lastTime, such as 1000 against 2000,
     * then 1000 goes out as the sync time; otherwise no sync time is sent. The ack is sent on an
     * AckThread, then the timestamp is stored and announced as domain:user/timestamp.
     */
    private void ackMessage(String domain, String message) {
        Logger.debug(LOG_TAG, "ackMessage()...");
        Logger.debug(LOG_TAG, "receive ack message : " + message);
        try {
            JSONArray messages = addReceivedMessageToStore(domain + "/" + MessageType.specify.toString(),
                    message, false);
            if (messages.length() == 0) {
                Logger.debug(LOG_TAG, "ack message is duplicated");
                return;
            }

            JSONObject lastMessage = messages.getJSONObject(messages.length() - 1);
            String user = lastMessage.getString("user");
            String serverTag = lastMessage.has("lastTime") ? lastMessage.getString("lastTime") : null;

            boolean sync = false;
            String syncTime = null;
            if (reconnectMap != null) {
                PushParams ack = reconnectMap.get(domain);
                if (ack != null) {
                    String clientTag = ack.getTags().get(user);
                    if ((serverTag != null) && (clientTag != null)) {
                        sync = Long.parseLong(clientTag) < Long.parseLong(serverTag);
                        syncTime = sync == true ? clientTag : null;
                    }
                }
            }

            new AckThread(domain, messages, syncTime).start();
            lastSpecifyTimestamp = lastMessage.getLong("timestamp");
            setReconnectData(domain, MessageType.specify, user,
                    String.valueOf(lastSpecifyTimestamp));
            broadcastServiceMessage(domain, MessageType.specify.toString(),
                    domain + ":" + user + "/" + String.valueOf(lastSpecifyTimestamp), "_S7");
            Logger.info(LOG_TAG, "last received specify message timestamp: "
                    + lastSpecifyTimestamp);
        } catch (JSONException e) {
            Logger.error(LOG_TAG, "ack message is error format.", e);
        }
    }

    /**
     * Updates reconnectMap for one domain. uninstall removes the domain and returns before
     * anything is stored. Other types switch on their enum ordinal: 14 removes the user's tag and
     * extra, 19 raises an existing user tag only to a larger value, 22 and 18 raise alias and
     * token only to a larger value, and 2 stores the extra and seeds the tag with "0". Other types
     * only create the entry.
     */
    void setReconnectData(String domain, MessageType type,
            String user, String tag) {
        Logger.debug(LOG_TAG, "setReconnectData()...");
        PushParams pushParams = null;
        if (reconnectMap == null) {
            reconnectMap = new HashMap<String, PushParams>();
        }
        if (reconnectMap.containsKey(domain)) {
            pushParams = reconnectMap.get(domain);
        } else {
            pushParams = new PushParams();
        }
        if (type == MessageType.uninstall) {
            if (reconnectMap.containsKey(domain)) {
                reconnectMap.remove(domain);
            }
            return;
        }
        // the cases are MessageType ordinals
        switch (type.ordinal()) {
            case 14:
                Map<String, String> extrasMap = pushParams.getExtras();
                if (extrasMap.containsKey(user)) {
                    extrasMap.remove(user);
                }
                Map<String, String> tagMap = pushParams.getTags();
                if (tagMap.containsKey(user)) {
                    tagMap.remove(user);
                }
                pushParams.setTags(tagMap);
                pushParams.setExtras(extrasMap);
                break;
            case 19:
                Map<String, String> tagsMap = pushParams.getTags();
                // Example: stored 100 and new 150 stores 150; new 90 keeps 100; a user with no tag
                // is left untouched.
                if ((tagsMap.get(user) != null)
                            && (Long.parseLong(tag) > Long.parseLong(tagsMap.get(user)))) {
                    tagsMap.put(user, tag);
                    pushParams.setTags(tagsMap);
                }
                break;
            case 22:
                if (Long.parseLong(tag) > Long.parseLong(pushParams.getAlias())) {
                    pushParams.setAlias(tag);
                }
                break;
            case 18:
                if (Long.parseLong(tag) > Long.parseLong(pushParams.getToken())) {
                    pushParams.setToken(tag);
                }
                break;
            case 2:
                Map<String, String> extrasMap1 = pushParams.getExtras();
                extrasMap1.put(user, tag);
                pushParams.setExtras(extrasMap1);
                if (!pushParams.getTags().containsKey(user)) {
                    pushParams.getTags().put(user, "0");
                }
                break;
            default:
                break;
        }
        reconnectMap.put(domain, pushParams);
    }

    /**
     * One-shot alarm on wall-clock time (RTC, which does not wake a sleeping device) that restarts
     * this service with a boolean extra named after the alarm. PendingIntent identity ignores
     * extras, so each alarm kind needs its own request code: 0 for heartbeat, 1 for timeout, 2 for
     * reconnect.
     */
    private void setAlarm(String name, int requestCode, long delayed) {
        Logger.debug(LOG_TAG, "setAlarm()...");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(ACTION_MESSAGE_SERVICE);
        alarmIntent.putExtra(name, true);
        PendingIntent alarmSender = PendingIntent.getService(this, requestCode,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.set(AlarmManager.RTC, System.currentTimeMillis() + delayed, alarmSender);
    }

    /**
     * Rebuilds the same intent and request code as setAlarm so the matching pending alarm is
     * cancelled.
     */
    private void cancelAlarm(String name, int requestCode) {
        Logger.debug(LOG_TAG, "cancelAlarm()...");
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        Intent alarmIntent = new Intent(ACTION_MESSAGE_SERVICE);
        alarmIntent.putExtra(name, true);
        PendingIntent alarmSender = PendingIntent.getService(this, requestCode,
                alarmIntent, PendingIntent.FLAG_ONE_SHOT);
        alarmManager.cancel(alarmSender);
    }

    /**
     * Process to get the server ip and verify the domain; when the domain can be
     * mapped to the ip in local, then do not need to request the dns.
     */
    private class DnsResolveTask implements Callable<String> {

        /**
         * Result when no refresh is needed: the default host name.
         */
        String resolvedHost = "push.service.example";

        public String call() throws Exception {
            Logger.debug(LOG_TAG, "begin future task...");

            // First, judge whether the ip need to be refresh.
            if (!isDomainInLocalIps(host)) {
                // The refresh runs only when the host does not resolve to a known IP. The fetched
                // "publicIps" array replaces serverIps and is saved '&'-joined, so ["a","b"]
                // becomes "a&b", the format saveLocalIp reads; an empty array keeps the previous
                // list.
                Logger.debug(LOG_TAG, "domain cannot be mapped to local ips");
                String dnsResult = PushUtils.httpGet("http://stats.service.example/dns/publicIps?domain=push.service.example");
                if (!dnsResult.equals("") && (dnsResult != null)) {
                    JSONObject dnsObject;
                    String strLocalIps = "";
                    try {
                        dnsObject = new JSONObject(
                                dnsResult);
                        JSONArray publicIpsArray = dnsObject.getJSONArray("publicIps");
                        if (publicIpsArray.length() != 0) {
                            serverIps = new String[publicIpsArray.length()];
                        }
                        for (int i = 0; i < publicIpsArray.length(); i++) {
                            serverIps[i] = publicIpsArray.getString(i);
                            strLocalIps = strLocalIps + publicIpsArray.getString(i);
                            if (i != (publicIpsArray.length() - 1)) {
                                strLocalIps = strLocalIps + "&";
                            }
                        }
                    } catch (JSONException e) {
                        Logger.error(LOG_TAG, "public ips parse error --> JSON exception");
                    }
                    if (!strLocalIps.equals("")) {
                        FileStore.write("local_ip.dat", "serverIP",
                                    strLocalIps);
                    }
                }

                // The host becomes a random entry of serverIps, taken from either the fresh list
                // or the one loaded from the file.
                if (serverIps.length != 0) {
                    int ipIndex = PushUtils.randomIndex(serverIps.length);
                    resolvedHost = serverIps[ipIndex];
                }
            }
            return resolvedHost;
        }
    }

    /**
     * Ack the messages that have been received from the server.
     */
    private class AckThread extends Thread {

        private final String LOG_TAG = Logger.getTag(AckThread.class);

        private String domain;
        private JSONArray ackMessages;
        private String ackLastTime;

        public AckThread(String domain, JSONArray messages, String syncTime) {
            this.domain = domain;
            this.ackMessages = messages;
            this.ackLastTime = syncTime;
        }

        /**
         * Builds one ack from the batch: every msgId in a set, the user of the last readable
         * message, and the types joined by ';'. A separator follows each message but the last even
         * when its type is missing, so three messages with an untyped middle one give "t1;;t3".
         * Sending goes through the synchronized sendMessage on this thread.
         */
        public void run() {
            Logger.debug(LOG_TAG, "AckThread run()...");
            String user = null;
            Set<String> msgIds = new HashSet<String>();
            String types = "";
            if (ackMessages == null) {
                Logger.debug(LOG_TAG, "ack message is null.");
                return;
            }

            for (int t = 0; t < ackMessages.length(); t++) {
                try {
                    JSONObject item = ackMessages.getJSONObject(t);
                    user = item.getString("user");
                    msgIds.add(item.getString("msgId"));
                    if (item.has("type")) {
                        types = types + item.getString("type");
                    }

                    if (t != (ackMessages.length() - 1)) {
                        types = types + ";";
                    }
                } catch (JSONException e) {
                    Logger.error(LOG_TAG, "resolve specify message failed --> JSON exception ",
                            e);
                }
            }
            Logger.info(LOG_TAG, "ack user:" + user);
            String ackData = PushUtils.buildMessage(MessageType.ack, null, msgIds, user, types, ackLastTime);
            sendMessage(MessageType.ack, domain, ackData);
        }
    }

    /**
     * Receiver for network state changed.
     */
    class NetworkConnectionReceiver extends BroadcastReceiver {

        final String LOG_TAG = Logger.getTag(NetworkConnectionReceiver.class);
        final NetEasePushMessageService_V1 outer = NetEasePushMessageService_V1.this;

        private NetworkConnectionReceiver() {
        }

        /**
         * With no network it resets heartbeat state and waits. When the network returns while
         * disconnected, it sets the heartbeat base by network type (120 s on Wi-Fi, 60 s
         * otherwise) and, unless a reconnect is pending, runs ConnectRetryTask.
         */
        public void onReceive(Context context, Intent intent) {
            Logger.debug(LOG_TAG, "NetworkConnectionIntentReceiver onReceive()...");
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            if (!isNetworkOpened()) {
                doConnectionLostWork();
                Logger.info(LOG_TAG, "network is not available now, service will wait.");
                broadcastSystemInfo(MessageType.service_disconnect, 500);
            } else if (isNetworkOpened() && !isConnected()) {

                Logger.debug(LOG_TAG, "network is ok and try to connect to "
                        + "the server.");
                if ((networkInfo != null) && networkInfo.isConnected()) {
                    if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                        heartbeatInterval = 120 * 1000;
                        Logger.debug(LOG_TAG,
                                "wifi network is connected and set heart beat is "
                                        + heartbeatInterval + "ms");
                    } else {
                        heartbeatInterval = 60 * 1000;
                        Logger.debug(LOG_TAG,
                                "mobile network is connected and set heart beat is "
                                        + heartbeatInterval + "ms");
                    }
                }

                if (!reconnecting) {
                    Logger.debug(LOG_TAG, "network is changed and try to connect");
                    reconnecting = true;
                    PushUtils.getExecutor().execute(new ConnectRetryTask(this));
                }
            }
        }

    }

    /**
     * Listens for the start-service action that start() broadcasts, so every running instance
     * repeats its check whenever any instance starts.
     */
    private class ServiceStartReceiver extends BroadcastReceiver {

        private final String LOG_TAG = Logger.getTag(ServiceStartReceiver.class);

        /**
         * When PushUtils.hasLargerVersionService returns true, this instance tears itself down and
         * sets restartRequested so a later start intent rebuilds it.
         */
        public void onReceive(Context context, Intent intent) {
            Logger.debug(LOG_TAG, "ServiceStartReceiver onReceive()...");
            boolean isHighServiceRunning = PushUtils.hasLargerVersionService(context);
            if (isHighServiceRunning) {
                Logger.debug(LOG_TAG, "there is larger version service in device then stop self");
                stopSelf();
                onDestroy();
                restartRequested = true;
            }
        }
    }

}
