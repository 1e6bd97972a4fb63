/*
 * Holds one cluster's queue layout as a JSON model: the cluster id, a main queue URL, a list of
 * slot command queues and a list of work-queue URLs. The constructors chain from fewest to most
 * arguments, so each one runs the blank-string checks of the two-argument form before adding its
 * own. The two lookups read only the command-queue list: one filters it by instance group, the
 * other flattens it behind the main URL. Equality and hashing use the id, main URL and command
 * queues, never the work-queue list.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;

import java.util.ArrayList;
import java.util.Collection;

import org.apache.commons.lang.StringUtils;

public class ClusterQueues extends ApiModel
{
    @JsonProperty("mainUrl")
    private String mMainQueueUrl;

    @JsonProperty("commandQueues")
    private Collection<SlotCommandQueue> mCommandQueues;

    @JsonProperty("clusterId")
    private String mClusterId;

    /* The full list of work queues. */
    @JsonProperty("allWorkQueues")
    private Collection<String> mAllWorkQueues;

    /**
     * Leaves every field unset; the object is then filled from the JSON properties named on the
     * fields.
     */
    private ClusterQueues()
    {}

    /**
     * The checks throw IllegalArgumentException for null, empty or whitespace-only values. The
     * command-queue list starts empty, so any instance-group lookup on such an object throws, and
     * the work-queue list stays null.
     */
    public ClusterQueues(String clusterId, String mainQueueUrl)
    {
        Preconditions.checkArgument(StringUtils.isNotBlank(clusterId));
        Preconditions.checkArgument(StringUtils.isNotBlank(mainQueueUrl));

        mClusterId = clusterId;
        mMainQueueUrl = mainQueueUrl;
        mCommandQueues = new ArrayList<SlotCommandQueue>();
    }

    public ClusterQueues(String clusterId, String mainQueueUrl, Collection<SlotCommandQueue> commandQueues)
    {
        this(clusterId, mainQueueUrl);

        // Rejects null or empty command queues after the chained constructor has already validated
        // the id and URL.
        Preconditions.checkArgument(commandQueues != null);
        Preconditions.checkArgument(!commandQueues.isEmpty());

        mMainQueueUrl = mainQueueUrl;
        mClusterId = clusterId;
        // Copied into a fresh list, so later changes to the caller's collection do not reach this
        // object.
        mCommandQueues = new ArrayList<SlotCommandQueue>(commandQueues);

        // Defaults the work-queue list to just the main URL; the four-argument constructor
        // replaces it.
        mAllWorkQueues = ImmutableList.of(mMainQueueUrl);
    }

    public ClusterQueues(String clusterId, String mainQueueUrl, Collection<SlotCommandQueue> commandQueues, Collection<String> allWorkQueues)
    {
        this(clusterId, mainQueueUrl, commandQueues);

        // Stored as given, without copying and without a null check.
        mAllWorkQueues = allWorkQueues;
    }

    public String getMainQueueUrl()
    {
        return mMainQueueUrl;
    }

    public Collection<SlotCommandQueue> getSlotCommandQueues(InstanceGroupIdentifier instanceGroupIdentifier) throws NoSuchQueueException
    {
        // Builds a new list of the matching queues in stored order. An empty result becomes
        // NoSuchQueueException, so a returned collection always holds at least one queue.
        Collection<SlotCommandQueue> slotCommandQueues = new ArrayList<SlotCommandQueue>();

        for (SlotCommandQueue queue : mCommandQueues)
        {
            if (queue.isForInstanceGroup(instanceGroupIdentifier)) slotCommandQueues.add(queue);
        }

        if (slotCommandQueues.isEmpty()) throw new NoSuchQueueException("Unknown instance group " + instanceGroupIdentifier);

        return slotCommandQueues;
    }

    /**
     * Returns all of the queue URLs for this cluster
     *
     * @return the main queue URL followed by the URL of each slot command queue
     */
    public Collection<String> getAllQueueUrls()
    {
        // Sized for the main URL plus one entry per slot queue; with two slot queues the result
        // holds three URLs, main first.
        Collection<String> queueUrls = new ArrayList<String>(mCommandQueues.size() + 1);
        queueUrls.add(mMainQueueUrl);

        for (SlotCommandQueue slotCommandQueue : mCommandQueues)
        {
            queueUrls.add(slotCommandQueue.getUrl());
        }

        return queueUrls;
    }

    public String getClusterId()
    {
        return mClusterId;
    }

    @Override
    public String toString()
    {
        return "ClusterQueues{" +
                "mClusterId='" + mClusterId + '\'' +
                ", mMainQueueUrl='" + mMainQueueUrl + '\'' +
                ", mCommandQueues='" + mCommandQueues + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClusterQueues that = (ClusterQueues) o;

        // Command queues are compared as lists, so the same queues in a different order make the
        // objects unequal.
        if (!mMainQueueUrl.equals(that.mMainQueueUrl)) return false;
        if (!mCommandQueues.equals(that.mCommandQueues)) return false;
        return mClusterId.equals(that.mClusterId);
    }

    @Override
    public int hashCode()
    {
        int result = mMainQueueUrl.hashCode();
        result = 31 * result + mCommandQueues.hashCode();
        result = 31 * result + mClusterId.hashCode();
        return result;
    }
}
