/*
 * Stand-in for the JPush Android SDK's NotificationMessage: the field that the app reads.
 */
package cn.jpush.android.api;

public class NotificationMessage {
    public String notificationExtras;
}
