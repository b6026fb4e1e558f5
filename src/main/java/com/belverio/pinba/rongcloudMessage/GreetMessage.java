/*
 * RongCloud message content for a greeting. encode writes the text and the sender's user info as
 * UTF-8 JSON, and the byte-array constructor reads them back. CREATOR rebuilds an instance from a
 * parcel's byte array through that constructor, so both sides must keep the same keys, message and
 * user.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 打招呼消息: the greeting text, the sender in getUserInfo(). MyApplication stores it as a
 * GreetEntity; it is not kept in a conversation.
 */
@MessageTag(value = "app:greet", flag = MessageTag.NONE)
public class GreetMessage extends MessageContent {
    private String message;

    public GreetMessage() {
    }

    public GreetMessage(byte[] data) {
        try {
            // Data that is not valid JSON is caught and printed, leaving message null. A missing
            // message key yields an empty string instead.
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            message = o.optString("message");
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            // The user key is dropped when there is no user info, and encode returns null if
            // building the JSON fails.
            return new JSONObject().put("message", message).putOpt("user", getJSONUserInfo())
                    .toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public static final Creator<GreetMessage> CREATOR = new Creator<GreetMessage>() {
        public GreetMessage createFromParcel(Parcel in) {
            return new GreetMessage(in.createByteArray());
        }

        public GreetMessage[] newArray(int size) {
            return new GreetMessage[size];
        }
    };
}
