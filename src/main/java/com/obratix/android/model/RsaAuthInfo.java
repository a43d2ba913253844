/*
 * Parcelable pair returned by the RSA endpoint. SdkApi.getRsaAuth builds it from the reply and
 * copies both fields into an ObraTixAuth.
 */
package com.obratix.android.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 服务器下发的 RSA 公钥（Base64 的 X.509）与加在密码前的 hash。
 */
public class RsaAuthInfo implements Parcelable {

    /**
     * The hash is prefixed to the password before encryption, so hash "h" and password "p" encrypt
     * "hp".
     */
    public String hash;
    public String rsa_key;

    public RsaAuthInfo(String hash, String rsa_key) {
        this.hash = hash;
        this.rsa_key = rsa_key;
    }

    /**
     * The read order must match writeToParcel: hash first, then rsa_key.
     */
    protected RsaAuthInfo(Parcel in) {
        hash = in.readString();
        rsa_key = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(hash);
        dest.writeString(rsa_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the factory Android calls to rebuild instances from a Parcel.
     */
    public static final Creator<RsaAuthInfo> CREATOR = new Creator<RsaAuthInfo>() {
        @Override
        public RsaAuthInfo createFromParcel(Parcel in) {
            return new RsaAuthInfo(in);
        }

        @Override
        public RsaAuthInfo[] newArray(int size) {
            return new RsaAuthInfo[size];
        }
    };
}
