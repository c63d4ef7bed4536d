/*
 * Thin static wrappers over Arrays.sort, List.sort and Double.compare, plus a comparator built
 * from the int values of a provider.
 */
package app.graph;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Sorting and comparing helpers for lists, arrays and data providers.
 */
public class ListUtils {
  public static void sort(Object[] items, Comparator comparator) {
    Arrays.sort(items, comparator);
  }

  public static void sort(List items, Comparator comparator) {
    items.sort(comparator);
  }

  /** Orders keys by the int value that the provider gives them. */
  public static Comparator comparatorOf(final EdgeGridState provider) {
    // Integer.compare avoids the overflow that subtracting two ints could cause. The provider is
    // asked on every comparison, so its values must stay fixed during a sort.
    return (a, b) -> Integer.compare(provider.getInt(a), provider.getInt(b));
  }

  public static int compare(double a, double b) {
    return Double.compare(a, b);
  }

  /**
   * Returns the same map, only widened to DataProvider.
   */
  public static DataProvider asProvider(DescriptorMap map) {
    return map;
  }
}
