/*
 * Gson-stored account record. SdkApi fills it from the login reply.
 */
package com.obratix.android.model;

import java.io.Serializable;

/**
 * 保存的账号；password 只在密码登录的缓存（UserinfoCache）中有值。
 */
public class UserParcelable implements Serializable {

    public long uid_long;
    public String uid;
    public String username;
    public String nickname;
    public String access_token;
    public long expires;
    /**
     * Set by SdkApi.login only after UserStorage.save, so the UserStorage JSON has no password.
     */
    public String password;
}
