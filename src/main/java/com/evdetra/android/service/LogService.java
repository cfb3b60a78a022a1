/*
 * Binds to a service in another app package by action and package name. It mirrors that binding
 * into the static ConnectionState so other code can check whether the remote binder is available.
 * onServiceConnected fills the state and onServiceDisconnected clears it. This service returns
 * null from onBind, so other components cannot bind to it.
 */
package com.evdetra.android.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.evdetra.android.Logger;

public class LogService extends Service {

    /**
     * Static so readers elsewhere need no reference to this service; it starts out disconnected
     * with a null binder and package name.
     */
    public static ConnectionState connectionState = new ConnectionState();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        //绑定远端服务
        try {
            Intent bindIntent = new Intent("LogShowService");
            bindIntent.setPackage("com.example.logshow");
            // A bind is attempted on every start command; BIND_AUTO_CREATE lets the system create
            // the remote service if it is not running. Exceptions are caught, so a failed bind
            // leaves the state as it was.
            bindService(bindIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            Logger.log("bindSuccess!", LogService.this);
            connectionState.connected = true;
            connectionState.binder = binder;
            // This is this app's own package name, not the remote one.
            connectionState.packageName = getApplicationContext().getPackageName();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.log("bindFail!", LogService.this);
            // All three fields are reset together so no reader sees a stale binder paired with
            // connected set to false.
            connectionState.connected = false;
            connectionState.binder = null;
            connectionState.packageName = null;
        }
    };

    public static class ConnectionState {
        public boolean connected = false;
        public IBinder binder;
        public String packageName;
    }
}
