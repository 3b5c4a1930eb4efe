/*
 * Three flags, one per sign-in service, all false until set.
 */
package com.dravitia.gleesdk.model;

/**
 * Which third-party sign-ins the dialogs offer.
 */
public class Support {
    public boolean facebook;
    public boolean google;
    public boolean wechat;
}
