/*
 * Maps each name to a plug-in map keyed by Class; a lookup goes by name first, then by type.
 */
package app.table;

import java.util.HashMap;
import java.util.Map;

/**
 * The named configurations of {@link ProxyGroup} edges: for each name, the plug-ins it was
 * registered with, by their type.
 */
public final class EdgeConfigs {
  private final Map configs = new HashMap();

  /** Registers a copy of the plug-ins under the name; a name registered again is replaced. */
  public void register(String name, Map data) {
    // A shallow copy, so later changes to the caller's map do not reach the registration; a null
    // map throws.
    configs.put(name, new HashMap(data));
  }

  /** The plug-in of the given type in the named configuration, or null. */
  public Object lookup(String name, Class type) {
    Map data = (Map) configs.get(name);
    return data == null ? null : data.get(type);
  }
}
