/*
 * Stand-in for the broker push SDK's connection (not in the sources), written from its caller
 * HsMessageService. The real one keeps a connection to the message-centre server; no push server
 * is part of this build, so no message arrives. It keeps the state the app gives it: the server
 * address, the subscriptions and the receipts sent.
 */
package com.wellebex.push;

import android.content.Context;

import com.wellebex.push.callback.SubscribeCallback;
import com.wellebex.push.exception.PushException;
import com.wellebex.push.subscribe.SubscribeParam;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PushConnection {

    private static String host;
    private static int nextId = 1;
    private static final Map<Integer, SubscribeParam> subscriptions = new LinkedHashMap<Integer, SubscribeParam>();
    private static final Map<Integer, SubscribeCallback> callbacks = new HashMap<Integer, SubscribeCallback>();
    private static final List<Map<String, String>> receipts = new ArrayList<Map<String, String>>();

    /**
     * Connects to the message centre at "host:port[:port...]". True when the address names a host
     * and a port.
     */
    public static synchronized boolean connect(String address, int maxTry, Context context) {
        String[] parts = address == null ? new String[0] : address.split(":");
        if (parts.length < 2 || parts[0].length() == 0) {
            return false;
        }
        try {
            Integer.parseInt(parts[1].trim());
        } catch (NumberFormatException e) {
            return false;
        }
        host = address;
        return true;
    }

    /** Subscribes the user to a topic; returns the subscription id. */
    public static synchronized int subscribe(String user, SubscribeParam param, SubscribeCallback callback)
            throws PushException {
        if (host == null) {
            throw new PushException("not connected");
        }
        if (param == null || param.getTopicName() == null) {
            throw new PushException("no topic");
        }
        int id = nextId++;
        subscriptions.put(id, param);
        callbacks.put(id, callback);
        return id;
    }

    public static synchronized void unsubscribe(int id) {
        subscriptions.remove(id);
        callbacks.remove(id);
    }

    /** Sends a delivery receipt for a message. */
    public static synchronized void sendReceipt(Map<String, String> receipt) {
        receipts.add(new HashMap<String, String>(receipt));
    }

    public static synchronized void disconnect() {
        host = null;
        subscriptions.clear();
        callbacks.clear();
    }
}
