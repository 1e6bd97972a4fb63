/*
 * Describes one status change for a job: a status code, an optional reason, a formatted timestamp
 * and two flags. Auto-detection is off, so only fields marked @JsonProperty are mapped. Code and
 * Reason are open enums: each keeps a table of its shared constants keyed by string. Their
 * @JsonCreator returns the shared instance for a known string and wraps any other string, and
 * their @JsonValue writes the bare string. StatusErrorReasonMapper picks which Reason to report
 * for an ErrorReason.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonValue;
import com.google.common.collect.ImmutableMap;
import com.lorbezo.platform.client.api.util.StatusDateFormatter;

import java.util.Calendar;

@JsonAutoDetect(
        fieldVisibility = JsonAutoDetect.Visibility.NONE
        , getterVisibility = JsonAutoDetect.Visibility.NONE
        , setterVisibility = JsonAutoDetect.Visibility.NONE
        , isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class JobStatus extends ApiModel {

    @JsonProperty("status")
    private Code mStatus;

    @JsonProperty("statusReason")
    private Reason mStatusReason;

    @JsonProperty("statusDate")
    private String mStatusDate;

    @JsonProperty("notify")
    private boolean mNotify;

    /**
     * Set only through preventDuplicates, which can turn it on but never off again.
     */
    @JsonProperty("preventDuplicates")
    private boolean mPreventDuplicates = false;

    /**
     * Stamps the current time at creation, so a status built without withStatusDate still carries
     * a date. A later withStatusDate replaces it.
     */
    public JobStatus() {
        withStatusDate(Calendar.getInstance());
    }

    public JobStatus withStatus(Code status) {
        this.mStatus = status;
        return this;
    }

    public JobStatus withReason(Reason statusReason) {
        this.mStatusReason = statusReason;
        return this;
    }

    /**
     * StatusDateFormatter turns the Calendar into a string at once, so only the formatted text is
     * kept and serialized.
     */
    public JobStatus withStatusDate(Calendar statusDate) {
        this.mStatusDate = StatusDateFormatter.format(statusDate);
        return this;
    }

    public JobStatus withNotify(boolean notify) {
        this.mNotify = notify;
        return this;
    }

    /**
     * Takes no argument. Once called, the flag stays true for this instance.
     */
    public JobStatus preventDuplicates() {
        this.mPreventDuplicates = true;
        return this;
    }

    public Code getStatus() {
        return mStatus;
    }

    public Reason getStatusReason() {
        return mStatusReason;
    }

    public String getStatusDate() {
        return mStatusDate;
    }

    /**
     * The constructor is private, so outside code gets instances only through the constants or
     * fromStatus.
     */
    public static final class Code {

        /**
         * These strings are the exact JSON values, including spaces as in "Waiting for Cluster",
         * and lookup is case-sensitive.
         */
        public static final Code UNKNOWN                = new Code("Unknown");

        public static final Code PENDING                = new Code("Pending");
        public static final Code QUEUED                 = new Code("Queued");
        public static final Code STARTED                = new Code("Started");
        public static final Code VALIDATED              = new Code("Validated");
        public static final Code EXECUTING              = new Code("Executing");
        public static final Code COMPLETED              = new Code("Completed");
        public static final Code STOPPING               = new Code("Stopping");
        public static final Code WAITING_FOR_CLUSTER    = new Code("Waiting for Cluster");
        public static final Code FORCE_STOP             = new Code("Force Stop");
        public static final Code WAITING_FOR_QUEUE      = new Code("Waiting for Queue");

        /**
         * Every Code constant is registered here so that fromStatus returns it by reference. A
         * constant left out would deserialize to a new instance, and reference comparisons against
         * it would fail. The order of the put calls has no effect on lookups.
         */
        private static final ImmutableMap<String, Code> KNOWN_VALUES = new ImmutableMap.Builder<String, Code>()
                .put(UNKNOWN.getStatus(), UNKNOWN)

                .put(PENDING.getStatus(), PENDING)
                .put(WAITING_FOR_QUEUE.getStatus(), WAITING_FOR_QUEUE)

                .put(QUEUED.getStatus(), QUEUED)

                .put(STARTED.getStatus(), STARTED)

                .put(VALIDATED.getStatus(), VALIDATED)

                .put(EXECUTING.getStatus(), EXECUTING)

                .put(COMPLETED.getStatus(), COMPLETED)

                .put(STOPPING.getStatus(), STOPPING)

                .put(WAITING_FOR_CLUSTER.getStatus(), WAITING_FOR_CLUSTER)

                .put(FORCE_STOP.getStatus(), FORCE_STOP)
                .build();

        private String mStatus;

        private Code(String status) {
            this.mStatus = status;
        }

        @JsonValue
        public String getStatus() {
            return mStatus;
        }

        /**
         * Example: "Executing" returns EXECUTING, but "executing" misses the case-sensitive lookup
         * and yields a new Code holding "executing". Code keeps Object's equals, so such an
         * instance never equals a constant.
         */
        @JsonCreator
        public static Code fromStatus(String status) {
            Code val = KNOWN_VALUES.get(status);
            return val != null ? val : new Code(status);
        }

        @Override
        public String toString() {
            return mStatus;
        }
    }

    /**
     * Works like Code, except the string form is a readable message, and that message is the exact
     * value exchanged in JSON.
     */
    public static final class Reason {

        public static final Reason UNABLE_TO_QUEUE                      = new Reason("Unable to add to queue");
        public static final Reason FAILED_VALIDATION                    = new Reason("Failed validation");
        public static final Reason JOB_EXECUTION_ERROR                  = new Reason("Error executing job");
        public static final Reason RESOURCE_LIMITATION                  = new Reason("Resource Limitation");
        public static final Reason SUCCESS                              = new Reason("Completed successfully");
        public static final Reason USER_DESTROYED                       = new Reason("User terminated");
        public static final Reason EXCEEDS_MAX_JOB_HOURS                = new Reason("Exceeds job walltime");
        public static final Reason OUT_OF_CREDIT                        = new Reason("Out of credit");
        public static final Reason MANUALLY_ENTERED                     = new Reason("Manually entered by an admin");
        public static final Reason RUN_FAILED                           = new Reason("A run failed");
        public static final Reason OUT_OF_USER_BUDGET                   = new Reason("Out of user budget");
        public static final Reason OUT_OF_COMPANY_BUDGET                = new Reason("Out of company budget");
        public static final Reason OUT_OF_PROJECT_BUDGET                = new Reason("Out of project budget");
        public static final Reason EXCEEDED_ADMIN_IMPOSED_USER_BUDGET   = new Reason("Exceeded admin imposed spending limit");
        public static final Reason ADMIN_REQUESTED                      = new Reason("Shutdown by an admin");
        public static final Reason CLUSTER_SHUTDOWN                     = new Reason("Cluster shutdown");
        public static final Reason EXCEEDED_MAX_RESTARTS                = new Reason("Exceeded max number of restarts");
        public static final Reason UNABLE_TO_PROCESS_COMPRESSED_FILE    = new Reason("Unable to process compressed file");

        /**
         * Every Reason constant is listed so that fromMessage returns it by reference.
         * ImmutableMap.Builder.build throws at class load if two constants share a message.
         */
        private static final ImmutableMap<String, Reason> KNOWN_VALUES = new ImmutableMap.Builder<String, Reason>()
                .put(UNABLE_TO_QUEUE.getMessage(), UNABLE_TO_QUEUE)
                .put(FAILED_VALIDATION.getMessage(), FAILED_VALIDATION)
                .put(JOB_EXECUTION_ERROR.getMessage(), JOB_EXECUTION_ERROR)
                .put(RESOURCE_LIMITATION.getMessage(), RESOURCE_LIMITATION)
                .put(SUCCESS.getMessage(), SUCCESS)
                .put(USER_DESTROYED.getMessage(), USER_DESTROYED)
                .put(EXCEEDS_MAX_JOB_HOURS.getMessage(), EXCEEDS_MAX_JOB_HOURS)
                .put(OUT_OF_CREDIT.getMessage(), OUT_OF_CREDIT)
                .put(MANUALLY_ENTERED.getMessage(), MANUALLY_ENTERED)
                .put(RUN_FAILED.getMessage(), RUN_FAILED)
                .put(OUT_OF_USER_BUDGET.getMessage(), OUT_OF_USER_BUDGET)
                .put(OUT_OF_COMPANY_BUDGET.getMessage(), OUT_OF_COMPANY_BUDGET)
                .put(OUT_OF_PROJECT_BUDGET.getMessage(), OUT_OF_PROJECT_BUDGET)
                .put(EXCEEDED_ADMIN_IMPOSED_USER_BUDGET.getMessage(), EXCEEDED_ADMIN_IMPOSED_USER_BUDGET)
                .put(ADMIN_REQUESTED.getMessage(), ADMIN_REQUESTED)
                .put(CLUSTER_SHUTDOWN.getMessage(), CLUSTER_SHUTDOWN)
                .put(EXCEEDED_MAX_RESTARTS.getMessage(), EXCEEDED_MAX_RESTARTS)
                .put(UNABLE_TO_PROCESS_COMPRESSED_FILE.getMessage(), UNABLE_TO_PROCESS_COMPRESSED_FILE)
                .build();

        private final String mMessage;

        private Reason(String message) {
            this.mMessage = message;
        }

        @JsonValue
        public String getMessage() {
            return mMessage;
        }

        /**
         * An unknown message becomes a new instance holding the given text, so a reason this class
         * has no constant for still round-trips unchanged through getMessage.
         */
        @JsonCreator
        public static Reason fromMessage(String message) {
            Reason val = KNOWN_VALUES.get(message);
            return val != null ? val : new Reason(message);
        }

        @Override
        public String toString() {
            return mMessage;
        }
    }

    public static final class StatusErrorReasonMapper {
        private static final ImmutableMap<ErrorReason, Reason> MAPPINGS =
                new ImmutableMap.Builder<ErrorReason, Reason>()
                        .put(ErrorReason.INVALID_COMPRESSED_INPUT_FILE, Reason.UNABLE_TO_PROCESS_COMPRESSED_FILE)
                        .put(ErrorReason.NO_FREE_DISK_SPACE, Reason.UNABLE_TO_PROCESS_COMPRESSED_FILE)
                        .build();

        /**
         * Example: NO_FREE_DISK_SPACE and INVALID_COMPRESSED_INPUT_FILE both map to
         * UNABLE_TO_PROCESS_COMPRESSED_FILE. Any other ErrorReason falls back to
         * JOB_EXECUTION_ERROR.
         */
        public static Reason map(final ErrorReason errorReason) {
            return MAPPINGS.getOrDefault(errorReason, Reason.JOB_EXECUTION_ERROR);
        }
    }
}
