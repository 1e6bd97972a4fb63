/*
 * Turns null or empty inputs into something a for-each loop can walk: a null iterable or array
 * becomes an empty list, and nonEmpty wraps an iterable of lists so an empty source yields one
 * empty list.
 */
package com.lorbezo.platform.util;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class IterableHelper {
    private IterableHelper() {
    }

    public static <T> Iterable<T> unNullify(Iterable<T> iterable) {
        Iterable<T> empty = Collections.emptyList();
        return iterable != null ? iterable : empty;
    }

    public static <T> Iterable<T> unNullify(T[] array) {
        Iterable<T> empty = Collections.emptyList();
        // Arrays.asList returns a fixed-size view backed by the array, so later writes to the
        // array show through.
        return array != null ? Arrays.asList(array) : empty;
    }

    public static <T> Iterable<List<T>> nonEmpty(Iterable<List<T>> iterable) {
        List<T> defaultValue = Collections.emptyList();
        return new DefaultIfEmptyIterable<>(iterable, defaultValue);
    }

    public static class DefaultIfEmptyIterable<T> implements Iterable<T> {
        private Iterable<T> mIterable;
        private T mDefaultValue;

        public DefaultIfEmptyIterable(Iterable<T> iterable, T defaultValue) {
            mIterable = iterable;
            mDefaultValue = defaultValue;
        }

        @Override
        public Iterator<T> iterator() {
            Iterator<T> iterator = mIterable.iterator();
            // hasNext consumes nothing, so the probed iterator is returned intact; an empty source
            // yields exactly one element, the default.
            return iterator.hasNext() ? iterator : Collections.singletonList(mDefaultValue).iterator();
        }
    }
}
