/*
 * Interface for five configuration strings, with a default check that every one of them is set.
 */
package com.lorbezo.platform.client.api.model;

import java.util.stream.Stream;

import org.apache.commons.lang.StringUtils;

public interface OracleClientConfiguration {

  String getUserOcid();

  String getFingerprint();

  String getPrivateKey();

  String getTenancyOcid();

  String getDefaultRegion();

  /**
   * StringUtils.isEmpty treats null and "" as missing but not whitespace, so " " passes; any
   * single missing value makes this false.
   */
  default boolean isPopulated() {
    return Stream
        .of(getUserOcid(), getFingerprint(), getPrivateKey(), getTenancyOcid(), getDefaultRegion())
        .noneMatch(StringUtils::isEmpty);
  }
}
