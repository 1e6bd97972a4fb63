/*
 * Base for the transfer models, giving each a JSON form through the shared Serializer. toString
 * and toJson write the object, and fromJson reads a string back into a requested class.
 */
package com.lorbezo.platform.transfer.models;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.lorbezo.platform.Entity;
import com.lorbezo.platform.Serializer;

import java.io.IOException;

public class TransferModel implements Entity
{
  @Override
  public String toString() {
    return toJson();
  }

  public String toJson() {
    try
    {
      return Serializer.INSTANCE.writeValueAsString(this);
    } catch (JsonProcessingException e)
    {
      // toString() would serialize again and recurse
      throw new IllegalArgumentException("Bad json: " + super.toString(), e);
    }
  }

  public static <T extends TransferModel> T fromJson(Class<T> cls, String json) {
    try
    {
      return Serializer.INSTANCE.readValue(json, cls);
    } catch (IOException e)
    {
      // Parse failures become IllegalArgumentException carrying the full input and the target
      // class name.
      throw new IllegalArgumentException(json + " did not serialize as " + cls.getName(), e);
    }
  }
}
