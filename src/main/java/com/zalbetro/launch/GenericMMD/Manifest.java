/*
 * Exposes this package's custom permission name as a compile-time string constant.
 */
package com.zalbetro.launch.GenericMMD;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalbetro.launch.GenericMMD.permission.C2D_MESSAGE";
    }
}
