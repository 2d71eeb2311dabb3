/*
 * Holds this package's cloud-to-device message permission name as a constant.
 */
package com.fenvolia.zga;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.fenvolia.zga.permission.C2D_MESSAGE";
    }
}
