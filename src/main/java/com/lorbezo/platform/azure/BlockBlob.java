/*
 * Adapts an Azure SDK CloudBlockBlob to the Blob base class. Each method forwards to the SDK and
 * rethrows its checked StorageException, URISyntaxException or IOException as AzureException. The
 * overloads that take only request options fill in an empty access condition and a new
 * OperationContext, then reuse the full overload. Data can be written as staged blocks, through an
 * output stream or as text, and copies can be started from another block blob or from a file share
 * file.
 */
package com.lorbezo.platform.azure;

import com.microsoft.azure.storage.AccessCondition;
import com.microsoft.azure.storage.OperationContext;
import com.microsoft.azure.storage.StorageException;
import com.microsoft.azure.storage.blob.BlobOutputStream;
import com.microsoft.azure.storage.blob.BlobRequestOptions;
import com.microsoft.azure.storage.blob.BlockEntry;
import com.microsoft.azure.storage.blob.BlockListingFilter;
import com.microsoft.azure.storage.blob.CloudBlockBlob;
import com.microsoft.azure.storage.file.CloudFile;

import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.util.ArrayList;

public class BlockBlob extends Blob {

    /**
     * The wrapped SDK blob. Every operation here acts on it, and getBlob exposes it to the base
     * class.
     */
    private final CloudBlockBlob mBlob;

    public BlockBlob(CloudBlockBlob blob) {
        mBlob = blob;
    }

    /**
     * Returns the string produced by the SDK's startCopy. The copy continues on the server after
     * this returns.
     */
    public String startCopy(CloudBlockBlob sourceBlob) {
        try {
            return mBlob.startCopy(sourceBlob);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * The two access conditions guard the source and the destination separately, so the copy can
     * depend on, for example, an ETag of either one.
     */
    public String startCopy(CloudBlockBlob sourceBlob, AccessCondition sourceAccessCondition, AccessCondition destinationAccessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return mBlob.startCopy(sourceBlob, sourceAccessCondition, destinationAccessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Copies from an Azure Files CloudFile instead of a blob. The error handling is the same as
     * for the blob overloads.
     */
    public String startCopy(CloudFile sourceFile) {
        try {
            return mBlob.startCopy(sourceFile);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    public String startCopy(CloudFile sourceFile, AccessCondition sourceAccessCondition, AccessCondition destinationAccessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return mBlob.startCopy(sourceFile, sourceAccessCondition, destinationAccessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (URISyntaxException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Commits blocks already staged with uploadBlock. Under Azure block blob rules, staged blocks
     * do not become part of the blob content until they are listed in a commit.
     */
    public void commitBlockList(Iterable<BlockEntry> blockList) {
        try {
            mBlob.commitBlockList(blockList);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public void commitBlockList(Iterable<BlockEntry> blockList, BlobRequestOptions options) {
        // An empty access condition places no precondition on the commit.
        commitBlockList(blockList, AccessCondition.generateEmptyCondition(), options, new OperationContext());
    }

    public void commitBlockList(Iterable<BlockEntry> blockList, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            mBlob.commitBlockList(blockList, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Returns the SDK's list of block entries for the blob.
     */
    public ArrayList<BlockEntry> downloadBlockList() {
        try {
            return mBlob.downloadBlockList();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public ArrayList<BlockEntry> downloadBlockList(BlockListingFilter blockListingFilter, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return mBlob.downloadBlockList(blockListingFilter, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Stream writes and failures that happen after the stream is opened are not wrapped by this
     * method.
     */
    public BlobOutputStream openOutputStream() {
        try {
            return mBlob.openOutputStream();
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    public BlobOutputStream openOutputStream(AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return mBlob.openOutputStream(accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Stages one block under the given ID, reading length bytes from the stream. The block stays
     * uncommitted until commitBlockList names it.
     */
    public void uploadBlock(String blockId, InputStream sourceStream, long length) {
        try {
            mBlob.uploadBlock(blockId, sourceStream, length);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void uploadBlock(String blockId, InputStream sourceStream, long length, BlobRequestOptions options) {
        // Delegates to the full overload with an empty condition and a new OperationContext, so it
        // behaves the same as the other options-only overloads.
        uploadBlock(blockId, sourceStream, length, AccessCondition.generateEmptyCondition(), options, new OperationContext());
    }

    public void uploadBlock(String blockId, InputStream sourceStream, long length, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            mBlob.uploadBlock(blockId, sourceStream, length, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Replaces the blob content with the text, using the SDK's default encoding.
     */
    public void uploadText(String content) {
        try {
            mBlob.uploadText(content);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public void uploadText(String content, String charsetName, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            mBlob.uploadText(content, charsetName, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Reads the whole blob into a String using the SDK's default encoding.
     */
    public String downloadText() {
        try {
            return mBlob.downloadText();
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    public String downloadText(String charsetName, AccessCondition accessCondition, BlobRequestOptions options, OperationContext opContext) {
        try {
            return mBlob.downloadText(charsetName, accessCondition, options, opContext);
        } catch (StorageException e) {
            throw new AzureException(e);
        } catch (IOException e) {
            throw new AzureException(e);
        }
    }

    /**
     * Narrows the overridden getBlob to return the wrapped CloudBlockBlob itself.
     */
    @Override
    protected CloudBlockBlob getBlob() {
        return mBlob;
    }
}
