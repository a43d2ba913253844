/*
 * Parcelable carrier for either a login result or an RSA key pair. The static merge helpers build
 * it from a saved account. Those helpers leave hash and rsa_key null, while getRsaAuth fills only
 * those two fields.
 */
package com.obratix.android.api;

import android.os.Parcel;
import android.os.Parcelable;

import com.obratix.android.model.TouristUserParceable;
import com.obratix.android.model.UserParcelable;

/**
 * 登录结果（账号字段、会话 access_token、need_captch），或 getRsaAuth 的 hash 与 rsa_key。
 */
public class ObraTixAuth implements Parcelable {

    public long uid_long;
    public String uid;
    public String username;
    public String nickname;
    public String access_token;
    public long expires;
    public String need_captch;
    public String hash;
    public String rsa_key;

    public ObraTixAuth() {
    }

    /**
     * Fields must be read in exactly the order writeToParcel writes them. Reordering either side
     * would shift every later value.
     */
    protected ObraTixAuth(Parcel in) {
        uid_long = in.readLong();
        uid = in.readString();
        username = in.readString();
        nickname = in.readString();
        access_token = in.readString();
        expires = in.readLong();
        need_captch = in.readString();
        hash = in.readString();
        rsa_key = in.readString();
    }

    // 密码登录离线时，用密码缓存（UserinfoCache）中的账号
    public static ObraTixAuth mergeMyUserinfoCacheWithUser(UserParcelable user) {
        ObraTixAuth auth = mergeMyUserinfoCache(user);
        // This is the same "0" that SdkApi.login uses when the reply has no need_captch.
        auth.need_captch = "0";
        return auth;
    }

    // 缓存登录降级时，用保存的账号（UserStorage）
    public static ObraTixAuth mergeMyUserinfoCache(UserParcelable user) {
        // Only the account fields are copied. need_captch, hash and rsa_key stay null, and the
        // password in UserParcelable is never carried over.
        ObraTixAuth auth = new ObraTixAuth();
        auth.uid_long = user.uid_long;
        auth.uid = user.uid;
        auth.username = user.username;
        auth.nickname = user.nickname;
        auth.access_token = user.access_token;
        auth.expires = user.expires;
        return auth;
    }

    // 缓存登录降级时，用保存的游客账号（TouristUserStorage）
    public static ObraTixAuth mergeTouristUserinfoCacheWithUser(TouristUserParceable user) {
        // TouristUserParceable extends UserParcelable, so tourist accounts reuse the same copy.
        return mergeMyUserinfoCache(user);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor: long, five strings, long, then two
        // strings.
        dest.writeLong(uid_long);
        dest.writeString(uid);
        dest.writeString(username);
        dest.writeString(nickname);
        dest.writeString(access_token);
        dest.writeLong(expires);
        dest.writeString(need_captch);
        dest.writeString(hash);
        dest.writeString(rsa_key);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This is the Parcelable factory Android uses to rebuild instances from a Parcel.
     */
    public static final Creator<ObraTixAuth> CREATOR = new Creator<ObraTixAuth>() {
        @Override
        public ObraTixAuth createFromParcel(Parcel in) {
            return new ObraTixAuth(in);
        }

        @Override
        public ObraTixAuth[] newArray(int size) {
            return new ObraTixAuth[size];
        }
    };
}
