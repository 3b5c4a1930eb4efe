/*
 * Plain public fields, null until set; UserInfoDialog picks its icon from loginType.
 */
package com.dravitia.gleesdk.model;

/**
 * A saved account as the dialogs show it. loginType is "visitor", "facebook", "google" or "wxapp".
 */
public class UserInfo {
    public String loginType;
    public String openId;
    public String token;
    public String name;
}
