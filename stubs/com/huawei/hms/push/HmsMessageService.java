// Stand-in for Huawei Mobile Services push (not served): the base service the app extends.
// The HMS core delivers messages by calling onMessageReceived; here a test or the start does.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {
    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
