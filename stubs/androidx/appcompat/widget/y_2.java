package androidx.appcompat.widget;

/**
 * What Glide's EngineJobFactory keeps to build jobs (the factory is package-private in Glide): b, c,
 * d and e_3 the four executors, f the job listener, g the job pool.
 */
public final class y_2 {
    public Object b;
    public Object c;
    public Object d;
    public Object e_3;
    public Object f;
    public Object g;
}
