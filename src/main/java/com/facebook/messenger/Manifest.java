/*
 * Declares the C2D_MESSAGE permission name for code in this package.
 */
package com.facebook.messenger;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
