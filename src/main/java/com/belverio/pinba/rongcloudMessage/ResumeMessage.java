/*
 * Defines a RongIM message that carries a resume card (id, name, function, portrait) and the
 * sender's user info, serialized as UTF-8 JSON. Decoding and encode share the same five keys, so
 * renaming one on only one side stops stored or incoming messages from reading back that field.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 简历消息: resume id, name, function and portrait, sent from ChoiseResumeActivity and shown by
 * ResumeProvide.
 */
@MessageTag(value = "app:resume", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class ResumeMessage extends MessageContent {
    private long id_;
    private String nickName;
    private String function;
    private String portrait;

    public ResumeMessage() {
    }

    /**
     * Absent keys give id_ 0 and empty strings from optString rather than null. If the bytes are
     * not valid JSON, the exception is only printed and the fields keep their defaults.
     */
    public ResumeMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            id_ = o.optLong("id_");
            nickName = o.optString("nickName");
            function = o.optString("function");
            portrait = o.optString("portrait");
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            // put with a null string drops that key, so a null field comes back as an empty string
            // after decoding. putOpt omits user when there is none.
            return new JSONObject().put("id_", id_).put("nickName", nickName).put("function", function)
                    .put("portrait", portrait).putOpt("user", getJSONUserInfo()).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public long getId_() {
        return id_;
    }

    public void setId_(long id_) {
        this.id_ = id_;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getFunction() {
        return function;
    }

    public void setFunction(String function) {
        this.function = function;
    }

    public String getPortrait() {
        return portrait;
    }

    public void setPortrait(String portrait) {
        this.portrait = portrait;
    }

    /**
     * The byte array read from the parcel goes through the same JSON decoding as a received
     * message.
     */
    public static final Creator<ResumeMessage> CREATOR = new Creator<ResumeMessage>() {
        public ResumeMessage createFromParcel(Parcel in) {
            return new ResumeMessage(in.createByteArray());
        }

        public ResumeMessage[] newArray(int size) {
            return new ResumeMessage[size];
        }
    };
}
