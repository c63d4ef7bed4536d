/*
 * Holds one option value and keeps it valid: every path that changes the value (the constructor,
 * setParameter and setValue) runs it through normalize, which picks its case from type. Conditions
 * added by a DependencyManager gate setValue only; the constructor and setParameter do no check.
 * The values read back are an Integer, a Double, one of the choice strings, a Boolean, or the
 * value as given.
 */
package app.options;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One named, typed option: a boolean, an int, a double or an enumeration of string choices.
 * Numeric values are held within the entry's {@link LayoutOptions#MINIMUM_VALUE} and
 * {@link LayoutOptions#MAXIMUM_VALUE} parameters; an enumeration holds one of its choices.
 */
public class OptionEntry {
  /**
   * Type codes set by the OptionSet factory methods; normalize treats any code other than INT,
   * DOUBLE, ENUM and VALUE as BOOLEAN.
   */
  static final int BOOLEAN = 0;
  static final int INT = 1;
  static final int DOUBLE = 2;
  static final int ENUM = 3;
  /** Any value, such as a colour, an arrow type or a line type. */
  static final int VALUE = 4;

  private final String name;
  private final int type;
  /**
   * Null for every type but ENUM.
   */
  private final String[] choices;
  private final Map<String, Object> parameters = new HashMap<>();
  /** Pairs of (controlling entry, required value) added by a {@link DependencyManager}. */
  private final List<Object[]> conditions = new ArrayList<>();
  private Object value;

  OptionEntry(String name, int type, String[] choices, Object value) {
    this.name = name;
    this.type = type;
    this.choices = choices;
    this.value = normalize(value);
  }

  /** Sets a parameter such as a bound; the current value is brought within the new bounds. */
  public void setParameter(String key, Object parameter) {
    parameters.put(key, parameter);
    value = normalize(value);
  }

  /** Whether every entry this one depends on currently has its required value. */
  public boolean isEditable() {
    for (Object[] c : conditions) {
      // Compared with equals against the controller's normalized value, so the required value must
      // have the same type: Integer 2 for an int entry, not Long 2. An entry without conditions is
      // always editable.
      if (!c[1].equals(((OptionEntry) c[0]).value)) {
        return false;
      }
    }
    return true;
  }

  /**
   * Changes the value. Numbers are held within the bounds; an enumeration takes only one of its
   * choices.
   *
   * @throws IllegalStateException if the entry is not editable now
   * @throws IllegalArgumentException if the value is not a choice of an enumeration
   */
  public void setValue(Object newValue) {
    if (!isEditable()) {
      throw new IllegalStateException("option " + name + " is not editable");
    }
    // If normalize throws for a value that is not a choice, the old value stays.
    value = normalize(newValue);
  }

  void addCondition(OptionEntry controller, Object required) {
    conditions.add(new Object[]{controller, required});
  }

  String getName() {
    return name;
  }

  Object getValue() {
    return value;
  }

  private Object normalize(Object v) {
    Number min = (Number) parameters.get(LayoutOptions.MINIMUM_VALUE);
    Number max = (Number) parameters.get(LayoutOptions.MAXIMUM_VALUE);
    switch (type) {
      case INT: {
        // Example: with min 1 and max 10, 0 becomes 1 and 12 becomes 10, and 3.7 becomes 3, since
        // intValue truncates before the clamping.
        int i = ((Number) v).intValue();
        if (min != null && i < min.intValue()) {
          i = min.intValue();
        }
        if (max != null && i > max.intValue()) {
          i = max.intValue();
        }
        return i;
      }
      case DOUBLE: {
        double d = ((Number) v).doubleValue();
        // The bounds are read as doubles here, so an int bound of 5 raises 4.5 to 5.0.
        if (min != null && d < min.doubleValue()) {
          d = min.doubleValue();
        }
        if (max != null && d > max.doubleValue()) {
          d = max.doubleValue();
        }
        return d;
      }
      case ENUM:
        // Returns the array's own string, so a value equal to a choice is replaced by that
        // element.
        for (String choice : choices) {
          if (choice.equals(v)) {
            return choice;
          }
        }
        throw new IllegalArgumentException(v + " is not a choice of option " + name);
      case VALUE:
        return v;
      default:
        // The cast throws ClassCastException for any value that is not a Boolean and lets null
        // through.
        return (Boolean) v;
    }
  }
}
