package app.support;

import java.util.HashMap;

import app.support.v1_2;
import app.support.z1_2;

public class SettingsStore implements d7.a_2 {

    public r6.a_2 registry = new r6.a_2();
    public v1_2 mode = v1_2.F3;
    /**
     * Stays null until assigned from outside. While it is null, h returns null and p returns null
     * for every key.
     */
    public HashMap map = null;

    @Override
    public void g(v1_2 mode) {
        this.mode = mode;
    }

    @Override
    public final z1_2 p(v1_2 key) {
        HashMap hashMap = this.map;
        if ( hashMap == null ) {
            return null;
        }
        return (z1_2) hashMap.get( key );
    }

    @Override
    public final r6.a_2 b() {
        return this.registry;
    }

    @Override
    public final HashMap h() {
        return this.map;
    }

    @Override
    public final boolean f() {
        // Always false.
        return false;
    }

    @Override
    public v1_2 r() {
        return this.mode;
    }
}
