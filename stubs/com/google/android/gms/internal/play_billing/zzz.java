/*
 * Stand-in for the Play Billing library's internal iterable helper: the first element, or the
 * default for an empty one.
 */
package com.google.android.gms.internal.play_billing;

import java.util.Iterator;

public final class zzz {

    private zzz() {
    }

    public static <T> T zza(Iterable<? extends T> iterable, T defaultValue) {
        Iterator<? extends T> iterator = iterable.iterator();
        return iterator.hasNext() ? iterator.next() : defaultValue;
    }
}
