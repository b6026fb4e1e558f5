/*
 * Defines a RongIM message holding one text field. It is stored as UTF-8 JSON under the key
 * content and rebuilt from the same bytes when read back or unparcelled.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 翻译消息: a translation or speech-to-text result, inserted locally under the original message by
 * PingbaConversationActivity and shown by TranslateProvide. Kept, not counted as unread.
 */
@MessageTag(value = "app:translate", flag = MessageTag.ISPERSISTED)
public class TranslateMessage extends MessageContent {
    private String content;

    public TranslateMessage() {
    }

    public TranslateMessage(byte[] data) {
        try {
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            // A missing key yields an empty string, not null. Invalid bytes are printed and leave
            // content null.
            content = o.optString("content");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            // A null content drops the key, so the decoded copy shows an empty string. Any
            // exception makes encode return null.
            return new JSONObject().put("content", content).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public static final Creator<TranslateMessage> CREATOR = new Creator<TranslateMessage>() {
        public TranslateMessage createFromParcel(Parcel in) {
            return new TranslateMessage(in.createByteArray());
        }

        public TranslateMessage[] newArray(int size) {
            return new TranslateMessage[size];
        }
    };
}
