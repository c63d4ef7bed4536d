package app.table;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * A helper class for the GenericNodeRealizer that manages several realizer configurations.
 */
public final class GenericRealizerConfigs {
  private final RealizerConfig defaultConfig;
  Map configs;
  Set configNames;
  private static final long salt = KeyDecoder.of(8714255267835447557L, 824251612411753470L, null).advance(251529646330342L);

  /**
   * Instantiates a new generic realizer configs.
   */
  private GenericRealizerConfigs() {
    long l$ = GenericRealizerConfigs.salt ^ 0x2f4b754ad036L;
    // The default configuration is never put into the map, so it is not listed in the names and
    // cannot be found through getValue or getConfig.
    defaultConfig = new RealizerConfig("DEFAULT");
    configs = new HashMap();
    // Live read-only view of the map's keys: it reflects later register and remove calls, but
    // callers cannot change the map through it.
    configNames = Collections.unmodifiableSet(configs.keySet());
  }

  /**
   * Creates a map associating data objects with realizer types.
   *
   * @return the provided map implementation
   */
  public Map newMap() {
    // Each call returns a new, empty map, so callers never share state.
    return new HashMap();
  }

  /**
   * The name group realizers use for {@link #newMap()}.
   */
  public Map createDefaultMap() {
    return newMap();
  }

  /**
   * Associates the given configuration with a symbolic name. The given data holds the
   * objects that define the configuration.
   *
   * @param name    the symbolic configuration name
   * @param newData the configuration data
   * @see #getValue(String,Class)
   */
  public void register(final String name, final Map newData) {
    // Registering a name that already exists replaces its entry. Realizers still hold the old
    // object until the name is applied to them again.
    RealizerConfig config = GenericRealizerConfigs.createConfig(name, newData);
    configs.put(name, config);
  }

  /**
   * Returns the data object that is associated with the given data class from a configuration.
   *
   * @param name the symbolic name for the configuration
   * @param type the key to the data object
   * @return the data object from the configuration, or <code>null</code> if there is no such
   * configuration or the type is not one of the supported keys
   * @see #register(String,Map)
   */
  public Object getValue(final String name, final Class type) {
    long l$ = GenericRealizerConfigs.salt ^ 0x1dc3b3ae7f41L;
    // An unknown name yields null here, whereas getConfig throws for the same case.
    final RealizerConfig config = (RealizerConfig) configs.get(name);
    if (config == null) {
      return null;
    }
    if (type == c2.class) {
      return config.painter;
    }
    if (type == ij.class) {
      return config.factory;
    }
    if (type == RealizerLabeler.class) {
      return config.labeler;
    }
    if (type == gQ.class) {
      return config.hitTest;
    }
    if (type == UserDataSerializer.class) {
      return config.serializer;
    }
    if (type == eY.class) {
      return config.hittable;
    }
    if (type == RealizerDecorator.class) {
      return config.decorator;
    }
    if (type == ha.class) {
      return config.pointer;
    }
    if (type == RealizerLookup.class) {
      return config.lookup;
    }
    if (type == RealizerLocator.class) {
      return config.locator;
    }
    if (type == ct.class) {
      return config.connector;
    }
    if (type == fb.class) {
      return config.listener;
    }
    if (type == RealizerTracker.class) {
      return config.tracker;
    }
    if (type == iI.class) {
      return config.shapeHandler;
    }
    if (type == RealizerSizer.class) {
      return config.sizer;
    }
    if (type == RealizerDefaults.class) {
      return config.defaults;
    }
    if (type == app.graph.tree.g.class) {
      return config.treeRealizer;
    }
    // An unsupported key class gives the same null as a supported key that was never set.
    return null;
  }

  RealizerConfig getDefaultConfig() {
    return defaultConfig;
  }

