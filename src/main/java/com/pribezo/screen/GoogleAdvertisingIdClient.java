/*
 * Fetches the advertising ID by binding to the Play services identifier service and waiting on a
 * one-slot queue for the binder that onServiceConnected hands over. It then makes one raw binder
 * transaction on that binder. The binding is released once the wait returns or throws.
 */
package com.pribezo.screen;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;

import java.io.IOException;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Reads the advertising ID from Google Play services over their binder, without their client
 * library. It blocks while the service binds, so it must not run on the main thread.
 */
public class GoogleAdvertisingIdClient {

    public static final class AdInfo {
        private final String advertisingId;

        AdInfo(String advertisingId) {
            this.advertisingId = advertisingId;
        }

        public String getId() {
            return advertisingId;
        }
    }

    public static AdInfo getAdvertisingIdInfo(Context context) throws Exception {
        // ServiceConnection callbacks arrive on the main thread, so blocking that thread in take()
        // below would wait forever.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Cannot be called from the main thread");
        }
        AdvertisingConnection connection = new AdvertisingConnection();
        Intent intent = new Intent("com.google.android.gms.ads.identifier.service.START");
        intent.setPackage("com.google.android.gms");
        // A false return, as when no service answers the intent, is reported as IOException before
        // any wait.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            throw new IOException("Google Play connection failed");
        }
        try {
            // take() blocks with no time limit until the connection delivers a binder.
            return new AdInfo(getId(connection.binders.take()));
        } finally {
            context.unbindService(connection);
        }
    }

    // 按 IAdvertisingIdService 的协议取 ID：事务 1 返回 ID 字符串
    private static String getId(IBinder binder) throws Exception {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
            // Flags 0 make this a synchronous call that returns once the reply is filled.
            binder.transact(1, data, reply, 0);
            // Rethrows any exception the service wrote into the reply before the string is read.
            reply.readException();
            return reply.readString();
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static final class AdvertisingConnection implements ServiceConnection {
        /**
         * With capacity 1, offer drops any later binder instead of blocking the main thread.
         */
        final LinkedBlockingQueue<IBinder> binders = new LinkedBlockingQueue<IBinder>(1);

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            binders.offer(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
