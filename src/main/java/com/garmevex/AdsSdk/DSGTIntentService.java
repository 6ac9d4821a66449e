/*
 * Receives callbacks from the push SDK through its GTIntentService base class. Only the client id
 * callback does anything: it logs the id assigned to this device. The process id, transparent
 * message, online state, command result, and notification arrival and click callbacks all have
 * empty bodies.
 */
package com.garmevex.AdsSdk;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class DSGTIntentService  extends GTIntentService {
    @Override
    public void onReceiveServicePid(Context context,int pid) {

    }

    @Override
    public void onReceiveClientId(Context context, String clientId) {
        // The client id is only logged, not stored, so other code cannot read it from this
        // service.
        Log.e("GTIntentService", "onReceiveClientId -> " + "clientid = " + clientId);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage) {

    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage) {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage) {

    }
}
