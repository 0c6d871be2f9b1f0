/*
 * Stand-in for the JPush Android SDK's JPushMessage, the result of an alias operation. Whoever
 * plays the SDK sets its values.
 */
package cn.jpush.android.api;

public class JPushMessage {
    private int errorCode;
    private String alias;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
