/*
 * Declares a final class with no members, so it carries no state or behavior.
 */
package com.galsanix.vividruntime.launcher;

public final class EmptyHolder {
}
