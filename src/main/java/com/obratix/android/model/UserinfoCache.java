/*
 * Map from username to account, including the password.
 */
package com.obratix.android.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 密码登录成功过的账号，按用户名索引，供离线登录比对密码。
 */
public class UserinfoCache implements Serializable {

    /**
     * Keyed by username, so a later login with the same username replaces that entry.
     */
    public Map<String, UserParcelable> mUserinfoList = new HashMap<String, UserParcelable>();
}
