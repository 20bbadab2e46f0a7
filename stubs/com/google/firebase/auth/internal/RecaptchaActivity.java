// Stand-in: a small replacement for com.google.firebase.auth.internal.RecaptchaActivity (Firebase Auth, not
// served): the web sign-in screen whose link-opening code the app carries. Only the member that code calls.
package com.google.firebase.auth.internal;

import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.common.api.Status;

public class RecaptchaActivity extends FragmentActivity {

    /** Ends the web step: no browser could open the link, so the screen just closes. */
    public void zze(String applicationId, Status status) {
        finish();
    }
}
