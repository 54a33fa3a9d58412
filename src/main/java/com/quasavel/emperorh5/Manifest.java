/*
 * Holds the app's custom permission name as a string constant.
 */
package com.quasavel.emperorh5;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quasavel.emperorh5.permission.C2D_MESSAGE";
    }
}
