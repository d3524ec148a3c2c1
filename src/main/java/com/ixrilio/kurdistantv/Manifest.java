/*
 * Holds the C2D_MESSAGE permission name as a constant string.
 */
package com.ixrilio.kurdistantv;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.ixrilio.kurdistatv.C2D_MESSAGE";
    }
}
