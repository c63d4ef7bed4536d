/*
 * Every factory method ends in put, which stores the entry under its name and also adds it to the
 * section opened last, if there is one. The map keeps insertion order. A second entry with the
 * same name replaces the first in the map, but both stay in the sections they were added to.
 * Readers go through entry, which throws for an unknown name; only get returns null instead. Only
 * the latest section is referenced, so opening a new one leaves the earlier one unreachable from
 * here.
 */
package app.options;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The named options of a layout module. Entries are built under four spellings
 * ({@code addBoolean}, {@code createBoolean}, {@code add}, {@code addBooleanOption} and so on),
 * all of which add the entry to this set and return it, and are read back by name.
 */
public class OptionSet {
  private final String name;
  private final Map<String, OptionEntry> entries = new LinkedHashMap<>();
  /** The section opened last; it collects the entries added after it. */
  private OptionGroup section;

  public OptionSet(String name) {
    this.name = name;
  }

  /** Opens a section; the entries added from now on belong to it. */
  public void addSection(String title) {
    // The earlier section is dropped here; the entries added to it stay in it and in the map.
    section = new OptionGroup();
    section.setAttribute("OptionGroup.title", title);
  }

  public OptionEntry addBoolean(String name, boolean value) {
    return put(new OptionEntry(name, OptionEntry.BOOLEAN, null, value));
  }

  public OptionEntry addInt(String name, int value) {
    return put(new OptionEntry(name, OptionEntry.INT, null, value));
  }

  public OptionEntry addDouble(String name, double value) {
    return put(new OptionEntry(name, OptionEntry.DOUBLE, null, value));
  }

  /** An enumeration whose value starts as choices[index]. */
  public OptionEntry addEnum(String name, String[] choices, int index) {
    // choices[index] must exist, or the array access throws before any entry is built.
    return put(new OptionEntry(name, OptionEntry.ENUM, choices, choices[index]));
  }

  /** An option that holds any value, such as a colour, an arrow type or a line type. */
  public OptionEntry addValue(String name, Object value) {
    return put(new OptionEntry(name, OptionEntry.VALUE, null, value));
  }

  public OptionEntry createBoolean(String name, boolean value) {
    return addBoolean(name, value);
  }

  public OptionEntry createDouble(String name, double value) {
    return addDouble(name, value);
  }

  public OptionEntry createChoice(String name, String[] choices, int index) {
    return addEnum(name, choices, index);
  }

  public OptionEntry add(String name, boolean value) {
    return addBoolean(name, value);
  }

  /** An int option held within min..max; the value given here is held there too. */
  public OptionEntry add(String name, int value, int min, int max) {
    // The value is stored unbounded first, then each setParameter clamps it again, so add("x", 15,
    // 0, 10) ends with 10. The bounds are boxed as Integer and read back as Numbers.
    OptionEntry entry = new OptionEntry(name, OptionEntry.INT, null, value);
    entry.setParameter(LayoutOptions.MINIMUM_VALUE, min);
    entry.setParameter(LayoutOptions.MAXIMUM_VALUE, max);
    return put(entry);
  }

  public OptionEntry addBooleanOption(String name, boolean value) {
    return addBoolean(name, value);
  }

  public OptionEntry addIntOption(String name, int value, int min, int max) {
    return add(name, value, min, max);
  }

  public OptionEntry addEnumOption(String name, String[] choices, int index) {
    return addEnum(name, choices, index);
  }

  /** The value of the named option (the chosen string of an enumeration), or null if there is none. */
  public Object get(String name) {
    OptionEntry entry = entries.get(name);
    return entry == null ? null : entry.getValue();
  }

  public boolean getBoolean(String name) {
    // The cast throws if the entry does not hold a Boolean, and unboxing throws if it holds null.
    return (Boolean) entry(name).getValue();
  }

  public int getInt(String name) {
    // Works for both int and double entries; a double entry holding 2.9 is returned as 2.
    return ((Number) entry(name).getValue()).intValue();
  }

  public double getDouble(String name) {
    return ((Number) entry(name).getValue()).doubleValue();
  }

  public String getString(String name) {
    // Any type can be read as text: an int entry gives its decimal digits, a boolean entry true or
    // false.
    return String.valueOf(entry(name).getValue());
  }

  /**
   * Changes the value of the named option, as {@link OptionEntry#setValue} does.
   *
   * @throws IllegalArgumentException if there is no such option
   */
  public void set(String name, Object value) {
    // May also throw IllegalStateException when a dependency blocks the entry, or
    // IllegalArgumentException for a value that is not a choice.
    entry(name).setValue(value);
  }

  /** The chosen value of the named enumeration. */
  public String getChoice(String name) {
    return getString(name);
  }

  OptionEntry entry(String name) {
    OptionEntry entry = entries.get(name);
    if (entry == null) {
      throw new IllegalArgumentException("no option " + name + " in " + this.name);
    }
    return entry;
  }

  private OptionEntry put(OptionEntry entry) {
    entries.put(entry.getName(), entry);
    // Entries added before the first addSection belong to no group.
    if (section != null) {
      section.addEntry(entry);
    }
    return entry;
  }
}
