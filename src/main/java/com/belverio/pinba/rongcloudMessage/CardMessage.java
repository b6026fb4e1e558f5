/*
 * RongCloud message content for a card. encode turns the card id, the background image string and
 * the sender's user info into UTF-8 JSON, and the byte-array constructor parses that JSON back.
 * CREATOR rebuilds an instance from a parcel by reading one byte array and passing it to that
 * constructor. The keys in encode and in the constructor must therefore stay the same.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import org.json.JSONObject;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 名片消息: the card's id and background image, sent from ChoiceCardActivity and shown by
 * CardProvide.
 */
@MessageTag(value = "app:card", flag = MessageTag.ISCOUNTED | MessageTag.ISPERSISTED)
public class CardMessage extends MessageContent {
    private long card_id;
    private String card_bg;

    public CardMessage() {
    }

    public CardMessage(byte[] data) {
        try {
            // If the JSON cannot be parsed, the error is caught and printed, leaving card_id 0 and
            // card_bg null. A missing key yields 0 from optLong and an empty string from
            // optString.
            JSONObject o = new JSONObject(new String(data, "UTF-8"));
            card_id = o.optLong("card_id");
            card_bg = o.optString("card_bg");
            setUserInfo(parseJsonToUserInfo(o.optJSONObject("user")));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public byte[] encode() {
        try {
            // putOpt leaves out the user key when getJSONUserInfo gives null. Any failure while
            // building the JSON makes encode return null.
            return new JSONObject().put("card_id", card_id).put("card_bg", card_bg)
                    .putOpt("user", getJSONUserInfo()).toString().getBytes("UTF-8");
        } catch (Exception e) {
            return null;
        }
    }

    public long getCard_id() {
        return card_id;
    }

    public void setCard_id(long card_id) {
        this.card_id = card_id;
    }

    public String getCard_bg() {
        return card_bg;
    }

    public void setCard_bg(String card_bg) {
        this.card_bg = card_bg;
    }

    public static final Creator<CardMessage> CREATOR = new Creator<CardMessage>() {
        public CardMessage createFromParcel(Parcel in) {
            return new CardMessage(in.createByteArray());
        }

        public CardMessage[] newArray(int size) {
            return new CardMessage[size];
        }
    };
}
