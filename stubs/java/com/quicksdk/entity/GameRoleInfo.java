// Stand-in for the QuickSDK channel SDK: the game role reported to the channel.
package com.quicksdk.entity;

public class GameRoleInfo {
    private String mServerID, mServerName, mGameRoleName, mGameRoleID, mVipLevel, mGameBalance;
    private String mGameRoleLevel, mPartyName, mRoleCreateTime, mPartyId, mGameRoleGender;
    private String mGameRolePower, mPartyRoleId, mPartyRoleName, mProfessionId, mProfession, mFriendlist;

    public void setServerID(String v) { mServerID = v; }
    public void setServerName(String v) { mServerName = v; }
    public void setGameRoleName(String v) { mGameRoleName = v; }
    public void setGameRoleID(String v) { mGameRoleID = v; }
    public String getGameRoleID() { return mGameRoleID; }
    public void setVipLevel(String v) { mVipLevel = v; }
    public void setGameBalance(String v) { mGameBalance = v; }
    /** The role level: setGameUserLevel and getGameRoleLevel are one value. */
    public void setGameUserLevel(String v) { mGameRoleLevel = v; }
    public String getGameRoleLevel() { return mGameRoleLevel; }
    public void setPartyName(String v) { mPartyName = v; }
    /** Unix time in seconds. */
    public void setRoleCreateTime(String v) { mRoleCreateTime = v; }
    public String getRoleCreateTime() { return mRoleCreateTime; }
    public void setPartyId(String v) { mPartyId = v; }
    public void setGameRoleGender(String v) { mGameRoleGender = v; }
    public void setGameRolePower(String v) { mGameRolePower = v; }
    public void setPartyRoleId(String v) { mPartyRoleId = v; }
    public void setPartyRoleName(String v) { mPartyRoleName = v; }
    public void setProfessionId(String v) { mProfessionId = v; }
    public void setProfession(String v) { mProfession = v; }
    public void setFriendlist(String v) { mFriendlist = v; }

    @Override
    public String toString() {
        return "GameRoleInfo{server=" + mServerID + ", roleID=" + mGameRoleID + ", roleName=" + mGameRoleName
                + ", level=" + mGameRoleLevel + ", createTime=" + mRoleCreateTime + "}";
    }
}
