/*
 * A layouter that can be given a core layouter to wrap.
 */
package app.layout;

/**
 * A layouter that wraps a core layouter and does its own work around it.
 */
public interface LayoutStage extends Layouter {
  void setCoreLayouter(Layouter core);

  Layouter getCoreLayouter();
}
