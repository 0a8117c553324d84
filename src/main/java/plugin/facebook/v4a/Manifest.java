/*
 * Holds the shared C2D_MESSAGE permission name under this package.
 */
package plugin.facebook.v4a;

public final class Manifest {
    public static final class permission {
        /**
         * Code that references this static final literal gets it inlined when compiled.
         */
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
