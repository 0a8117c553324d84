/*
 * Repeats the identical permission string under this package's namespace.
 */
package com.facebook.login;

public final class Manifest {
    public static final class permission {
        /**
         * Code that references this literal constant inlines it when compiled.
         */
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
