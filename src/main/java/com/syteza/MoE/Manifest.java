/*
 * Holds the C2D_MESSAGE permission name as a string constant.
 */
package com.syteza.MoE;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syteza.MoE.permission.C2D_MESSAGE";
    }
}
