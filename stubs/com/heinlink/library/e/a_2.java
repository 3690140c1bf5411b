// Stand-in for the smart band SDK's entry object (com.heinlink.library.e.a_2, its obfuscated name),
// which is not served: a() gives the one instance, a(Context) starts the SDK with the app's context.
package com.heinlink.library.e;

import android.content.Context;

import com.heinlink.library.ble.BandConnectionManager;

public class a_2 {

    private static final a_2 INSTANCE = new a_2();

    private a_2() {
    }

    public static a_2 a() {
        return INSTANCE;
    }

    /** Starts the SDK: the link to the band works from here on. */
    public void a(Context context) {
        BandConnectionManager.getInstance().init(context.getApplicationContext());
    }
}
