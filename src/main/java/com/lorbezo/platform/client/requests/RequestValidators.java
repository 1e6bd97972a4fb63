/*
 * Checks objects before create requests are built and throws IllegalArgumentException at the first
 * rule broken. A remote object needs a non-blank file name and a type. Output and checkpoint
 * archive files must also have exactly the expected type, and a child run needs a non-blank parent
 * external id.
 */
package com.lorbezo.platform.client.requests;

import com.lorbezo.platform.client.api.model.RemoteObject;
import com.lorbezo.platform.client.api.model.RemoteObjectType;
import com.lorbezo.platform.client.api.model.Run;

import org.apache.commons.lang.StringUtils;

/**
 * Checks the objects of the create requests before they are sent.
 */
final class RequestValidators {

    private RequestValidators() {
    }

    static void validateCreateRemoteObject(RemoteObject remoteObject) {
        // isBlank treats null, empty and whitespace-only names as blank, so a name of " " fails
        // here.
        if (StringUtils.isBlank(remoteObject.getFileName())) {
            throw new IllegalArgumentException("The file has no name");
        }
        if (remoteObject.getType() == null) {
            throw new IllegalArgumentException("The file " + remoteObject.getFileName() + " has no type");
        }
    }

    static void validateCreateOutputFile(RemoteObject remoteObject) {
        validateType(remoteObject, RemoteObjectType.OUTPUT_FILE);
    }

    static void validateCreateCheckpointArchiveFile(RemoteObject remoteObject) {
        validateType(remoteObject, RemoteObjectType.CHECKPOINT_ARCHIVE);
    }

    static void validateCreateChildRun(Run run) {
        if (StringUtils.isBlank(run.getParentExternalId())) {
            throw new IllegalArgumentException("The child run has no parent run");
        }
    }

    private static void validateType(RemoteObject remoteObject, RemoteObjectType type) {
        // The base checks run first, so a file with no type fails with "has no type" rather than
        // "is not of type".
        validateCreateRemoteObject(remoteObject);
        // The type is compared by reference.
        if (remoteObject.getType() != type) {
            throw new IllegalArgumentException("The file " + remoteObject.getFileName() + " is not of type " + type);
        }
    }
}
