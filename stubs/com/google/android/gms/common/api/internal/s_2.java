package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.ConnectionResult;

/**
 * The connection-failed listener a Play services client reports to (an obfuscated class of
 * play-services-base, which is not served): d receives the failed result.
 */
public interface s_2 {
    void d(ConnectionResult result);
}
