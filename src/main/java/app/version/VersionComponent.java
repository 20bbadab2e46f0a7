/*
 * Produces a value from a container, with kind selecting how. Kind 0 reads a Context from the
 * container and builds a LibraryVersion labelled with name. Its version text is picked by the
 * source's a: target SDK, minimum SDK, device type, or installer package. Any other kind delegates
 * to the wrapped object's f.e, inside a platform trace section labelled with name.
 */
package app.version;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Trace;

import androidx.appcompat.widget.h3_2;

import com.google.firebase.FirebaseCommonRegistrar;

import g4.c_2;
import g4.f_2;

import h4.i_2;

public final class VersionComponent implements f_2 {
    public final int kind;
    public final String name;
    public final Object data;

    @Override
    public final Object e(h3_2 container) {
        int kind = this.kind;
        String name = this.name;
        Object data = this.data;

        switch(kind) {
            case 0:
                VersionSource source = (VersionSource) data;
                Context context = (Context) container.a(Context.class);
                String versionCode;
                // The codes 11, 12 and 13 select target SDK, minimum SDK and device type; any
                // other value falls through to the installer package.
                switch (((i_2) source).a) {
                    case 11:
                        ApplicationInfo applicationInfo = context.getApplicationInfo();
                        // With no ApplicationInfo the version is an empty string rather than null,
                        // because LibraryVersion rejects null.
                        versionCode = applicationInfo != null ? String.valueOf(applicationInfo.targetSdkVersion) : "";
                        break;
                    case 12:
                        ApplicationInfo applicationInfo2 = context.getApplicationInfo();
                        // minSdkVersion is read only on API 24 or later; older devices get an
                        // empty string.
                        versionCode = (applicationInfo2 == null || Build.VERSION.SDK_INT < 24) ? "" : String.valueOf(applicationInfo2.minSdkVersion);
                        break;
                    case 13:
                        int sdkInt = Build.VERSION.SDK_INT;
                        // The checks run in order: television, then watch (API 20 and later),
                        // automotive (API 23 and later), embedded (API 26 and later). The first
                        // match wins, so a device reporting both television and watch yields "tv".
                        // No match gives an empty string.
                        versionCode = context.getPackageManager().hasSystemFeature("android.hardware.type.television") ? "tv" : (sdkInt < 20 || !context.getPackageManager().hasSystemFeature("android.hardware.type.watch")) ? (sdkInt < 23 || !context.getPackageManager().hasSystemFeature("android.hardware.type.automotive")) ? (sdkInt < 26 || !context.getPackageManager().hasSystemFeature("android.hardware.type.embedded")) ? "" : "embedded" : "auto" : "watch";
                        break;
                    default:
                        String installerPackageName = context.getPackageManager().getInstallerPackageName(context.getPackageName());
                        // The installer name is passed through FirebaseCommonRegistrar.safeValue;
                        // a null installer gives an empty string.
                        versionCode = installerPackageName != null ? FirebaseCommonRegistrar.safeValue(installerPackageName) : "";
                        break;
                }
                return new LibraryVersion(name, versionCode);
            default:
                c_2 component = (c_2) data;
                try {
                    // endSection runs in the finally block, so the trace section is closed even
                    // when the delegated call throws.
                    Trace.beginSection(name);
                    return component.f.e(container);
                } finally {
                    Trace.endSection();
                }
        }
    }

    public VersionComponent(String name, int kind, Object data) {
        this.kind = kind;
        this.name = name;
        this.data = data;
    }
}
