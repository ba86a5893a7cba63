// Stand-in for Google Play services' Api (see GoogleApiClient): names an API, e.g.
// LocationServices.API.
package com.google.android.gms.common.api;

/**
 * Not generic and carries no options, unlike the real Api<O>.
 */
public class Api {
}
