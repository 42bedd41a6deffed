/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.soldevel.vipcallfunmaker;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.soldevel.vipcallfunmaker.permission.C2D_MESSAGE";
    }
}
