/*
 * Stand-in for the JPush Android SDK's JPushInterface, which no registry here serves. There is no
 * push server here: each call logs what it is given, and no registration ID is made up.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {
    private static final String TAG = "JPushInterface";

    public static void setDebugMode(boolean debug) {
        Log.d(TAG, "setDebugMode " + debug);
    }

    public static void init(Context context) {
        Log.d(TAG, "init " + context.getPackageName());
    }

    public static void setChannel(Context context, String channel) {
        Log.d(TAG, "setChannel " + channel);
    }
}
