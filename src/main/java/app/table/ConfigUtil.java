/*
 * Static utility that passes a realizer, a configuration name and its plug-in map on to
 * GenericRealizerConfigs.applyNewConfig.
 */
package app.table;

import java.util.Map;

/**
 * Configures a realizer from a map of plug-ins without registering the configuration; see
 * {@link GenericRealizerConfigs}.
 */
final class ConfigUtil {
  private ConfigUtil() {
  }

  static void applyNewConfig(GeneralNodeRealizer realizer, String name, Map data) {
    GenericRealizerConfigs.applyNewConfig(realizer, name, data);
  }
}
