/*
 * Stand-in for Google Play services (no device services): the advertising id stand-in never
 * throws it.
 */
package com.google.android.gms.common;

public class GooglePlayServicesNotAvailableException extends Exception {
}
