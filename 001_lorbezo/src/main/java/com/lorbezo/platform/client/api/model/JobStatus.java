/*
 * Models a job status update sent as JSON: a status code, an optional reason, a formatted
 * timestamp and flags for notification and duplicate prevention. The constructor stamps the
 * current time, and the fluent with-methods let callers set or override each part before
 * serializing. Code and Reason act as open enumerations. When JSON is read, known text is looked
 * up to give the matching constant, and any other text is still accepted as a new instance instead
 * of failing.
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
        fieldVisibility = JsonAutoDetect.Visibility.NONE,
        getterVisibility = JsonAutoDetect.Visibility.NONE,
        setterVisibility = JsonAutoDetect.Visibility.NONE,
        isGetterVisibility = JsonAutoDetect.Visibility.NONE
)
public class JobStatus extends ApiModel {

    @JsonProperty("status")
    private Code mStatus;

    @JsonProperty("statusReason")
    private Reason mStatusReason;

    @JsonProperty("statusDate")
    private String mStatusDate;

    /**
     * Defaults to false and changes only through withNotify.
     */
    @JsonProperty("notify")
    private boolean mNotify;

    /**
     * Once preventDuplicates has been called, no method turns this flag back off.
     */
    @JsonProperty("preventDuplicates")
    private boolean mPreventDuplicates = false;

    /**
     * Every new status carries the moment it was created; call withStatusDate afterwards to
     * replace that time.
     */
    public JobStatus() {
        withStatusDate(Calendar.getInstance());
    }

    public JobStatus withStatus(Code status) {
        mStatus = status;
        return this;
    }

    public JobStatus withReason(Reason statusReason) {
        mStatusReason = statusReason;
        return this;
    }

    /**
     * Formats the Calendar into a string at once, so later changes to the Calendar object do not
     * affect the stored date.
     */
    public JobStatus withStatusDate(Calendar statusDate) {
        mStatusDate = StatusDateFormatter.format(statusDate);
        return this;
    }

    public JobStatus withNotify(boolean notify) {
        mNotify = notify;
        return this;
    }

    public JobStatus preventDuplicates() {
        mPreventDuplicates = true;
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

    // Known job statuses; unknown values are still accepted as new instances
    public static final class Code {
        // @formatter:off
        public static final Code UNKNOWN                = new Code("Unknown");
        /**
         * Each constant's text serves both as its JSON form and as its key in KNOWN_VALUES.
         */
        public static final Code PENDING                = new Code("Pending");
        public static final Code QUEUED                 = new Code("Queued");
        public static final Code STARTED                = new Code("Started");
        public static final Code VALIDATED              = new Code("Validated");
        public static final Code EXECUTING              = new Code("Executing");
        public static final Code COMPLETED              = new Code("Completed");
        public static final Code STOPPING               = new Code("Stopping");
        public static final Code WAITING_FOR_CLUSTER    = new Code("Waiting for Cluster");

        /**
         * Declared after the constants because static fields initialize in source order. If it
         * were placed above them, the builder would receive null constants, which Guava's
         * ImmutableMap rejects, and class loading would fail. The builder also rejects duplicate
         * keys, so two constants with the same text would fail the same way.
         */
        private static final ImmutableMap<String, Code> KNOWN_VALUES =
                ImmutableMap.<String, Code>builder()
                        .put(UNKNOWN.getStatus(), UNKNOWN)
                        .put(PENDING.getStatus(), PENDING)
                        .put(QUEUED.getStatus(), QUEUED)
                        .put(STARTED.getStatus(), STARTED)
                        .put(VALIDATED.getStatus(), VALIDATED)
                        .put(EXECUTING.getStatus(), EXECUTING)
                        .put(COMPLETED.getStatus(), COMPLETED)
                        .put(STOPPING.getStatus(), STOPPING)
                        .put(WAITING_FOR_CLUSTER.getStatus(), WAITING_FOR_CLUSTER)
                        .build();
        // @formatter:on

        private String mStatus;
        /**
         * Private, so instances come only from the constants and from fromStatus.
         */
        private Code(String status) {
            mStatus = status;
        }

        /**
         * Serializes the code as its plain text; for example, Code.QUEUED becomes "Queued".
         */
        @JsonValue
        public String getStatus() {
            return mStatus;
        }

        /**
         * Known text returns the shared constant, so comparing with == against a constant works
         * after deserializing. Unknown text such as "Archived" yields a new Code on every call.
         * Code does not override equals, so two unknown codes with the same text are not equal.
         */
        @JsonCreator
        public static Code fromStatus(String status) {
            Code code = KNOWN_VALUES.get(status);
            if (code != null) {
                return code;
            }
            return new Code(status);
        }
    }

    /**
     * Uses the same open-enumeration pattern as Code, keyed by a human-readable message instead of
     * a status word.
     */
    public static final class Reason {
        // @formatter:off
        public static final Reason UNABLE_TO_QUEUE                  = new Reason("Unable to add to queue");
        public static final Reason FAILED_VALIDATION                = new Reason("Failed validation");
        public static final Reason JOB_EXECUTION_ERROR              = new Reason("Error executing job");
        public static final Reason SUCCESS                          = new Reason("Completed successfully");
        public static final Reason USER_DESTROYED                   = new Reason("User terminated");
        public static final Reason EXCEEDS_MAX_JOB_HOURS            = new Reason("Exceeds max job hours");
        public static final Reason OUT_OF_CREDIT                    = new Reason("Out of credit");
        public static final Reason MANUALLY_ENTERED                 = new Reason("Manually entered by an admin");
        public static final Reason RUN_FAILED                       = new Reason("A run failed");
        public static final Reason OUT_OF_USER_BUDGET               = new Reason("Out of user budget");
        public static final Reason OUT_OF_COMPANY_BUDGET            = new Reason("Out of company budget");
        public static final Reason OUT_OF_PROJECT_BUDGET            = new Reason("Out of project budget");
        public static final Reason EXCEEDED_ADMIN_IMPOSED_USER_BUDGET
                                                                      = new Reason("Exceeded admin imposed spending limit");
        public static final Reason ADMIN_REQUESTED                  = new Reason("Shutdown by an admin");
        public static final Reason CLUSTER_SHUTDOWN                 = new Reason("Cluster shutdown");

        /**
         * Built after the constants, for the same initialization-order reason as Code's map.
         */
        private static final ImmutableMap<String, Reason> KNOWN_VALUES =
                ImmutableMap.<String, Reason>builder()
                        .put(UNABLE_TO_QUEUE.getMessage(), UNABLE_TO_QUEUE)
                        .put(FAILED_VALIDATION.getMessage(), FAILED_VALIDATION)
                        .put(JOB_EXECUTION_ERROR.getMessage(), JOB_EXECUTION_ERROR)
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
                        .build();
        // @formatter:on

        private final String mMessage;
        private Reason(String message) {
            mMessage = message;
        }

        /**
         * The message text is the whole JSON form; for example, SUCCESS serializes as "Completed
         * successfully".
         */
        @JsonValue
        public String getMessage() {
            return mMessage;
        }

        /**
         * Returns the shared constant for a known message, otherwise a new Reason carrying the
         * text as received. The lookup is case-sensitive: "Out of credit" maps to OUT_OF_CREDIT,
         * while "out of credit" becomes a new instance.
         */
        @JsonCreator
        public static Reason fromMessage(String message) {
            Reason reason = KNOWN_VALUES.get(message);
            if (reason != null) {
                return reason;
            }
            return new Reason(message);
        }
    }
}
