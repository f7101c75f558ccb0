/*
 * Wraps LocalBroadcastManager so callers can subscribe a callback to a set of actions and post
 * in-app broadcasts carrying string, map or list extras. listen keeps at most one receiver per
 * Context in the static map dic, and unListen unregisters that receiver and drops its entry. Each
 * delivered intent is passed, together with its action, to the CallBack given at registration. The
 * send methods build an Intent with only an action and extras.
 */
package com.seldarel.dish.takeout.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.HashMap;

public class BroadCastTool extends BroadcastReceiver {

    /**
     * Keyed by the Context passed to listen; an entry stays until unListen is called with that
     * same Context.
     */
    public static HashMap<Context, BroadCastTool> dic = new HashMap<>();

    CallBack call;

    Context context;

    /**
     * Makes register and unRegister idempotent, so a second call of either does nothing.
     */
    private boolean isRegistered = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (this.call != null) {
            this.call.Broad(action, context, intent);
        }
    }

    public void register(Context context, CallBack call, String... strs) {
        // A second register on the same instance is ignored, so its context, callback and actions
        // are dropped.
        if (!isRegistered) {
            this.context = context;
            this.call = call;
            IntentFilter filter = new IntentFilter();
            for (String str : strs) {
                filter.addAction(str);
            }
            LocalBroadcastManager.getInstance(context).registerReceiver(this, filter);
            isRegistered = true;
        }
    }

    public void unRegister() {
        if (isRegistered) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            isRegistered = false;
        }
    }

    public static void listen(Context context, CallBack call, String... strs) {
        // If the Context already has a receiver, the new callback and actions are ignored; call
        // unListen first to change them.
        if (!dic.containsKey(context)) {
            BroadCastTool tool = new BroadCastTool();
            tool.register(context, call, strs);
            dic.put(context, tool);
        }
    }

    public static void unListen(Context context) {
        if (dic.containsKey(context)) {
            BroadCastTool tool = dic.get(context);
            if (tool != null) {
                tool.unRegister();
            }
            dic.remove(context);
        }
    }

    public abstract static class CallBack {
        public abstract void Broad(String actionName, Context context, Intent intent);
    }

    /**
     * Sent through LocalBroadcastManager.
     */
    public static void sendBroadCast(Context context, String action, String key, String value) {
        Intent intent = new Intent();
        intent.setAction(action);
        intent.putExtra(key, value);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadCast(Context context, String action) {
        Intent intent = new Intent();
        intent.setAction(action);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public static void sendBroadCast(Context context, String action, HashMap<String, String> map) {
        Intent intent = new Intent();
        intent.setAction(action);
        // Each entry becomes a string extra under its own key; an empty map sends the action
        // alone.
        for (String key : map.keySet()) {
            intent.putExtra(key, map.get(key));
        }
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Sent through LocalBroadcastManager.
     */
    public static <T> void sendBroadCast(Context context, String action, String key, ArrayList<T> list) {
        Intent intent = new Intent();
        intent.setAction(action);
        // The raw cast gets past the compile-time Parcelable bound on putParcelableArrayListExtra.
        intent.putParcelableArrayListExtra(key, (ArrayList) list);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
