/* Stand-in for Play services' connection result, what a failed sign-in reports; none fails here. */
package com.google.android.gms.common;

public class ConnectionResult {
}
