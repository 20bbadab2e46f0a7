package h1;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import i5.c_2;

/**
 * A Glide model loader built around an i5.c_2 opener (its library class is not identified). It
 * handles no model, so Glide never asks it for data.
 */
public final class e_2 implements ModelLoader {
    public final c_2 opener;
    public final int kind;

    public e_2(c_2 opener, int kind) {
        this.opener = opener;
        this.kind = kind;
    }

    @Override
    public final ModelLoader.LoadData buildLoadData(Object model, int width, int height, Options options) {
        return null;
    }

    @Override
    public final boolean handles(Object model) {
        return false;
    }
}
