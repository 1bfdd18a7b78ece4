/*
 * Stand-in for the device identifier SDK (com.bun.miitmdid.core.MdidSdkHelper), not served by
 * any registry. This device's OAID is made once and kept in the preferences file "msa_oaid";
 * VAID and AAID are empty. The listener is answered before InitSdk returns.
 */
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getSharedPreferences("msa_oaid", Context.MODE_PRIVATE);
        String saved = prefs.getString("oaid", "");
        if (saved.isEmpty()) {
            saved = UUID.randomUUID().toString();
            prefs.edit().putString("oaid", saved).commit();
        }
        final String oaid = saved;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }

            @Override
            public String getVAID() {
                return "";
            }

            @Override
            public String getAAID() {
                return "";
            }
        });
        return 0;
    }
}
