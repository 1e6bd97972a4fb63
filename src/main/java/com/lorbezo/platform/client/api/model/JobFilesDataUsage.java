/*
 * Carries a job's file totals, a double size labelled in MiB and a long file count, as a JSON
 * value that only its constructor or Jackson sets, compared on both numbers.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

public final class JobFilesDataUsage extends ApiModel {
    @JsonProperty("totalMiB")
    private double mTotalMiB;

    @JsonProperty("totalFileCount")
    private long mTotalFileCount;

    @SuppressWarnings("UnusedDeclaration")
    private JobFilesDataUsage() {
    }

    public JobFilesDataUsage(double totalMiB, long totalFileCount) {
        mTotalMiB = totalMiB;
        mTotalFileCount = totalFileCount;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        JobFilesDataUsage that = (JobFilesDataUsage) o;
        // Compares the doubles with ==, so a total of 1.5 matches only another 1.5, and the file
        // counts must match exactly.
        return this.mTotalMiB == that.mTotalMiB &&
                this.mTotalFileCount == that.mTotalFileCount;
    }

    @Override
    public int hashCode() {
        return Objects.hash(mTotalMiB, mTotalFileCount);
    }

    @Override
    public String toString() {
        // Shows both totals, for example JobFilesDataUsage{mTotalMiB=1.5, mTotalFileCount=3}.
        return "JobFilesDataUsage{" +
                "mTotalMiB=" + mTotalMiB +
                ", mTotalFileCount=" + mTotalFileCount +
                '}';
    }
}
