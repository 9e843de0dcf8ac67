// Stand-in for the MSA OAID SDK (com.bun.miitmdid, not served): a plain stand-in, the members the game SDK calls only.
// This host has no MSA identifier service, so the SDK answers as it does on such a device: not supported, no OAID.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
