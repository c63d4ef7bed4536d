/*
 * Holds only string keys; OptionEntry.normalize reads the values stored under them as Numbers when
 * it clamps int and double entries.
 */
package app.options;

/**
 * Parameter keys understood by option entries (see {@link OptionEntry#setParameter}).
 */
public final class LayoutOptions {
  /** Lower bound of a numeric entry; values below it are raised to it. */
  public static final String MINIMUM_VALUE = "MINIMUM_VALUE";

  /** Upper bound of a numeric entry; values above it are lowered to it. */
  public static final String MAXIMUM_VALUE = "MAXIMUM_VALUE";

  private LayoutOptions() {
  }
}
