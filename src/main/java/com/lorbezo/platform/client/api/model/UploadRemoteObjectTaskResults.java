/*
 * Result models for the UploadRemoteObject cluster task. Write is built by the client with the id
 * of a file. Read is filled from JSON and exposes the full remote object. The outer class's
 * private constructor passes the fixed task type to ClusterTaskResults, and only these nested
 * classes can call it.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Objects;

/**
 * The results model for remote object upload task.
 */
public abstract class UploadRemoteObjectTaskResults extends ClusterTaskResults {

    private static final String TYPE = "UploadRemoteObject";

    /**
     * Private, so only the nested Write and Read classes can extend this class, and every instance
     * reports the type "UploadRemoteObject".
     */
    private UploadRemoteObjectTaskResults() {
        super(TYPE);
    }

    /**
     * The results model for uploading a remote object to the server.
     */
    public static final class Write extends UploadRemoteObjectTaskResults {

        @JsonProperty("file")
        private SavedRemoteObjectReference mRemoteObject;

        private Write() {
        }

        /**
         * Wraps the given file id in a SavedRemoteObjectReference, which is serialised under
         * "file".
         */
        public Write(String fileId) {
            mRemoteObject = new SavedRemoteObjectReference(fileId);
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Write)) return false;
            if (!super.equals(o)) return false;
            Write write = (Write) o;
            return Objects.equals(mRemoteObject, write.mRemoteObject);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), mRemoteObject);
        }
    }

    /**
     * The results model for reading a remote object from the server.
     */
    public static final class Read extends UploadRemoteObjectTaskResults {

        /**
         * Populated only from JSON, because the sole constructor takes no arguments and does not
         * set this field.
         */
        @JsonProperty("file")
        private SavedRemoteObject mRemoteObject;

        private Read() {
        }

        public SavedRemoteObject getRemoteObject() {
            return mRemoteObject;
        }

        /**
         * Requires the superclass state to match as well as the remote object, which may be null
         * on both sides.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof Read)) return false;
            if (!super.equals(o)) return false;
            Read read = (Read) o;
            return Objects.equals(mRemoteObject, read.mRemoteObject);
        }

        @Override
        public int hashCode() {
            return Objects.hash(super.hashCode(), mRemoteObject);
        }

        @Override
        public String toString() {
            return "Read{" +
                    "mRemoteObject=" + mRemoteObject +
                    '}';
        }
    }
}
