/*
 * Supplies the C2D_MESSAGE permission name as a compile-time string constant.
 */
package android.support.core.ui;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE=
                "com.example.developer.Scale.permission.C2D_MESSAGE";
    }
}
