package i5;

/**
 * The opener a Glide model-loader factory hands to the loaders it builds (an R8-merged helper of
 * Glide's; its library class is not identified). owner is the factory that made it, kind the
 * merged variant.
 */
public final class c_2 {
    public final Object owner;
    public final int kind;

    public c_2(Object owner) {
        this(owner, 0);
    }

    public c_2(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }
}
