/*
 * Adds nothing to CacheFlags; both constructors just pass through to it.
 */
package app.table;

/**
 * A {@link CacheFlags} node realizer under the name its callers use.
 */
public abstract class Realizer extends CacheFlags {
  Realizer() {
  }

  Realizer(CacheFlags template) {
    super(template);
  }
}
