/*
 * Public string fields, null until set; nothing here checks or copies them.
 */
package com.elvatix.adunion.core.data;

/**
 * One ad position as configured in the union: the platform's name (its number) and the app id and
 * position id that platform knows it by.
 */
public class PlatformData {
    public String name;
    public String appId;
    public String positionId;
}
