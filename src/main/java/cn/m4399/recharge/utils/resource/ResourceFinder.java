/*
 * Resolves resource ids by reflection on the static fields of the nested R classes. styleable and
 * styleableIndex share one static package, so styleable must run first for the package that
 * styleableIndex is meant to read.
 */
package cn.m4399.recharge.utils.resource;

/**
 * Finds resource ids by name in the R classes aapt generates. The library's own resources are
 * in cn.m4399.operate.R; styleable(pkg, name) reads the R of the package it is given, and
 * styleableIndex reads from that package's R too.
 */
public class ResourceFinder {

    private static final String PACKAGE = "cn.m4399.operate";

    /** package of the last styleable found, read by styleableIndex */
    private static String styleablePackage = PACKAGE;

    public static int layoutId(String name) {
        return (Integer) field(PACKAGE, "layout", name);
    }

    public static int viewId(String name) {
        return (Integer) field(PACKAGE, "id", name);
    }

    public static int[] styleable(String pkg, String name) {
        int[] styleable = (int[]) field(pkg, "styleable", name);
        // This is set only after the lookup succeeds. A failed lookup throws first and leaves the
        // previous package in place.
        styleablePackage = pkg;
        return styleable;
    }

    public static int styleableIndex(String name) {
        return (Integer) field(styleablePackage, "styleable", name);
    }

    public static int fallbackStyleableIndex(String name) {
        return (Integer) field(PACKAGE, "styleable", name);
    }

    private static Object field(String pkg, String type, String name) {
        try {
            // Nested classes are loaded by their binary name with $, so R.layout becomes R$layout.
            // The fields are static, hence get(null).
            return Class.forName(pkg + ".R$" + type).getField(name).get(null);
        } catch (Exception e) {
            // Every failure here, whether a missing class, a missing field or an access error,
            // becomes IllegalArgumentException. A field of the wrong type instead fails at the
            // caller's cast.
            throw new IllegalArgumentException("no resource " + pkg + ".R." + type + "." + name, e);
        }
    }
}
