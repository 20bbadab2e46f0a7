package app.support;

/**
 * A named marker value that ActivityHelpers' outlined library initialisers build (most likely
 * kotlinx.coroutines.internal.Symbol; not confirmed). Nothing in the app builds or reads one.
 */
public final class SupportHandle {
    public final String symbol;

    public SupportHandle(String symbol) {
        this.symbol = symbol;
    }

    @Override
    public String toString() {
        return "<" + symbol + ">";
    }
}
