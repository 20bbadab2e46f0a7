package app.lifecycle;

import java.util.concurrent.Executor;

import config.AppSettings;

public final class CallbackOptions {
    public final Executor executor;

    /**
     * A null executor falls back to AppSettings.defaultExecutor.
     */
    public CallbackOptions(Executor executor) {
        if (executor == null)
            this.executor = AppSettings.defaultExecutor;
        else
            this.executor = executor;
    }
}
