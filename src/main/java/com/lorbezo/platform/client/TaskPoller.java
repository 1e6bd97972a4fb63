package com.lorbezo.platform.client;

import com.lorbezo.platform.client.api.model.TaskResult;
import com.lorbezo.platform.client.requests.ReadRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for waiting on metadata  tasks.
 *
 *
 */
public class TaskPoller {

    private final static Logger LOG = LoggerFactory.getLogger(TaskPoller.class);

    private final AuthenticatedMetadataClient mClient;
    private final List<String> mFailedTasks = new ArrayList<>();

    public TaskPoller(AuthenticatedMetadataClient client) {
        mClient = client;
    }


    /**
     * Blocks until all of the tasks have completed or failed
     * @param tasks the tasks to wait for
     * @param timeout the amount of time (in milliseconds) to wait before timing out
     * @throws InterruptedException an exception occurred while waiting for the task to complete
     * @throws RescaleApiException a task failed to complete successfully, or the request timed out.
     */
    public void waitForCompletion(final List<String> tasks, final long timeout)
            throws InterruptedException {
        // Object.class accepts any result type; the returned list is dropped and only failures
        // matter.
        waitForCompletion(tasks, timeout, Object.class);
    }

    /**
     * Blocks until all of the tasks have completed or failed and returns the results of the tasks
     * if they completed successfully
     * @param tasks the tasks to wait for
     * @param timeout the amount of time (in milliseconds) to wait before timing out
     * @param klass The class for the task's result
     * @param <T> The type to return the result as
     * @return the successful task's result
     * @throws InterruptedException an exception occurred while waiting for the task to complete
     * @throws RescaleApiException a task failed to complete successfully, or the request timed out.
     */
    public <T> List<T> waitForCompletion(final List<String> tasks,
                                         final long timeout, final Class<? extends T> klass)
            throws InterruptedException {
        // One deadline covers the whole batch, not each task: with a 60000 ms timeout and three
        // tasks, later tasks get only the time the earlier ones left.
        long expiration = System.currentTimeMillis() + timeout;
        List<String> failedTasks = new ArrayList<>();
        List<T> results = new ArrayList<>();
        LOG.debug("Waiting for results of tasks {} ", tasks);
        for (String task : tasks) {
            // A timeout throws from wait and ends the loop, so later tasks are never polled.
            TaskResult<T> result = wait(task, expiration, klass);
            if (result.successful()) {
                results.add(result.result());
                LOG.debug("{}/{} tasks completed", results.size(), tasks.size());
            } else {
                failedTasks.add(task);
                LOG.debug("Task {} failed", task);
            }
        }

        // Failures are thrown only after every task has been waited on; they also pile up in
        // mFailedTasks across calls.
        if (!failedTasks.isEmpty()) {
            mFailedTasks.addAll(failedTasks);
            throw new RescaleApiException("The following tasks did not complete successfully " + failedTasks);
        }
        return results;
    }

    /**
     * Read-only view; it reflects failures added by later calls.
     */
    public List<String> getFailedTasks() {
        return Collections.unmodifiableList(mFailedTasks);
    }

    private <T> TaskResult<T> wait(final String taskId, final long expirationTime,
                                   final Class<? extends T> klass) throws InterruptedException {
        TaskResult<T> result;
        // Polls every 5 seconds; the sleep can run past the deadline by up to that much, and a
        // deadline already passed means no poll at all.
        while (System.currentTimeMillis() < expirationTime) {
            result = mClient.get(ReadRequest.Singleton.forTask(taskId, klass));
            if (result.isReady()) {
                return result;
            }
            Thread.sleep(5000);
        }
        // Recorded here because the throw skips the caller's failed-task bookkeeping.
        mFailedTasks.add(taskId);
        throw new RescaleApiException(String.format("Timed out waiting for task[%s:%s] to complete", klass, taskId));
    }
}
