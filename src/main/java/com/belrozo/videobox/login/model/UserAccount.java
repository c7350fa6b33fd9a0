/*
 * Holds one signed-in or remembered account: name, jid, UID, avatar url, email, login type,
 * signed-out flag, server url, and a UI selection flag. It can be passed between Android
 * components as a Parcelable; the Parcel constructor reads the fields in exactly the order
 * writeToParcel writes them. It is also Serializable.
 */
package com.belrozo.videobox.login.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class UserAccount implements Serializable, Parcelable {
    public String userName;
    public String jid;
    public String zoomUid;
    public String avatarUrl;
    public String email;
    public int snsType;
    public boolean isSignedOut;
    public String url;
    /**
     * Selection state from the account list; it is also written to and read back from the Parcel,
     * so it survives the round trip.
     */
    public boolean isSelected = false;

    /**
     * Reads fields in the same order as writeToParcel and turns each boolean byte back into true
     * when it is non-zero; changing the order in one method and not the other would shift every
     * later field.
     */
    protected UserAccount(Parcel in) {
        userName = in.readString();
        jid = in.readString();
        zoomUid = in.readString();
        avatarUrl = in.readString();
        email = in.readString();
        snsType = in.readInt();
        isSignedOut = in.readByte() != 0;
        url = in.readString();
        isSelected = in.readByte() != 0;
    }

    /**
     * Leaves url null, which makes the adapter hide the gov view without a lookup.
     */
    public UserAccount(String userName, String jid, String zoomUid, String avatarUrl, String email, int snsType, boolean isSignedOut) {
        this.userName = userName;
        this.zoomUid = zoomUid;
        this.avatarUrl = avatarUrl;
        this.email = email;
        this.snsType = snsType;
        this.isSignedOut = isSignedOut;
        this.jid = jid;
    }

    public UserAccount(String userName, String jid, String zoomUid, String avatarUrl, String email, int snsType, boolean isSignedOut, String url) {
        this.userName = userName;
        this.zoomUid = zoomUid;
        this.avatarUrl = avatarUrl;
        this.email = email;
        this.snsType = snsType;
        this.isSignedOut = isSignedOut;
        this.url = url;
        this.jid = jid;
    }

    public static final Creator<UserAccount> CREATOR = new Creator<UserAccount>() {
        @Override
        public UserAccount createFromParcel(Parcel in) {
            return new UserAccount(in);
        }

        @Override
        public UserAccount[] newArray(int size) {
            return new UserAccount[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    @Override
    public String toString() {
        return "UserAccount{" +
                "userName='" + userName + '\'' +
                ", jid='" + jid + '\'' +
                ", zoomUid='" + zoomUid + '\'' +
                ", avatarUrl='" + avatarUrl + '\'' +
                ", email='" + email + '\'' +
                ", snsType=" + snsType +
                ", isSignedOut=" + isSignedOut +
                ", url='" + url + '\'' +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Booleans are written as single bytes, 1 or 0, matching the != 0 checks in the Parcel
     * constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(userName);
        dest.writeString(jid);
        dest.writeString(zoomUid);
        dest.writeString(avatarUrl);
        dest.writeString(email);
        dest.writeInt(snsType);
        dest.writeByte((byte) (isSignedOut ? 1 : 0));
        dest.writeString(url);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }
}
