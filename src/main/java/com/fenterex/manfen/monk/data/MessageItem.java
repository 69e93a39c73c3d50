/*
 * Holds one message row, a phone number and its text, which MessageAdapter shows in each list row.
 */
package com.fenterex.manfen.monk.data;

public class MessageItem {

    String phone;
    String message;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
