/*
 * Mirrors the other permission constants with an identical string value.
 */
package com.facebook.share;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
