/*
 * Identifies a run to the API by job, external id, parent, display order and raw type code. The
 * private no-argument constructor serves deserialization. The public constructor writes the same
 * external id into both externalId and id. The type stays a plain int and is not mapped to
 * Run.Type.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RunIdentifier {

	@JsonProperty("jobId")
	private String mEncodedJobId;

	// Always set externalId and id to the same value.
	@JsonProperty("externalId")
	private String mExternalId;

	@JsonProperty("id")
	private String mId;

	@JsonProperty("parent")
	private String mParentExternalId;

	@JsonProperty("displayOrder")
	private int mDisplayOrder;

	@JsonProperty("type")
	private int mRunType;

	private RunIdentifier() {
	}

	public RunIdentifier(String encodedJobId, String externalId, String parentExternalId, int displayOrder, int runType) {
		mEncodedJobId = encodedJobId;
		mExternalId = externalId;
		mId = externalId;
		mParentExternalId = parentExternalId;
		mDisplayOrder = displayOrder;
		mRunType = runType;
	}
}
