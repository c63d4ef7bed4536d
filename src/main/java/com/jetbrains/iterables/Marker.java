/*
 * Declares a public interface with no methods, so implementing it adds no obligations.
 */
package com.jetbrains.iterables;

public interface Marker {
}
