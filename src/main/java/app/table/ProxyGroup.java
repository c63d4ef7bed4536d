/*
 * An EdgeDiagram subclass that remembers a configuration name. Copies keep the name only when the
 * template is another ProxyGroup, and all instances share one EdgeConfigs registry.
 */
package app.table;

/**
 * An edge realizer that carries the name of the configuration it was made from; it draws its path
 * as a polyline.
 */
public class ProxyGroup extends EdgeDiagram {
  private static final EdgeConfigs REGISTRY = new EdgeConfigs();

  private final String key;

  public ProxyGroup(String key) {
    this.key = key;
  }

  /** Copies the template; the configuration name comes along from another ProxyGroup. */
  public ProxyGroup(Group template) {
    super(template);
    // A template of any other Group type gives a null key, so callers of key() must allow for
    // null.
    key = template instanceof ProxyGroup ? ((ProxyGroup) template).key : null;
  }

  /**
   * Copying through this method keeps the subclass, so the key survives copies.
   */
  public EdgeDiagram copy(Group template) {
    return new ProxyGroup(template);
  }

  /** The configurations that ProxyGroup edges name. */
  public static EdgeConfigs registry() {
    return REGISTRY;
  }

  /** The name of the configuration. */
  public String key() {
    return key;
  }
}
