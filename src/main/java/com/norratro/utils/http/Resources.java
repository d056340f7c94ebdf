/*
 * Loads named resources through one shared, replaceable source; load sizes its buffer from sizeOf
 * before reading, and returns null while no source is set.
 */
package com.norratro.utils.http;

public final class Resources
{
  static ResourceSource source = null;

  public static void setSource(ResourceSource resourceSource)
  {
    source = resourceSource;
  }

  public static byte[] load(String name)
  {
    byte[] data;
    if (source != null)
    {
      int size = source.sizeOf(name);
      data = new byte[size];
      source.readInto(name, data);
    }
    else
    {
      data = null;
    }
    return data;
  }

  public static boolean exists(String name)
  {
    // A resource of size zero counts as absent.
    return (source != null) && (source.sizeOf(name) > 0);
  }
}
