/*
 * Builds keys as fixed-size Arrays.asList lists, whose List equals and hashCode compare parts in
 * order and allow null parts.
 */
package app.util;

import java.util.Arrays;

/**
 * Keys made of a few objects: two keys are equal when their parts are equal in order.
 */
public class Tuples {
  public static Object pair(Object first, Object second) {
    return Arrays.asList(first, second);
  }

  public static Object triple(Object first, Object second, Object third) {
    return Arrays.asList(first, second, third);
  }
}