  /**
   * @param name  the symbolic name for the configuration
   * @return The configuration data.
   */
  RealizerConfig getConfig(final String name) {
    final long l$ = GenericRealizerConfigs.salt ^ 0x6de5ff7721d0L;
    final RealizerConfig config = (RealizerConfig) configs.get(name);
    if (config == null) {
      throw new IllegalArgumentException("Given configuration for GenericNodeRealizer does not exist: \""
          .concat(String.valueOf(name)).concat("\""));
    }
    return config;
  }

  /**
   * Applies the given configuration to the given {@link GeneralNodeRealizer}.
   *
   * @param realizer the receiver
   * @param name     the symbolic name for the configuration
   */
  public void applyConfig(final GeneralNodeRealizer realizer, final String name) {
    final RealizerConfig config = getConfig(name);
    // This is an identity check. Applying the same registered object again skips the refresh, but
    // a name that was registered again maps to a new object and does refresh.
    if (realizer.currentConfig != config) {
      realizer.currentConfig = config;
      refreshRealizer(realizer);
    }
  }

  /**
   * @return all config names in the configs map
   */
  public Set getConfigNames() {
    return configNames;
  }

  /**
   * @param name the symbolic name for the configuration
   */
  public void remove(final String name) {
    configs.remove(name);
  }

  static void refreshRealizer(final GeneralNodeRealizer realizer) {
    // The listener runs before the content and bounds refresh, so any changes it makes to the
    // realizer are part of that refresh.
    final fb l = realizer.currentConfig.listener;
    if (l != null) {
      l.apply(realizer);
    }
    realizer.refreshContent();
    realizer.refreshBounds();
  }

  static void applyNewConfig(final GeneralNodeRealizer realizer, final String name, final Map newData) {
    // This configuration is not added to the map, so getConfig and getValue cannot find it under
    // this name.
    realizer.currentConfig = GenericRealizerConfigs.createConfig(name, newData);
    refreshRealizer(realizer);
  }

  /**
   * @param name  the symbolic name for the configuration
   * @param newData the configuration data
   * @return The configuration data.
   */
  private static RealizerConfig createConfig(final String name, final Map newData) {
    final long l$ = GenericRealizerConfigs.salt ^ 0x2e15cb0b3014L;
    // Values are copied out of the map one field at a time. Keys that are absent leave null
    // fields, and later changes to the map do not affect this config. A value of the wrong type
    // fails the cast with ClassCastException.
    final RealizerConfig conf = new RealizerConfig(name);
    conf.painter = (c2) newData.get(c2.class);
    conf.factory = (ij) newData.get(ij.class);
    conf.labeler = (RealizerLabeler) newData.get(RealizerLabeler.class);
    conf.shapeHandler = (iI) newData.get(iI.class);
    conf.hittable = (eY) newData.get(eY.class);
    conf.hitTest = (gQ) newData.get(gQ.class);
    conf.serializer = (UserDataSerializer) newData.get(UserDataSerializer.class);
    conf.decorator = (RealizerDecorator) newData.get(RealizerDecorator.class);
    conf.lookup = (RealizerLookup) newData.get(RealizerLookup.class);
    conf.pointer = (ha) newData.get(ha.class);
    conf.locator = (RealizerLocator) newData.get(RealizerLocator.class);
    conf.treeRealizer = (app.graph.tree.g) newData.get(app.graph.tree.g.class);
    conf.connector = (ct) newData.get(ct.class);
    conf.listener = (fb) newData.get(fb.class);
    conf.tracker = (RealizerTracker) newData.get(RealizerTracker.class);
    conf.sizer = (RealizerSizer) newData.get(RealizerSizer.class);
    conf.defaults = (RealizerDefaults) newData.get(RealizerDefaults.class);
    return conf;
  }

  /**
   * Package-level entry to the private constructor.
   */
  GenericRealizerConfigs(final ConfigsAccess access) {
    // The access argument only controls who can call this constructor; its value is ignored.
    this();
  }
}
