// Stand-in for Google Play services' ConnectionResult (see GoogleApiClient). The stand-in client
// always connects, so none is ever reported.
package com.google.android.gms.common;

/**
 * None of the real class's members, such as getErrorCode().
 */
public class ConnectionResult {
}
