// Stand-in for the RongCloud IM kit: base of every message content. A subclass carries @MessageTag,
// encodes itself with encode() and decodes in a constructor taking those bytes.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    protected MessageContent() {
    }

    public MessageContent(byte[] data) {
    }

    public abstract byte[] encode();

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** userInfo as {"id","name","portrait"}, or null. */
    protected JSONObject getJSONUserInfo() {
        if (userInfo == null) return null;
        try {
            return new JSONObject().put("id", userInfo.getUserId()).put("name", userInfo.getName())
                    .put("portrait", userInfo.getPortraitUri() == null ? "" : userInfo.getPortraitUri().toString());
        } catch (JSONException e) {
            return null;
        }
    }

    protected UserInfo parseJsonToUserInfo(JSONObject o) {
        return o == null ? null : new UserInfo(o.optString("id"), o.optString("name"), Uri.parse(o.optString("portrait")));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes encode(); a subclass's CREATOR may read it back with new X(parcel.createByteArray()). */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
