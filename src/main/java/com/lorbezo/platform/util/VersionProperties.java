/*
 * Holds a build's version numbers, full and short commit ids, and build timestamp, either loaded
 * from a properties resource or passed in directly. The constructor rejects negative numbers and
 * null or empty strings, so every field is set and non-null afterwards. toString gives
 * "major.minor.patch", and getFullVersion appends the short commit id. Ordering compares the
 * numbers first and then the timestamp text.
 */
package com.lorbezo.platform.util;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Properties related to the build version of the system.
 */
public class VersionProperties implements Comparable<VersionProperties> {
    private static final Logger LOG = LoggerFactory.getLogger(VersionProperties.class);
    private final int mMajor;
    private final int mMinor;
    private final int mPatch;
    private final String mCommitId;
    private final String mCommitIdShort;
    private final String mBuildTimestamp;

    /**
     * Throws IllegalArgumentException for any negative number or any null or empty string.
     */
    public VersionProperties(int major, int minor, int patch, String commitId,
        String commitIdShort, String buildTimestamp) {
        Preconditions.checkArgument(major >= 0);
        Preconditions.checkArgument(minor >= 0);
        Preconditions.checkArgument(patch >= 0);
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commitId));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(commitIdShort));
        Preconditions.checkArgument(!Strings.isNullOrEmpty(buildTimestamp));
        mMajor = major;
        mMinor = minor;
        mPatch = patch;
        mCommitId = commitId;
        mCommitIdShort = commitIdShort;
        mBuildTimestamp = buildTimestamp;
    }

    /**
     * The path is resolved as a class resource, relative to this class's package unless it starts
     * with "/". A missing or non-integer major, minor or patch value throws NumberFormatException.
     * A missing commitId, commitIdShort or buildTimestamp fails the constructor's checks. The
     * stream is closed by the try-with-resources block.
     */
    public static VersionProperties fromResource(String resourcePath) throws IOException {
        Properties props = new Properties();
        try (InputStream in = VersionProperties.class.getResourceAsStream(resourcePath)) {
            props.load(in);
            return new VersionProperties(Integer.parseInt(props.getProperty("major")),
                                         Integer.parseInt(props.getProperty("minor")),
                                         Integer.parseInt(props.getProperty("patch")),
                                         props.getProperty("commitId"), props.getProperty("commitIdShort"),
                                         props.getProperty("buildTimestamp"));
        }
    }


    public int major() {
        return mMajor;
    }

    public int minor() {
        return mMinor;
    }

    public int patch() {
        return mPatch;
    }

    public String commitId() {
        return mCommitId;
    }

    public String commitIdShort() {
        return mCommitIdShort;
    }

    public String buildTimestamp() {
        return mBuildTimestamp;
    }

    /**
     * Returns a version string ("major.minor.patch").
     *
     * @return The three-part version number.
     */
    @Override
    public String toString() {
        return String.format("%s.%s.%s", major(), minor(), patch());
    }

    public String getFullVersion() {
        // For example, 2.5.1 with short commit id abc1234 gives "2.5.1-abc1234".
        return String.format("%s.%s.%s-%s", major(), minor(), patch(), commitIdShort());
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        VersionProperties that = (VersionProperties) o;
        // All six fields must match, with the three strings compared ignoring case.
        return mMajor == that.mMajor &&
                mMinor == that.mMinor &&
                mPatch == that.mPatch &&
                mCommitId.equalsIgnoreCase(that.mCommitId) &&
                mCommitIdShort.equalsIgnoreCase(that.mCommitIdShort) &&
                mBuildTimestamp.equalsIgnoreCase(that.mBuildTimestamp);
    }

    @Override
    public int hashCode() {
        return Objects.hash(mMajor, mMinor, mPatch, mCommitId, mCommitIdShort, mBuildTimestamp);
    }

    @Override
    public int compareTo(VersionProperties other) {
        int comparison;
        // Numbers are compared as integers, so 1.2.3 sorts before 1.10.0, unlike plain string
        // comparison.
        comparison = Integer.compare(mMajor, other.mMajor);
        if (comparison != 0) {
            return comparison;
        }
        comparison = Integer.compare(mMinor, other.mMinor);
        if (comparison != 0) {
            return comparison;
        }
        comparison = Integer.compare(mPatch, other.mPatch);
        if (comparison != 0) {
            return comparison;
        }
        // Ties on all three numbers are broken by comparing the timestamp strings character by
        // character. Commit ids are ignored, so two objects can compare as 0 without being equal.
        return mBuildTimestamp.compareTo(other.mBuildTimestamp);
    }
}
