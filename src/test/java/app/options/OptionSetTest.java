/*
 * Tests an OptionSet of named entries: numeric values are clamped to their range or to a minimum
 * parameter, choices accept only their listed strings, and DependencyManager makes an entry
 * editable only while a controlling entry holds a given value.
 */
package app.options;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class OptionSetTest {
  private final OptionSet options = new OptionSet("TEST");

  @Test
  void intOptionHoldsItsDefaultAndLaterValuesWithinItsRange() {
    // The arguments are the default, the minimum and the maximum: 5 is below 10, so the value
    // starts at 10.
    options.add("LOW", 5, 10, 300);
    // Here the default of 400 exceeds the maximum of 50 and is cut to 50.
    OptionEntry high = options.addIntOption("HIGH", 400, 0, 50);
    assertEquals(10, options.getInt("LOW"));
    assertEquals(50, options.getInt("HIGH"));
    high.setValue(-3);
    assertEquals(0, options.getInt("HIGH"));
  }

  @Test
  void minimumParameterRaisesTheCurrentAndLaterValues() {
    OptionEntry spacing = options.createDouble("GRID_SPACING", 1.5);
    // Setting the minimum raises the current value 1.5 to 2 right away.
    spacing.setParameter(LayoutOptions.MINIMUM_VALUE, Double.valueOf(2));
    assertEquals(2.0, options.getDouble("GRID_SPACING"));
    spacing.setValue(0.5);
    assertEquals(2.0, options.getDouble("GRID_SPACING"));
  }

  @Test
  void enumAnswersTheChosenValueAndRejectsOtherValues() {
    // The index 1 picks "SELECTED" as the starting value.
    OptionEntry scope = options.createChoice("SCOPE", new String[]{"ALL", "SELECTED", "AT_NODES"}, 1);
    assertEquals("SELECTED", options.getChoice("SCOPE"));
    scope.setValue("AT_NODES");
    assertEquals("AT_NODES", options.getString("SCOPE"));
    assertEquals("AT_NODES", options.get("SCOPE"));
    // A string that is not among the choices throws and leaves the value unchanged.
    assertThrows(IllegalArgumentException.class, () -> scope.setValue("NONE"));
    assertEquals("AT_NODES", options.getString("SCOPE"));
  }

  @Test
  void dependentIsEditableOnlyWhileControllerHasTheValue() {
    OptionEntry finder = options.createChoice("FINDER", new String[]{"PATTERN", "SHORTEST"}, 0);
    OptionEntry cost = options.createDouble("COST", 5);
    // cost is editable only while finder holds "PATTERN".
    new DependencyManager(options).addDependency(finder, "PATTERN", cost);
    assertTrue(cost.isEditable());
    cost.setValue(7);
    finder.setValue("SHORTEST");
    assertFalse(cost.isEditable());
    // Writing to an entry that is not editable throws, and the last accepted value of 7 stays.
    assertThrows(IllegalStateException.class, () -> cost.setValue(9));
    assertEquals(7.0, options.getDouble("COST"));
    finder.setValue("PATTERN");
    assertTrue(cost.isEditable());
  }

  @Test
  void dependencyByNameFollowsTheNamedEntries() {
    OptionEntry joins = options.addBooleanOption("JOINS_ENDS", false);
    OptionEntry distance = options.addIntOption("JOIN_DISTANCE", 20, 0, 50);
    DependencyManager dependencies = new DependencyManager(options);
    // Names are looked up when the dependency is added, and the rule takes effect at once:
    // JOINS_ENDS is false, so JOIN_DISTANCE is locked before any change.
    dependencies.addDependency("JOINS_ENDS", Boolean.TRUE, "JOIN_DISTANCE");
    assertFalse(distance.isEditable());
    joins.setValue(true);
    assertTrue(distance.isEditable());
    // An unknown controller name throws at the time the dependency is added.
    assertThrows(IllegalArgumentException.class,
        () -> dependencies.addDependency("MISSING", Boolean.TRUE, "JOIN_DISTANCE"));
  }

  @Test
  void typedReadersRejectUnknownNamesWhileGetAnswersNull() {
    assertEquals(null, options.get("MALE_COLOR"));
    // The typed reader throws where the untyped get returns null.
    assertThrows(IllegalArgumentException.class, () -> options.getBoolean("MALE_COLOR"));
  }
}
