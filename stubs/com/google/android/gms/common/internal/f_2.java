package com.google.android.gms.common.internal;

import com.google.android.gms.common.api.Scope;

import java.util.Set;

/**
 * A Play services client as the copied binding-report code uses it (BaseGmsClient, whose getScopes
 * is protected and whose zzc accessor is package-private): getRemoteService asks for the service,
 * getScopes gives the scopes it asks with, and zzc the listener that hears a failed binding (null
 * for none).
 */
public abstract class f_2 {
    public Object failedListener;

    public abstract void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes);

    public abstract Set<Scope> getScopes();

    public static Object zzc(f_2 client) {
        return client.failedListener;
    }
}
