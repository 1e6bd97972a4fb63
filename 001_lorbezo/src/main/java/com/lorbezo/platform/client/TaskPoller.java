/*
 * Polls task status through the authenticated client until every listed task is ready or a shared
 * deadline passes. Tasks are waited on one after another against a single expiration computed at
 * the start, so a slow early task leaves less time for later ones. Ready tasks split into
 * successes, whose results are collected in list order, and failures, which are reported together
 * in one exception after all tasks are checked. An empty task list returns an empty result list
 * without any requests.
 */
package com.lorbezo.platform.client;

import com.lorbezo.platform.client.api.model.TaskResult;
import com.lorbezo.platform.client.requests.ReadRequest;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaskPoller {
    private static final Logger LOG = LoggerFactory.getLogger(TaskPoller.class);
    private final AuthenticatedMetadataClient mClient;

    public TaskPoller(AuthenticatedMetadataClient client) {
        this.mClient = client;
    }

    public void waitForCompletion(List<String> tasks, long timeout) throws InterruptedException {
        // Object.class accepts any result type, and the collected results are discarded.
        waitForCompletion(tasks, timeout, Object.class);
    }

    public <T> List<T> waitForCompletion(List<String> tasks, long timeout, Class<? extends T> klass) throws InterruptedException {
        long expiration = System.currentTimeMillis() + timeout;
        List<String> failedTasks = new ArrayList<>();
        List<T> results = new ArrayList<>();

        for (String task : tasks) {
            TaskResult<T> result = wait(task, expiration, klass);
            if (result.successful()) {
                results.add(result.result());
            } else {
                failedTasks.add(task);
            }
        }
        if (!failedTasks.isEmpty()) {
            throw new RescaleApiException("The following tasks did not complete successfully " + failedTasks);
        }
        return results;
    }

    private <T> TaskResult<T> wait(String taskId, long expirationTime, Class<? extends T> klass)
            throws InterruptedException {
        TaskResult<T> result = null;
        // A timeout of zero or less skips the loop, so the first task throws at once. Otherwise
        // each poll that is not ready sleeps five seconds, so the deadline can be passed by about
        // one sleep plus one request.
        while (System.currentTimeMillis() < expirationTime) {
            result = mClient.get(ReadRequest.Singleton.forTask(taskId, klass));
            if (result.isReady()) {
                return result;
            }
            Thread.sleep(5000);
        }
        // A timeout ends the whole wait with an exception instead of counting the task as failed.
        throw new RescaleApiException("Timed out waiting for task to complete");
    }
}
