// Stand-in for the QuickSDK channel SDK: the order handed to Payment.pay.
package com.quicksdk.entity;

public class OrderInfo {
    private String mCpOrderID;
    private String mGoodsID;
    private String mGoodsName;
    private String mExtrasParams;
    private int mCount;
    private double mAmount;

    public void setCpOrderID(String cpOrderID) {
        mCpOrderID = cpOrderID;
    }

    public String getCpOrderID() {
        return mCpOrderID;
    }

    public void setGoodsID(String goodsID) {
        mGoodsID = goodsID;
    }

    public void setGoodsName(String goodsName) {
        mGoodsName = goodsName;
    }

    public void setExtrasParams(String extrasParams) {
        mExtrasParams = extrasParams;
    }

    public String getExtrasParams() {
        return mExtrasParams;
    }

    public void setCount(int count) {
        mCount = count;
    }

    public void setAmount(double amount) {
        mAmount = amount;
    }

    @Override
    public String toString() {
        return "OrderInfo{cpOrderID=" + mCpOrderID + ", goodsID=" + mGoodsID + ", goodsName=" + mGoodsName
                + ", count=" + mCount + ", amount=" + mAmount + "}";
    }
}
