/*
 * Gives this package its own copy of the same permission name.
 */
package com.facebook.common;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
