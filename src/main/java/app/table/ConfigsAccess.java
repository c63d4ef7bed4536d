/*
 * Uninstantiable token type that gates access to one GenericRealizerConfigs constructor.
 */
package app.table;

/**
 * Marks the package-level entry to the constructor of {@link GenericRealizerConfigs}; it is never
 * created, callers pass null.
 */
final class ConfigsAccess {
  private ConfigsAccess() {
  }
}
