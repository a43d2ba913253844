package com.obratix.android.model;

/**
 * 保存的游客账号，字段同 UserParcelable（没有密码）。
 */
public class TouristUserParceable extends UserParcelable {
}
