package com.lorbezo.platform.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Objects;
import com.lorbezo.platform.Entity;

import java.util.Optional;

/**
 * RemoteConnector configuration
 */
@JsonAutoDetect(
		fieldVisibility = Visibility.NONE,
		getterVisibility = Visibility.NONE,
		setterVisibility = Visibility.NONE,
		isGetterVisibility = Visibility.NONE
)
public class RceConnector implements Entity {

	/**
	 * Only JsonProperty fields are serialized; the plain getters and setters are invisible to
	 * Jackson.
	 */
	@JsonProperty("url")
	private String mUrl;
	
	/**
	 * Used by Jackson only; every field starts null.
	 */
	private RceConnector() {}

	/**
	 * Storage is not taken here and stays null until setStorage is called.
	 */
	public RceConnector(String url, String instanceType, String region, String image, String externalId) {
		mUrl = url;
		mInstanceType = instanceType;
		mRegion = region;
		mImage = image;
		mExternalId = externalId;
	}


	@JsonProperty("instanceType")
	private String mInstanceType = null;

	@JsonProperty("region")
	private String mRegion;

	@JsonProperty("image")
	private String mImage;

	@JsonProperty("externalId")
	private String mExternalId;

	@JsonProperty("storage")
	private RceConnectorStorage mStorage = null;

	/**
	 * Get url
	 * @return url
	 **/
	public String getUrl() {
		return mUrl;
	}

	/**
	 * Set url
	 **/
	public void setUrl(String url) {
		mUrl = url;
	}


	/**
	 * vCPU virtual machine size
	 * @return instanceType
	 **/
	public String getInstanceType() {
		return mInstanceType;
	}

	/**
	 * vCPU virtual machine size
	 **/
	public void setInstanceType(String instanceType) {
		mInstanceType = instanceType;
	}

	/**
	 * region to create a connector in
	 * @return region
	 **/
	public String getRegion() {
		return mRegion;
	}

	/**
	 * region to create a connector in
	 **/
	public void setRegion(String region) {
		mRegion = region;
	}

	/**
	 * platform image for the connector VM
	 * @return image
	 **/
	public String getImage() {
		return mImage;
	}

	/**
	 * platform image for the connector VM
	 **/
	public void setImage(String image) {
		mImage = image;
	}

	/**
	 * external Id of the connector
	 * @return externalId
	 **/
	public String getExternalId() {
		return mExternalId;
	}

	/**
	 * external Id of the connector
	 **/
	public void setExternalId(String externalId) {
		mExternalId = externalId;
	}

	/**
	 * Get storage
	 * @return storage
	 **/
	public Optional<RceConnectorStorage> getStorage() {
		// A null field comes back as an empty Optional rather than null.
		return Optional.ofNullable(mStorage);
	}

	/**
	 * Set storage
	 **/
	public void setStorage(RceConnectorStorage storage) {
		mStorage = storage;
	}


	/**
	 * All six fields take part, null-safe through Guava's Objects.equal. Comparing storage relies
	 * on RceConnectorStorage.equals.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof RceConnector)) {
			return false;
		}
		RceConnector connector = (RceConnector) o;
		return Objects.equal(mUrl, connector.mUrl) &&
				Objects.equal(mInstanceType, connector.mInstanceType) &&
				Objects.equal(mRegion, connector.mRegion) &&
				Objects.equal(mImage, connector.mImage) &&
				Objects.equal(mExternalId, connector.mExternalId) &&
				Objects.equal(mStorage, connector.mStorage);
	}

	/**
	 * Hashes the same fields as equals, in the same order.
	 */
	@Override
	public int hashCode() {
		return Objects.hashCode(mUrl, mInstanceType, mRegion, mImage, mExternalId, mStorage);
	}

	@Override
	public String toString() {
		return "RceConnector{" +
				"mUrl='" + mUrl + '\'' +
				", mInstanceType='" + mInstanceType + '\'' +
				", mRegion='" + mRegion + '\'' +
				", mImage='" + mImage + '\'' +
				", mExternalId='" + mExternalId + '\'' +
				", mStorage='" + mStorage + '\'' +
				'}';
	}
}
