/*
 * Holds the C2D_MESSAGE permission name as a constant in nested class permission.
 */
package com.zalbetro.launch.MMDGeneric;

public final class Manifest { 
    public static final class permission { 
        public static final String C2D_MESSAGE="com.zalbetro.launch.GenericMMD.permission.C2D_MESSAGE";
    } 
}
