// Stand-in: a small working replacement for com.theartofdev.edmodo.cropper.CropImageView
// (Android-Image-Cropper, not served): shows a bitmap under a crop frame; rotateImage really rotates
// the bitmap, and getCroppedImage returns the centred part in the set aspect ratio (or the whole image).
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An ImageView sits under a CropOverlayView; setImageBitmap and rotateImage rebuild the shown
 * bitmap, and getCroppedImage cuts the overlay's centred frame out of it.
 */
public class CropImageView extends FrameLayout {

    private final ImageView imageView;
    private final CropOverlayView overlay;
    private Bitmap original;
    private Bitmap shown;
    private int degreesRotated;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        overlay = new CropOverlayView(context);
        addView(overlay, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageBitmap(Bitmap bitmap) {
        original = bitmap;
        degreesRotated = 0;
        show();
    }

    /** Turns the image by the given degrees (90 is clockwise). */
    public void rotateImage(int degrees) {
        degreesRotated = ((degreesRotated + degrees) % 360 + 360) % 360;
        show();
    }

    public int getRotatedDegrees() {
        return degreesRotated;
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        overlay.setAspectRatioX(aspectRatioX);
        overlay.setAspectRatioY(aspectRatioY);
        overlay.setFixedAspectRatio(true);
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        overlay.setFixedAspectRatio(fixAspectRatio);
    }

    public boolean isFixAspectRatio() {
        return overlay.fixAspectRatio;
    }

    public Bitmap getCroppedImage() {
        if (shown == null) {
            return null;
        }
        // The frame is fixed and centred; the user cannot drag or resize it as in the library.
        int[] f = overlay.frame(shown.getWidth(), shown.getHeight());
        return Bitmap.createBitmap(shown, f[0], f[1], f[2], f[3]);
    }

    private void show() {
        if (original == null) {
            shown = null;
        } else if (degreesRotated == 0) {
            shown = original;
        } else {
            Matrix matrix = new Matrix();
            matrix.setRotate(degreesRotated);
            shown = Bitmap.createBitmap(original, 0, 0, original.getWidth(), original.getHeight(), matrix, true);
        }
        imageView.setImageBitmap(shown);
    }
}
