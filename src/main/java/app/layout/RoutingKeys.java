/*
 * Holds the string key under which edge routers find the port arrays.
 */
package app.layout;

/**
 * Keys of the data providers that edge routers read.
 */
public final class RoutingKeys {
  private RoutingKeys() {
  }

  public static final Object PORT_ARRAYS = "RoutingKeys.PORT_ARRAYS";
}
