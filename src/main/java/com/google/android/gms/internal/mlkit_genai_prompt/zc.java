package com.google.android.gms.internal.mlkit_genai_prompt;

import java.util.Iterator;

/**
 * Set view backed by a map for lookup and size, and by an entry list for order.
 */
public final class zc extends mc {
    public final transient Bc j;
    public final transient Ac k;

    public zc(Bc map, Ac entries) {
        j = map;
        k = entries;
    }

    @Override
    public final boolean contains(Object object) {
        // Membership means the map holds a non-null value for the object.
        return j.get(object) != null;
    }

    @Override
    public final hc f() {
        return k;
    }

    @Override
    public final int h(Object[] objectArray) {
        return k.h(objectArray);
    }

    @Override
    public final Gc i() {
        // Iteration follows the entry list's order, not the map's.
        return k.listIterator(0);
    }

    @Override
    public final Iterator iterator() {
        return k.listIterator(0);
    }

    @Override
    public final int size() {
        // Size comes from the map's count field m, not from the entry list.
        return j.m;
    }
}
