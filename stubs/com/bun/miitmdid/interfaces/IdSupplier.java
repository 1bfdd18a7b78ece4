/*
 * Stand-in for the device identifier SDK's supplier of ids (com.bun.miitmdid), not served by any
 * registry.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();

    String getVAID();

    String getAAID();
}
