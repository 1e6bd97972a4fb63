/*
 * Holds a named boolean flag filled from JSON only through its annotated name and value fields,
 * because field, getter and setter auto-detection is switched off. Equality and hashing use just
 * the name, so same-named flags with different values are equal, and mName must be non-null for
 * equals to work.
 */
package com.lorbezo.platform.client.api.model;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lorbezo.platform.Entity;

import java.util.List;
import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.NONE,
		getterVisibility = JsonAutoDetect.Visibility.NONE,
		setterVisibility = JsonAutoDetect.Visibility.NONE,
		isGetterVisibility = JsonAutoDetect.Visibility.NONE)
public class DjangoFlag implements Entity
{
	private static final Logger LOG = LoggerFactory.getLogger(DjangoFlag.class);

	/**
	 * Takes the first flag with that name, so every listed flag needs a non-null name. A miss logs
	 * a warning and yields a new disabled flag, so an empty list still returns a non-null flag.
	 */
	public static DjangoFlag getFlag(String name, List<DjangoFlag> flags) {
		Optional<DjangoFlag> flagOptional = flags.stream()
				.filter(flag -> flag.getName().equals(name)).findFirst();

		if (!flagOptional.isPresent()) {
			LOG.warn("DjangoFlag with name {} - missing!", name);
		}

		return flagOptional.orElse(DjangoFlag.withName(name));
	}

	@JsonProperty("name")
	private String mName;

	/**
	 * Defaults to false, so a JSON document without a value reads as disabled.
	 */
	@JsonProperty("value")
	private boolean mState = false;

	public DjangoFlag() {
	}

	public DjangoFlag(String name, boolean state) {
		mName = name;
		mState = state;
	}

	public static DjangoFlag withName(String name) {
		return new DjangoFlag(name, false);
	}

	public boolean isEnabled() {
		return mState;
	}

	public boolean isDisabled() {
		return !mState;
	}
	public String getName() {
		return mName;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		DjangoFlag that = (DjangoFlag) o;
		return mName.equals(that.mName);
	}

	@Override
	public int hashCode() {
		return Objects.hash(mName);
	}

	@Override
	public String toString() {
		return "DjangoFlag{" +
				"mName='" + mName + '\'' +
				", mState=" + mState +
				'}';
	}
}
