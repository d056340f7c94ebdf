package com.norratro.utils;

/**
 * Marks classes whose members are called by name (JavaScript bridges) and must keep them.
 */
public interface noProguardInterface {
}
