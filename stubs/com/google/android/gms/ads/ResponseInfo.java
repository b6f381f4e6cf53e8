// Stand-in for the ad service's response info of a loaded ad (the ad SDK is served by no registry).
package com.google.android.gms.ads;

public final class ResponseInfo {
}
