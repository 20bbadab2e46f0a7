// Stand-in helper (not in firebase-ui-storage): registers FirebaseImageLoader with Glide without
// Glide's annotation processor. Name it in the manifest's <application>:
// <meta-data android:name="com.firebase.ui.storage.images.FirebaseStorageGlideModule" android:value="GlideModule"/>
// (or call register(context) once before the first load).
package com.firebase.ui.storage.images;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.module.GlideModule;
import com.google.firebase.storage.StorageReference;

import java.io.InputStream;

@SuppressWarnings("deprecation")
public class FirebaseStorageGlideModule implements GlideModule {

    private static Glide registeredOn;

    public static synchronized void register(Context context) {
        Glide glide = Glide.get(context);
        if (registeredOn != glide) {
            registeredOn = glide;
            glide.getRegistry().append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
        }
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(StorageReference.class, InputStream.class, new FirebaseImageLoader.Factory());
    }
}
