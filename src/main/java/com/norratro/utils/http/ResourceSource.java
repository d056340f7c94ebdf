/*
 * Supplies named resources by size, then fills a caller-sized buffer.
 */
package com.norratro.utils.http;

public abstract interface ResourceSource
{
  public abstract int sizeOf(String name);

  public abstract int readInto(String name, byte[] buffer);
}
