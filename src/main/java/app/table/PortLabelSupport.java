/*
 * Matches labels to a port by geometry: a label belongs to the port when its area contains the
 * port's point. It scans the labels of the port's realizer.
 */
package app.table;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.geom.Point;

/**
 * Finds the labels of node ports: the labels of the port's realizer whose box holds the centre of
 * the port.
 */
public final class PortLabelSupport {
  private PortLabelSupport() {
  }

  /** The labels of the port, in the order of its realizer; empty for a port without realizer. */
  public static Collection getLabels(Annotation port) {
    // A fresh list on every call, so callers may change it freely.
    List<Label> labels = new ArrayList<>();
    EdgeRealizer realizer = port.getRealizer();
    if (realizer != null) {
      Point p = port.getPoint();
      for (int i = 0; i < realizer.labelCount(); i++) {
        // Only the port's single point is tested, so a label that overlaps the port but not its
        // centre point is left out.
        if (realizer.getLabel(i).contains(p.x, p.y)) {
          labels.add(realizer.getLabel(i));
        }
      }
    }
    return labels;
  }
}
