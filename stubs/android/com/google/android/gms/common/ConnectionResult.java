// Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult: only the
// SUCCESS code that util/GCM compares against, with the real value 0.
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}
