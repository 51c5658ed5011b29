/*
 * Stand-in for Google Play services' advertising-ID service, an ad service that is not rebuilt
 * here. It is the binder that the service hands out: transaction 1 answers an ID that it made once.
 * The example and the tests register it for the service's intent, as a phone has Play services.
 */
package com.google.android.gms.ads.identifier;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.UUID;

public class AdvertisingIdBinder extends Binder {
    private static final String DESCRIPTOR = "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService";
    /**
     * The ID is random per instance, unlike Play services, whose ID stays until the user resets
     * it.
     */
    private final String advertisingId = UUID.randomUUID().toString();

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code != 1) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface(DESCRIPTOR);
        reply.writeNoException();
        reply.writeString(advertisingId);
        return true;
    }
}
