/*
 * Defines a RongIM message that carries a target id, a target type and the sender's user info as
 * UTF-8 JSON. The byte[] constructor and encode mirror each other over the keys to_id, to_type and
 * user. The Parcel creator reads a byte array and hands it to that same constructor.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 系统通知消息(评论通知): to_type 102 简历, 103 专家, 104 文章, 105 问答; to_id the commented item.
 * Shown by NotifyMessageProvider; a click in the conversation list opens the item (MyApplication).
 */
@MessageTag(value = "app:notify", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class NotifyMessage extends MessageContent {
    private long to_id;
    private int to_type;

    public NotifyMessage() {
    }

    /**
     * Missing keys fall back to 0 through optLong and optInt. A parse failure is only printed,
     * leaving both fields at 0 and no user info set.
     */
    public NotifyMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            to_id = o.optLong("to_id");
            to_type = o.optInt("to_type");
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            // putOpt leaves out the user key when there is no user info, and any exception makes
            // encode return null.
            return new JSONObject().put("to_id", to_id).put("to_type", to_type)
                    .putOpt("user", getJSONUserInfo()).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public long getTo_id() {
        return to_id;
    }

    public void setTo_id(long to_id) {
        this.to_id = to_id;
    }

    public int getTo_type() {
        return to_type;
    }

    public void setTo_type(int to_type) {
        this.to_type = to_type;
    }

    public static final Creator<NotifyMessage> CREATOR = new Creator<NotifyMessage>() {
        public NotifyMessage createFromParcel(Parcel in) {
            return new NotifyMessage(in.createByteArray());
        }

        public NotifyMessage[] newArray(int size) {
            return new NotifyMessage[size];
        }
    };
}
