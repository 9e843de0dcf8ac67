// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): a plain stand-in, the members the game SDK calls only.
// This host has no MSA identifier service, so the SDK answers as it does on such a device: not supported, no OAID.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public final class MdidSdkHelper {

    /** the SDK's code for a device without the identifier service */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    private MdidSdkHelper() {
    }

    public static int InitSdk(Context context, boolean isGetOAID, IIdentifierListener listener) {
        IdSupplier supplier = new IdSupplier() {
            @Override
            public boolean isSupported() {
                return false;
            }

            @Override
            public String getOAID() {
                return "";
            }
        };
        if (listener != null) listener.OnSupport(false, supplier);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}
