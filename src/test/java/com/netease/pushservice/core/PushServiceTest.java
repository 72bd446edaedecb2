package com.netease.pushservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.netease.pushservice.event.PushEvent;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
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

@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {

    private static final String DOMAIN = "com.youdao.reciteword";

    private final Application app = RuntimeEnvironment.getApplication();
    private PushServerStandIn server;
    private ServiceController<NetEasePushMessageService_V1> service;

    @Before
    public void setUp() throws Exception {
        server = new PushServerStandIn();
        app.getSharedPreferences("NetEasePushService", Context.MODE_PRIVATE).edit()
                .putString("NETEASE_POMELO_HOST", "127.0.0.1").putInt("NETEASE_POMELO_PORT", server.port).commit();
    }

    @After
    public void tearDown() throws Exception {
        if (service != null) {
            service.destroy();
            // The next test is a new app process: no push manager bound to this service, no service state.
            Field manager = PushServiceManager.class.getDeclaredField("instance");
            manager.setAccessible(true);
            manager.set(null, null);
            NetEasePushMessageService_V1.statusMap.clear();
        }
        server.stop();
    }

    /** Starts the service as the app's start asked for it, bound to the app's PushServiceManager. */
    private void startService() {
        await(() -> shadowOf(app).peekNextStartedService() != null);
        service = Robolectric.buildService(NetEasePushMessageService_V1.class, shadowOf(app).getNextStartedService()).create();
        ComponentName name = new ComponentName(app, NetEasePushMessageService_V1.class);
        shadowOf(app).setComponentNameAndServiceForBindService(name, service.get().onBind(null));
        service.startCommand(0, 1);
    }

    /** Runs the main looper and hands the service the intents sent to it until the condition holds. */
    private void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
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

    private boolean serverGot(String topic, String text) {
        for (String message : server.received) {
            if (message.startsWith(topic + " ") && message.contains(text)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void registersBindsAndAcknowledgesAMessageFromTheServer() {
        startService();
        await(() -> Integer.valueOf(3).equals(NetEasePushMessageService_V1.statusMap.get(DOMAIN)));

        List<PushEvent> bound = new CopyOnWriteArrayList<>();
        PushServiceManager.getInstance2().bindAccount(app, "u1", DOMAIN, "key", "secret", "sig", "", "0", false,
                null, bound::add);
        await(() -> !bound.isEmpty());
        assertEquals(DOMAIN + "/bindack", bound.get(0).getTopic());
        assertTrue(serverGot(DOMAIN + "/reg_bind", "\"user\":\"u1\""));

        server.publish(DOMAIN + "/specify", "[{\"msgId\":\"m1\",\"user\":\"u1\",\"timestamp\":5}]");
        await(() -> serverGot(DOMAIN + "/ack", "m1"));
    }

    @Test
    public void aMalformedMessageIsDroppedAndTheConnectionKeepsWorking() {
        startService();
        await(() -> Integer.valueOf(3).equals(NetEasePushMessageService_V1.statusMap.get(DOMAIN)));
        PushServiceManager.getInstance2().bindAccount(app, "u1", DOMAIN, "key", "secret", "sig", "", "0", false,
                null, event -> { });
        await(() -> serverGot(DOMAIN + "/reg_bind", "u1"));

        server.publish(DOMAIN + "/nosuchtype", "{}");
        server.publish(DOMAIN + "/specify", "not json");
        server.publish(DOMAIN + "/specify", "[{\"msgId\":\"m2\",\"user\":\"u1\",\"timestamp\":6}]");
        await(() -> serverGot(DOMAIN + "/ack", "m2"));
        assertTrue(service.get().isConnected());
    }

    @Test
    public void aLostConnectionSchedulesTheReconnectWithinThirtySeconds() {
        startService();
        await(() -> service.get().isConnected());
        long lost = System.currentTimeMillis();
        server.stop();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        await(() -> alarms.getScheduledAlarms().stream().anyMatch(alarm ->
                shadowOf(alarm.operation).getSavedIntent().hasExtra("com.netease.pomelo.reconnect_G7")
                        && alarm.triggerAtTime <= lost + 30000 + 1000));
    }
}
