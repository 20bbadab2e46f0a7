package v4;

/**
 * A stateless library singleton (its library class is not identified); e is its one instance.
 */
public final class k_2 {
    public static final k_2 e = new k_2();
}
