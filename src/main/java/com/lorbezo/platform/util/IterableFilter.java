package com.lorbezo.platform.util;

import com.google.common.base.Predicate;
import com.google.common.collect.FluentIterable;

public final class IterableFilter {
    private IterableFilter() {}

    /**
     * Filter an Iterable using a predicate.
     * <p>
     * This uses Guava's filter function, which returns a filtered view of the source iterable.
     *
     * @param iterable Iterable containing list of objects to be filtered
     * @param predicate Predicate used to filter
     * @param <T> The type of the list
     * @return A filtered iterable
     */
    public static <T> FluentIterable<T> filter(Iterable<T> iterable, Predicate<T> predicate) {
        // The result is a lazy view: the predicate runs on each traversal, and later changes to
        // the source show through.
        return createFluentIterable(iterable).filter(predicate);
    }

    /**
     * Creates a fluent iterable from a normal iterable.
     * <p>
     * Wrapping with a FluentIterable allows chaining multiple mappings and filters.
     *
     * @param iterable An iterable
     * @param <T> The type of the list
     * @return A fluentIterable that allows multiple mapping
     */
    public static <T> FluentIterable<T> createFluentIterable(Iterable<T> iterable) {
        // A null iterable is rejected here, so pass possibly null input through
        // IterableHelper.unNullify first.
        return FluentIterable.from(iterable);
    }

}
