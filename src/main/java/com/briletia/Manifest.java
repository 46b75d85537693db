/*
 * Holds the app's two custom permission names as string constants.
 */
package com.briletia;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.briletia.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.briletia.permission.MAPS_RECEIVE";
    }
}
