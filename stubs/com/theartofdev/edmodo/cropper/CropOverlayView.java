// Stand-in: a small working replacement for com.theartofdev.edmodo.cropper.CropOverlayView
// (Android-Image-Cropper, not served): draws the crop frame, centred, in the set aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Holds the aspect ratio and fixed flag, and draws a white border around the rectangle from frame,
 * which CropImageView also uses to cut the image.
 */
public class CropOverlayView extends View {

    private final Paint border = new Paint();
    int aspectRatioX = 1;
    int aspectRatioY = 1;
    boolean fixAspectRatio;

    public CropOverlayView(Context context) {
        this(context, null);
    }

    public CropOverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        border.setStyle(Paint.Style.STROKE);
        border.setStrokeWidth(3);
        border.setColor(Color.WHITE);
    }

    public void setAspectRatioX(int aspectRatioX) {
        if (aspectRatioX <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioX = aspectRatioX;
        invalidate();
    }

    public void setAspectRatioY(int aspectRatioY) {
        if (aspectRatioY <= 0) {
            throw new IllegalArgumentException("Cannot set aspect ratio value to a number less than or equal to 0.");
        }
        this.aspectRatioY = aspectRatioY;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        invalidate();
    }

    /** The largest rectangle of the ratio (or the whole area when not fixed) centred in width x height. */
    int[] frame(int width, int height) {
        if (!fixAspectRatio) {
            return new int[] {0, 0, width, height};
        }
        int w = width;
        int h = Math.round((float) width * aspectRatioY / aspectRatioX);
        if (h > height) {
            h = height;
            w = Math.round((float) height * aspectRatioX / aspectRatioY);
        }
        w = Math.max(1, Math.min(w, width));
        h = Math.max(1, Math.min(h, height));
        return new int[] {(width - w) / 2, (height - h) / 2, w, h};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int[] f = frame(getWidth(), getHeight());
        // Only this border is drawn: there is no dimmed outside area, guidelines or touch handles
        // as in the library.
        canvas.drawRect(new RectF(f[0], f[1], f[0] + f[2], f[1] + f[3]), border);
    }
}
