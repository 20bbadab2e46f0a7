package com.mellatra.minhaassistencia;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * FileProvider keeps the roots it read for an authority in a static cache, and Robolectric gives each
 * test new folders: tests that share a file clear that cache first.
 */
final class FileProviderRoots {

    private FileProviderRoots() {
    }

    static void clear() throws ReflectiveOperationException {
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }
}
