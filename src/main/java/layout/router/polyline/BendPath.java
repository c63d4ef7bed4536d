/*
 * Keeps an edge's bends in order in a list and, through its PathInfo, records a BendAnchor for
 * each bend added with add.
 */
package layout.router.polyline;

import app.graph.Edge;
import java.util.ArrayList;

/**
 * The routed path of an edge: its bends from the point where it leaves its source to the point where
 * it enters its target.
 */
public class BendPath {
  private final ArrayList<Bend> bends = new ArrayList<>();
  final Edge edge;
  final PathInfo info = new PathInfo(this);

  BendPath(Edge edge) {
    this.edge = edge;
  }

  /** Appends the bend, with the range this path allows for it. */
  void add(Bend bend, BendRange range) {
    bends.add(bend);
    info.setAnchor(bend, new BendAnchor(range));
  }

  /** The bends; changing the list changes the path. */
  public ArrayList getBends() {
    // The raw list is handed out, so bends added or removed through it get no anchor.
    return bends;
  }

  public int bendCount() {
    return bends.size();
  }

  public Bend getBend(int index) {
    return bends.get(index);
  }

  public void setBend(int index, Bend bend) {
    // Replaces the bend at the index without recording an anchor for the new one.
    bends.set(index, bend);
  }

  public int indexOf(Bend bend) {
    return bends.indexOf(bend);
  }
}
