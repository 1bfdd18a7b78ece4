/*
 * Offers a static init hook that takes a Context and whose body does nothing.
 */
package com.zenbevio.startup;

import android.content.Context;

public class AppStarter {

    public static void init(Context c) {
    }
}
