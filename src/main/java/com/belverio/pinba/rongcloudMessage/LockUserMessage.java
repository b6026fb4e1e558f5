/*
 * Defines a RongIM status message type with no fields, matched by its tag. Encoding and decoding
 * therefore have nothing to carry.
 */
package com.belverio.pinba.rongcloudMessage;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

/**
 * 账户封停消息: a status message without content; receiving it signs the user out (MyApplication).
 */
@MessageTag(value = "app:lockuser", flag = MessageTag.STATUS)
public class LockUserMessage extends MessageContent {

    public LockUserMessage() {
    }

    /**
     * The payload is ignored, so every received copy is the same empty message.
     */
    public LockUserMessage(byte[] data) {
    }

    @Override
    public byte[] encode() {
        // The body is always the empty JSON object.
        return "{}".getBytes();
    }

    public static final Creator<LockUserMessage> CREATOR = new Creator<LockUserMessage>() {
        public LockUserMessage createFromParcel(Parcel in) {
            return new LockUserMessage(in.createByteArray());
        }

        public LockUserMessage[] newArray(int size) {
            return new LockUserMessage[size];
        }
    };
}
