package app.customtabs;

import androidx.browser.customtabs.CustomTabColorSchemeParams;

import android.content.Intent;
import android.os.Bundle;

public final class CustomTabsBuilder {
    public final Intent intent = new Intent("android.intent.action.VIEW");
    public final boolean instantAppsEnabled = true;
    public final CustomTabColorSchemeParams.Builder sessionExtras = new CustomTabColorSchemeParams.Builder();

    public final Intent build() {
        Intent intent = this.intent;
        // Checking first keeps any session extra already set from being overwritten.
        boolean hasExtra = intent.hasExtra("android.support.customtabs.extra.SESSION");
        if (!hasExtra) {
            // A session extra must be present, even without a bound session.
            Bundle bundle = new Bundle();
            bundle.putBinder("android.support.customtabs.extra.SESSION", null);
            intent.putExtras(bundle);
        }
        // Instant apps are always enabled, because the field is fixed to true.
        intent.putExtra("android.support.customtabs.extra.EXTRA_ENABLE_INSTANT_APPS", this.instantAppsEnabled);
        Bundle bundle2 = new Bundle();
        // This bundle is added empty, so no extras come from sessionExtras.
        intent.putExtras(bundle2);
        // The share state is always written as 0.
        intent.putExtra("androidx.browser.customtabs.extra.SHARE_STATE", 0);
        // CustomTabsIntent wraps this intent with no start animation, but only its own Builder may
        // construct one, so the intent itself is returned.
        return intent;
    }
}
