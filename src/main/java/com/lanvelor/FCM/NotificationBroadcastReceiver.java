/*
 * Hands in-app notification broadcasts to one listener. onReceive takes the title and body extras
 * set by MyFireBaseMessagingService.broadcastNotification and passes them to the MessageListener
 * set last. It ignores intents with no extras or no title, and drops them while no listener is
 * set.
 */
package com.lanvelor.FCM;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class NotificationBroadcastReceiver extends BroadcastReceiver {
    MessageListener listener;

    public void setListener(MessageListener mListener) {
        this.listener = mListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Only intents with a "title" extra are forwarded; if "body" is absent the toString
            // call throws.
            if (bundle.containsKey("title")) {
                if (listener != null) {
                    listener.onMessage(bundle.get("body").toString(), bundle.get("title").toString());
                }
            }
        }
    }

    public interface MessageListener {
        /**
         * The body comes first and the title second, matching the order of the call in onReceive.
         */
        void onMessage(String message, String title);
    }
}
