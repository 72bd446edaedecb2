/*
 * Service-side implementation of the Binder interface, delegating everything to the push service
 * object it is given. Every call except isConnected and isRegistered2 first reads the user's
 * status through service.getStatus. A status of 0 means not connected: nothing is sent, and an ack
 * carrying the msgId and code 530 is broadcast instead. Otherwise a message is built with
 * MessageUtil.buildMessage and either passed straight to service.sendMessage on the calling thread
 * or wrapped in a task and run on MessageUtil's executor.
 */
package com.netease.pushservice.core;

import android.os.Build;
import android.os.RemoteException;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import push.client.util.common.LogUtil;
import push.client.util.common.MessageUtil;

class MessageServiceImpl extends
        IMessageService.MessageServiceStub {
    /**
     * The push service used by every call here for status, the MQTT client, reconnect data and
     * sending; the task classes reach it through this field.
     */
    final NetEasePushMessageService_V1 service;

    MessageServiceImpl(NetEasePushMessageService_V1 _service) {
        service = _service;
    }

    @Override
    public void register2(String msgId, String user, String appKey,
                         String token, Map customData) throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "register()...");
        Integer status = service.getStatus(user);
        // Only status 1 or 2 leads to a register message. Status 0 answers 530, and every other
        // value answers 440, logged as already registered; status 3, for example, is what
        // isRegistered2 reads as registered.
        if (status >= 1 && status <= 2) {
            String message = MessageUtil.buildMessage(MessageType.register,
                    customData, null, service.deviceId, Build.MODEL,
                    Build.VERSION.RELEASE, service.sdkVersion, token,
                    appKey, msgId);
            // The send runs on the executor through RegisterTask, so this binder call returns
            // without waiting for it.
            MessageUtil.getExecutor().execute(
                    new RegisterTask(this, user, message));
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "send register message, domain is " + user);
        } else {
            JSONObject resultJson = new JSONObject();
            if (status == 0) {
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "service is not connected.");
                try {
                    resultJson.put("msgId", msgId);
                    resultJson.put("code", 530);
                } catch (JSONException e) {
                    LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send register request put json error");
                }
            } else {
                // have registered
                try {
                    resultJson.put("msgId", msgId);
                    resultJson.put("code", 440);
                } catch (JSONException e) {
                    LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send register request put json error");
                }
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, user + " has registered before.");
            }

            // Both refusal cases reach the caller as a broadcast ack on the topic made of the
            // user, a slash and the ack type, carrying the JSON with msgId and code.
            service.broadcastReceivedMessage(MessageType.registerack, user,
                    user + "/" + MessageType.registerack, resultJson.toString());
        }
    }

    @Override
    public void sendMessage2(String msgId, String user, Map customData)
            throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "sendMessage()...");
        Integer status = service.getStatus(user);
        // Any nonzero status sends here, unlike register2, which sends only for statuses 1 and 2.
        if (status == 0) {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "service is not connected.");
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("msgId", msgId);
                resultJson.put("code", 530);
            } catch (JSONException e) {
                LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send ordinary request put json error");
            }

            service.broadcastReceivedMessage(MessageType.ordinaryack, user,
                    user + "/" + MessageType.ordinaryack, resultJson.toString());
        } else {
            String message = MessageUtil.buildMessage(MessageType.ordinary, customData,
                    null, msgId, user, service.deviceId);
            // Sent directly on the calling thread rather than through the executor.
            service.sendMessage(MessageType.ordinary, user,
                    message.toString());
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "send an ordinary message and domain is " + user);
        }
    }

    @Override
    public boolean isConnected() throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "isConnected()...");

        boolean result = false;
        // The read lock stops a writer from swapping mqttClient between the null check and
        // isConnected(), while concurrent readers are not blocked.
        service.clientLock.readLock().lock();
        if ((service.mqttClient != null) && service.mqttClient.isConnected()) {
            result = true;
        }
        service.clientLock.readLock().unlock();

        return result;
    }

    @Override
    public boolean isRegistered2(String user)
            throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "isRegistered()...");
        // Reads the static status map directly instead of going through getStatus; only status 3
        // counts as registered.
        Integer status = (Integer) NetEasePushMessageService_V1.statusMap.get(user);
        if (status == 3) {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, user + " is registered before.");
            return true;
        } else {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, user + " is not registered before.");
            return false;
        }
    }

    @Override
    public void bindAccount2(String msgId, String account, String user,
                           String appKey, String token, String tag,
                           String platform, String osVersion,
                           boolean removeOldTag, Map customData)
            throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "bindAccount()...");

        Integer status = service.getStatus(user);
        // Status 0 answers 530 on the bindack topic without touching the reconnect data or the
        // domains list.
        if (status == 0) {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "service is not connected.");
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("msgId", msgId);
                resultJson.put("code", 530);
            } catch (JSONException e) {
                LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send bind account request put json error");
            }

            service.broadcastReceivedMessage(MessageType.bindack, user,
                    user + "/" + MessageType.bindack, resultJson.toString());
        } else {
            Map<String, String> tags;
            // The flag starts as "0" and is replaced by the tag value stored under this account in
            // the user's reconnect parameters, when one exists.
            String flag = "0";
            if (service.reconnectMap != null
                    && service.reconnectMap.containsKey(user)) {
                PushParams params = (PushParams) service.reconnectMap
                        .get(user);
                tags = params.getTags();
                if (tags != null) {
                    if (tags.containsKey(account)) {
                        flag = tags.get(account);
                    }
                }
            }

            // domains is created on first use, and user is appended on every bind call that gets
            // past the status check.
            if (service.domains == null) {
                service.domains = new ArrayList<String>();
            }
            service.domains.add(user);
            // Records account and tag as bind reconnect data for user; this happens before either
            // branch below sends.
            service.setReconnectData(user, MessageType.bind, account, tag);
            // A registered user gets a reg_bind message through RegBindTask on the executor, with
            // removeOldTag carried as "yes" or "no". An unregistered user gets a full bind message
            // that also carries the device model, OS release, SDK version and token, sent
            // directly.
            if (isRegistered2(user)) {
                // already registered: bind with a reg_bind message
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, user + " is registered and is binding account: " + account);
                String removeOldStr = (removeOldTag == true) ? "yes" : "no";
                String message = MessageUtil.buildMessage(MessageType.reg_bind,
                        customData, null, removeOldStr, account,
                        service.deviceId, flag, msgId, tag, appKey,
                        platform, osVersion);
                MessageUtil.getExecutor()
                        .execute(
                                new RegBindTask(this, user,
                                        message));
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG,
                        "send a reg_bind message and domain is "
                                + user + " account is " + account);
            } else {
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, user + " is unregister and is binding account: " + account);

                String message = MessageUtil.buildMessage(MessageType.bind,
                        customData, null, service.deviceId, Build.MODEL,
                        Build.VERSION.RELEASE, service.sdkVersion, token,
                        appKey, msgId, account, flag, tag,
                        platform, osVersion);

                service.sendMessage(MessageType.bind, user,
                        message.toString());
                LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "send a bind message and domain is "
                        + user + " account is " + account);
            }
        }
    }

    @Override
    public void cancelBind2(String msgId, String user, String account)
            throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "cancelBind()...");

        Integer status = service.getStatus(user);
        if (status == 0) {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "service is not connected.");
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("msgId", msgId);
                resultJson.put("code", 530);
            } catch (JSONException e) {
                LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send cancel bind request put json error");
            }

            service.broadcastReceivedMessage(MessageType.cancel_bindack, user,
                    user + "/" + MessageType.cancel_bindack, resultJson.toString());
        } else {
            // The cancel_bind message carries the account, msgId and device id with no custom
            // data, and it is sent through CancelBindTask on the executor.
            String message = MessageUtil.buildMessage(MessageType.cancel_bind, null,
                    null, account, msgId, service.deviceId);
            MessageUtil.getExecutor().execute(
                    new CancelBindTask(this, user, message));
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG,
                    "send a cancel_bind message and domain is "
                            + user + " account is " + account);
        }
    }


    @Override
    public void reportInfo2(String msgId, String user, Map customData) throws RemoteException {
        LogUtil.debug(NetEasePushMessageService_V1.LOG_TAG, "reportInfo()...");
        Integer status = service.getStatus(user);
        if (status == 0) {
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "service is not connected.");
            JSONObject resultJson = new JSONObject();
            try {
                resultJson.put("msgId", msgId);
                resultJson.put("code", 530);
            } catch (JSONException e) {
                LogUtil.error(NetEasePushMessageService_V1.LOG_TAG, "send report info request put json error");
            }
            service.broadcastReceivedMessage(MessageType.reportInfoack, user,
                    user + "/" + MessageType.reportInfoack, resultJson.toString());
        } else {
            // Sent directly on the calling thread, like sendMessage2.
            final String message = MessageUtil.buildMessage(MessageType.reportInfo, customData, null, msgId, user, service.deviceId);
            service.sendMessage(MessageType.reportInfo, user, message.toString());
            LogUtil.info(NetEasePushMessageService_V1.LOG_TAG, "send an report information message and domain is " + user);
        }
    }
}
