/*
 * Glide target that receives a decoded bitmap and places it on one of two screens, with the int
 * passed at construction choosing the slot. Types 0 to 5 fill the six damage-photo slots of
 * SaidaActivity and type 6 fills the car photo. Any other type sets the app logo on
 * ActivityPrincipal, which is also stored in AppSettings and synced. onResourceReady hands every
 * type to showBitmap, so the per-type choice lives there. On failure only type 7 reacts, by
 * falling back to the bundled logo and clearing the stored one.
 */
package app.listeners;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

import com.mellatra.minhaassistencia.R;
import com.mellatra.minhaassistencia.activity.ActivityPrincipal;
import com.mellatra.minhaassistencia.activity.SaidaActivity;
import config.AppSettings;

public final class ImageLoadTarget extends CustomTarget<Bitmap> {

    /**
     * 0 to 5 are photo slots 1 to 6, 6 is the car photo, and any other value is the logo.
     * onLoadFailed handles only 7, so other out-of-range values get the logo on success but
     * nothing on failure.
     */
    public final int type;
    public final androidx.appcompat.app.AppCompatActivity target;

    public ImageLoadTarget(androidx.appcompat.app.AppCompatActivity activity, int i) {
        this.type = i;
        this.target = activity;
    }

    @Override
    public final void onLoadFailed(Drawable errorDrawable) {
        switch (this.type) {
            case 0: break;
            case 1: break;
            case 2: break;
            case 3: break;
            case 4: break;
            case 5: break;
            case 6: break;
            case 7:
                ActivityPrincipal activityPrincipal = (ActivityPrincipal) this.target;
                // The bundled drawable is shown and the stored logo is cleared and synced, so
                // after a failed load the settings no longer hold the previous logo.
                activityPrincipal.cashLogoIcon.setImageResource(R.drawable.logo_minha_assistencia);
                AppSettings.logoBitmap = null;
                // Both settings fields are given the same value, keeping logotipo and logoBitmap
                // in step.
                AppSettings.logotipo = AppSettings.logoBitmap;
                AppSettings.sincronizar();
                return;
            default: break;
        }
    }

    @Override
    public final void onResourceReady(Bitmap loadedBitmap, Transition<? super Bitmap> transition) {
        // Every type takes the same path into showBitmap, which does the per-type dispatch.
        switch (this.type) {
            case 0:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 1:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 2:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 3:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 4:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 5:
                showBitmap((Bitmap) loadedBitmap);
                return;
            case 6:
                showBitmap((Bitmap) loadedBitmap);
                return;
            default:
                showBitmap((Bitmap) loadedBitmap);
                return;
        }
    }

    public final void showBitmap(Bitmap loadedBitmap) {
        switch (this.type) {
            case 0:
                SaidaActivity saidaActivity = (SaidaActivity) this.target;
                // The bitmap is kept on the activity as well as shown, and the preview icon
                // becomes visible only once a photo exists.
                saidaActivity.fotoAvaria1 = loadedBitmap;
                saidaActivity.ivFotoAvaria1.setImageBitmap(loadedBitmap);
                saidaActivity.ivVisualizarFoto1.setVisibility(View.VISIBLE);
                return;
            case 1:
                SaidaActivity saidaActivity2 = (SaidaActivity) this.target;
                saidaActivity2.fotoAvaria2 = loadedBitmap;
                saidaActivity2.ivFotoAvaria2.setImageBitmap(loadedBitmap);
                saidaActivity2.ivVisualizarFoto2.setVisibility(View.VISIBLE);
                return;
            case 2:
                SaidaActivity saidaActivity3 = (SaidaActivity) this.target;
                saidaActivity3.fotoAvaria3 = loadedBitmap;
                saidaActivity3.ivFotoAvaria3.setImageBitmap(loadedBitmap);
                saidaActivity3.ivVisualizarFoto3.setVisibility(View.VISIBLE);
                return;
            case 3:
                SaidaActivity saidaActivity4 = (SaidaActivity) this.target;
                saidaActivity4.fotoAvaria4 = loadedBitmap;
                saidaActivity4.ivFotoAvaria4.setImageBitmap(loadedBitmap);
                saidaActivity4.ivVisualizarFoto4.setVisibility(View.VISIBLE);
                return;
            case 4:
                SaidaActivity saidaActivity5 = (SaidaActivity) this.target;
                saidaActivity5.fotoAvaria5 = loadedBitmap;
                saidaActivity5.ivFotoAvaria5.setImageBitmap(loadedBitmap);
                saidaActivity5.ivVisualizarFoto5.setVisibility(View.VISIBLE);
                return;
            case 5:
                SaidaActivity saidaActivity6 = (SaidaActivity) this.target;
                saidaActivity6.fotoAvaria6 = loadedBitmap;
                saidaActivity6.ivFotoAvaria6.setImageBitmap(loadedBitmap);
                saidaActivity6.ivVisualizarFoto6.setVisibility(View.VISIBLE);
                return;
            case 6:
                SaidaActivity saidaActivity7 = (SaidaActivity) this.target;
                saidaActivity7.fotoEntrada = loadedBitmap;
                saidaActivity7.ivFotoCarro.setImageBitmap(loadedBitmap);
                // For the car photo, the take-photo button is hidden instead; INVISIBLE keeps its
                // layout space.
                saidaActivity7.ibTirarFotoCarro.setVisibility(View.INVISIBLE);
                return;
            default:
                // The bitmap goes into static AppSettings fields and is synced, so the loaded logo
                // outlives this activity instance.
                AppSettings.logoBitmap = loadedBitmap;
                AppSettings.logotipo = AppSettings.logoBitmap;
                AppSettings.sincronizar();
                ((ActivityPrincipal) this.target).cashLogoIcon.setImageBitmap(loadedBitmap);
                return;
        }
    }

    @Override
    public final void onLoadCleared(Drawable placeHolderDrawable) {
    }
}
