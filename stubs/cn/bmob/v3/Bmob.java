/*
 * Stand-in for the Bmob cloud database SDK (not served by any registry here): a small working
 * replacement that reads records over HTTP from the server named by the system property
 * "bmob.server" (default http://localhost:8000, a server on this machine).
 */
package cn.bmob.v3;

import android.content.Context;

public class Bmob {

    private static String sApplicationId;

    public static void initialize(Context context, String applicationId) {
        // Only stored; no request sends it, unlike the SDK.
        sApplicationId = applicationId;
    }

    static String getServer() {
        return System.getProperty("bmob.server", "http://localhost:8000");
    }
}
