/*
 * Collects entries in the order they are added, together with a map of attributes such as the
 * title; OptionSet makes one group per section. The five adders come down to two stores: the
 * attribute map, where a repeated key replaces the old value, and the entry list, which keeps
 * duplicates.
 */
package app.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A titled group of option entries; the title is the attribute "OptionGroup.title".
 */
public class OptionGroup {
  private final Map<String, Object> attributes = new HashMap<>();
  private final List<OptionEntry> entries = new ArrayList<>();

  public void setAttribute(String key, Object value) {
    attributes.put(key, value);
  }

  /** Same as {@link #setAttribute}. */
  public void putValue(String key, Object value) {
    setAttribute(key, value);
  }

  /** Same as {@link #setAttribute}. */
  public void add(String key, Object value) {
    setAttribute(key, value);
  }

  /** Adds the entry to this group and returns it. */
  public OptionEntry addEntry(OptionEntry entry) {
    entries.add(entry);
    return entry;
  }

  /** Same as {@link #addEntry}. */
  public OptionEntry add(OptionEntry entry) {
    return addEntry(entry);
  }
}
