// Stand-in for Huawei Mobile Services push (not served): a message as HMS hands it over,
// its data payload a JSON string.
package com.huawei.hms.push;

public class RemoteMessage {
    private final String from;
    private final String data;

    public RemoteMessage(String from, String data) {
        this.from = from;
        this.data = data;
    }

    public String getFrom() {
        return from;
    }

    public String getData() {
        return data;
    }
}
