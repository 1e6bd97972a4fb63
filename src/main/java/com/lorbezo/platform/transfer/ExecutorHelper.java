package com.lorbezo.platform.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

public final class ExecutorHelper {
    private ExecutorHelper() {}

    /**
     * Given a list of futures that represent ongoing computations, create an iterator that will
     * iterate the results of the futures in the order the list is defined and block on each call to
     * {@link Iterator#next()} until the result is available.
     *
     * @param futures to sequentially iterate on
     * @param failImmediately whether to throw immediately when a future fails
     * @param <T> the type that futures produce
     * @return an iterator over the provided futures' results
     * @throws PartTransferFailureException if any part fails and {@code failImmediately} is false.
     * The exception is only thrown once all remaining parts have completed. This way no part of
     * the file is left hanging.
     */
    public static <T> Iterator<T> blockingIterator(List<Future<T>> futures, final boolean failImmediately) {
        final Iterator<Future<T>> iter = futures.iterator();
        return new Iterator<T>() {
            @Override
            public boolean hasNext() {
                return iter.hasNext();
            }

            @Override
            public T next() {
                Future<T> f = iter.next();
                try {
                    // Waits in list order, so a later future that has already failed is seen only
                    // after the earlier ones finish.
                    return f.get();
                } catch (InterruptedException e) {
                    // Cancels every unconsumed future and restores the interrupt flag so callers
                    // can still see the interruption.
                    cancelRemaining();
                    Thread.currentThread().interrupt();
                    throw new NoSuchElementException("Iterator was interrupted. Bailing out prematurely.");
                } catch (ExecutionException e) {
                    if (failImmediately) {
                        // In this mode the remaining futures keep running and are not cancelled.
                        throw new TransferException(e.getCause());
                    }

                    List<Throwable> errors = new ArrayList<>();
                    errors.add(e.getCause());
                    // Drains every remaining future to collect all failures before throwing.
                    // Afterwards the iterator is exhausted and hasNext returns false.
                    while(iter.hasNext()) {
                        Future<T> remaining = iter.next();
                        try {
                            remaining.get();
                        } catch (InterruptedException ex) {
                            // An interrupt while draining cancels the rest and throws with only
                            // the failures gathered so far.
                            cancelRemaining();
                            Thread.currentThread().interrupt();
                            throw new PartTransferFailureException(errors);
                        } catch (ExecutionException ex) {
                            errors.add(ex.getCause());
                        }
                    }
                    throw new PartTransferFailureException(errors);
                }
            }

            @Override
            public void remove() {
                iter.remove();
            }

            private void cancelRemaining() {
                while (iter.hasNext()) {
                    Future<T> future = iter.next();
                    future.cancel(true);
                }
            }
        };
    }
}
