package com.obratix.android.model;

import java.io.Serializable;

/**
 * 保存的游客账号。
 */
public class TouristUserParceable implements Serializable {

    public long uid_long;
    public String uid;
    public String username;
    public String nickname;
    public String access_token;
    public long expires;
}
