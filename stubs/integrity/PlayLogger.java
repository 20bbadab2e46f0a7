package integrity;

import com.google.android.gms.common.logging.Logger;

/**
 * Logger of the Play service connection: every line goes under the tag "PlayCore", prefixed with
 * the name given here.
 */
public final class PlayLogger extends Logger {
    public PlayLogger(String name) {
        super("PlayCore", name);
    }

    public final void log(String format, Object... args) {
        d(format, args);
    }
}
