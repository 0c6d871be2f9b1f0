/*
 * Stand-in for the JPush Android SDK's CustomMessage: the fields that the app reads.
 */
package cn.jpush.android.api;

public class CustomMessage {
    public String title;
    public String message;
    public String extra;
}
