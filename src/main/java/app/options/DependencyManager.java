/*
 * Records conditions on entries looked up in one option set. Each condition lives on the dependent
 * entry and is checked by isEditable, which setValue calls, not when the controlling entry
 * changes.
 */
package app.options;

/**
 * Makes an option entry editable only while another entry has a given value.
 */
public class DependencyManager {
  private final OptionSet options;

  public DependencyManager(OptionSet options) {
    this.options = options;
  }

  /** The dependent entry is editable only while the controlling entry's value equals value. */
  public void addDependency(OptionEntry controller, Object value, OptionEntry dependent) {
    dependent.addCondition(controller, value);
  }

  /** Same as {@link #addDependency(OptionEntry, Object, OptionEntry)}, with entries named in the set. */
  public void addDependency(String controller, Object value, String dependent) {
    addDependency(options.entry(controller), value, options.entry(dependent));
  }
}
