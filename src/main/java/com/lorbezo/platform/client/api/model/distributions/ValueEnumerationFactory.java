/*
 * Builds an enumeration from a type name and a JSON settings string. It resolves the class in this
 * package, deserializes the settings into it, and calls reset. getType reverses the naming.
 */
package com.lorbezo.platform.client.api.model.distributions;

import com.lorbezo.platform.Serializer;

import java.io.IOException;

import org.apache.commons.lang.StringUtils;

public final class ValueEnumerationFactory {

  private final static String PACKAGE_NAME = ValueEnumerationFactory.class.getPackage().getName();

  private ValueEnumerationFactory() { }

  public static ValueEnumeration createEnumeration(String type, String settings) {
    if (StringUtils.isEmpty(type)) {
      return null;
    }
    // For the type Normal, the class name is this package plus NormalValueEnumeration; the match
    // is case sensitive.
    String className = String.format("%s.%sValueEnumeration", PACKAGE_NAME, type);
    try {
      Class<? extends ValueEnumeration> generator = Class.forName(className).asSubclass(ValueEnumeration.class);
      ValueEnumeration enumeration = Serializer.INSTANCE.readValue(settings, generator);
      // Deserialized instances have no iterator or distribution yet, so reset must run before use.
      enumeration.reset();
      return enumeration;
    } catch (ClassNotFoundException e) {
      throw new IllegalArgumentException("unknown type: " + type, e);
    } catch (IOException e) {
      throw new IllegalArgumentException(e);
    }
  }

  public static String getType(ValueEnumeration valueEnumeration) {
    // For example, LinspaceValueEnumeration gives Linspace.
    return valueEnumeration.getClass().getSimpleName().replaceAll("ValueEnumeration", "");
  }
}
