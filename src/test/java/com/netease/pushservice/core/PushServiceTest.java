/*
 * Runs the app's push message service against a local push server: the server's port is written
 * into the service's preferences, the service started by the app is built by hand and bound to the
 * app's PushServiceManager, and an await loop pumps the main looper and hands the service its
 * acknowledgement intents. The tests cover registering at start, binding a user who logs in,
 * acknowledging and showing a pushed message, refusing a register under a different key, dropping
 * malformed messages while staying connected, and scheduling a reconnect after the connection is
 * lost. Tear-down resets the manager singleton and the service's status map so each test begins as
 * a new process.
 */
package com.netease.pushservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.ListView;

import com.youdao.reciteword.activity.account.LoginActivity;
import com.youdao.reciteword.activity.account.LoginTest;
import com.youdao.reciteword.common.utils.AppUtils;
import com.youdao.reciteword.home.ui.MainActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import pushserver.PushServerStandIn;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String DOMAIN = "com.youdao.reciteword";
    private static final String KEY = "reciteword-push";   // the manifest's NETEASE_SDK_KEY

    /**
     * The tests use Robolectric's application, the same one the app started with.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private PushServerStandIn server;
    private ServiceController<NetEasePushMessageService_V1> service;

    @Before
    public void setUp() throws Exception {
        serve(KEY);
    }

    /** The push server for the app's domain under that key, where the service connects. */
    private void serve(String key) throws Exception {
        // Starts a server that answers for the app's domain under the given key, on its own port.
        server = new PushServerStandIn(DOMAIN, key);
        // The service reads host and port from these preferences, so they must be written before
        // the service is started; commit writes them at once.
        app.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                .putString("NETEASE_POMELO_HOST", "127.0.0.1").putInt("NETEASE_POMELO_PORT", server.port).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            // Only done when a test started the service; the server and account are cleaned up in
            // every case.
            service.destroy();
            // The next test is a new app process: no push manager bound to this service, no service state.
            Field manager = PushServiceManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            manager.set(null, null);
            // The status map is static, so a value left here would let the next test's status
            // waits pass at once.
            NetEasePushMessageService_V1.statusMap.clear();
        }
        server.stop();
        StubServer.stop();
        LoginTest.forgetAccount();
    }

    /** Starts the service as the app's start asked for it, bound to the app's PushServiceManager. */
    private void startService() {
        // Waits for the app's start to request the service, then builds it from that very intent.
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service = Robolectric.buildService(NetEasePushMessageService_V1.class, shadowOf(app).getNextStartedService()).create();
        ComponentName name = new ComponentName(app, NetEasePushMessageService_V1.class);
        // Registers the service's binder under its component, so the app's bind call reaches this
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        service.startCommand(0, 1);
    }

    /** Runs the main looper and hands the service the intents sent to it until the condition holds. */
    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            // Empties the started-service queue each round, passing on only intents with the
            // "pomelo_ack_message" extra; every other intent is taken from the queue and
            // discarded.
            for (Intent intent; service != null && (intent = shadowOf(app).getNextStartedService()) != null; ) {
                if (intent.hasExtra("pomelo_ack_message")) {
                    service.withIntent(intent).startCommand(0, 2);
                }
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The server records each message as its topic, a space, then its text; a match needs both the
     * topic prefix and the text.
     */
    private boolean serverGot(String topic, String text) {
        for (String message : server.received) {
            if (message.startsWith(topic + " ") && message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** The app registers at start, binds the account of a user who logs in, acknowledges and shows a push. */
    @Test
    public void aMessageToTheSignedInUserIsAcknowledgedAndOpensTheMainScreen() throws Exception {
        StubServer.start();
        startService();
        // Waits for status 3 for the domain before logging in, the same wait the other connected
        // tests make before binding.
        await(() -> Integer.valueOf(3).equals(NetEasePushMessageService_V1.statusMap.get(DOMAIN)));
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        shadowOf(app.getPackageManager()).installPackage(qq);
        ReflectionHelpers.setStaticField(AppUtils.class, "lastClickTime", 0L);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        shadowOf((ListView) login.findViewById(android.R.id.list)).performItemClick(1);
        // Answers the login screen's request with a token, expiry and openid O1; the service then
        // binds the user formed from O1, which the next wait looks for on the server.
        shadowOf(login).receiveResult(shadowOf(login).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("key_response", "{\"access_token\":\"t1\",\"expires_in\":\"60\",\"openid\":\"O1\"}"));
        await(() -> serverGot(DOMAIN + "/reg_bind", "\"user\":\"cqq-reciteword:O1\""));

        // A message to the bound user with id m1; the acknowledgement the service sends back
        // carries that id.
        server.publish(DOMAIN + "/specify", "[{\"msgId\":\"m1\",\"user\":\"cqq-reciteword:O1\",\"timestamp\":5,"
                + "\"title\":\"Words\",\"content\":\"Time to review\"}]");
        await(() -> serverGot(DOMAIN + "/ack", "m1"));
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        assertEquals("push_notify_channel", shown.getChannelId());
        assertEquals("Time to review", shadowOf(shown).getContentText());
        // The pending intent can hold several intents; the last one is the screen that opens on
        // top.
        List<Intent> opens = Arrays.asList(shadowOf(shown.contentIntent).getSavedIntents());
        assertEquals(MainActivity.class.getName(), opens.get(opens.size() - 1).getComponent().getClassName());
    }

    @Test
    public void aServerThatKnowsTheDomainUnderAnotherKeyRefusesTheRegister() throws Exception {
        // Replaces the server from setUp with one that knows the domain only under another key.
        server.stop();
        serve("another key");
        startService();
        // With the key mismatch, the domain's status stops at 2 instead of 3.
        await(() -> Integer.valueOf(2).equals(NetEasePushMessageService_V1.statusMap.get(DOMAIN)));
    }

    @Test
    public void aMalformedMessageIsDroppedAndTheConnectionKeepsWorking() {
        startService();
        await(() -> Integer.valueOf(3).equals(NetEasePushMessageService_V1.statusMap.get(DOMAIN)));
        // Binds user u1 directly through the manager, without going through the login screen.
        PushServiceManager.getInstance2().bindAccount(app, "u1", DOMAIN, "key", "secret", "sig", "", "0", false,
                null, event -> { });
        await(() -> serverGot(DOMAIN + "/reg_bind", "u1"));

        // An unknown topic and a non-JSON payload come first; the valid message m2 is published
        // after them, so its acknowledgement shows both were handled without breaking the
        // connection.
        server.publish(DOMAIN + "/nosuchtype", "{}");
        server.publish(DOMAIN + "/specify", "not json");
        server.publish(DOMAIN + "/specify", "[{\"msgId\":\"m2\",\"user\":\"u1\",\"timestamp\":6}]");
        await(() -> serverGot(DOMAIN + "/ack", "m2"));
        assertTrue(service.get().isConnected());
    }

    @Test
    public void aLostConnectionSchedulesTheReconnectWithinThirtySecondsAndTheReconnectConnects() throws Exception {
        startService();
        await(() -> service.get().isConnected());
        // The time is taken before the server stops, so the alarm must fall within 30 seconds of
        // this moment, with one second of slack.
        long lost = System.currentTimeMillis();
        server.stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(alarm ->
                shadowOf(alarm.operation).getSavedIntent().hasExtra("com.netease.pomelo.reconnect_G7")
                        && alarm.triggerAtTime <= lost + 30000 + 1000));

        serve(KEY);   // the server is back, on another port
        // The new server listens on another port, so the service's port field is updated before it
        // reconnects.
        ReflectionHelpers.setField(service.get(), "port", server.port);
        // Sends the reconnect intent the alarm would deliver, instead of waiting for the alarm to
        // fire.
        service.withIntent(new Intent().putExtra("com.netease.pomelo.reconnect_G7", true)).startCommand(0, 3);
        await(() -> service.get().isConnected());
    }
}
