/*
 * Holds one permission name as a string constant.
 */
package shared.google.play.services.base;

public final class Manifest {
	public static final class permission {
		/**
		 * Compile-time constant, so referencing classes inline its value.
		 */
		public static final String C2D_MESSAGE = "com.example.user.Scale.permission.C2D_MESSAGE";
	}
}
