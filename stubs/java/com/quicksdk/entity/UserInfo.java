// Stand-in for the QuickSDK channel SDK: the signed-in channel account.
package com.quicksdk.entity;

public class UserInfo {
    private final String mUID;
    private final String mUserName;
    private final String mToken;

    public UserInfo(String uid, String userName, String token) {
        mUID = uid;
        mUserName = userName;
        mToken = token;
    }

    public String getUID() {
        return mUID;
    }

    public String getUserName() {
        return mUserName;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "UserInfo{uid=" + mUID + ", userName=" + mUserName + "}";
    }
}
