/*
 * Multiplexes several edge realizers behind one: a list in the order added, plus a current member
 * that every property, label, port, selection and paint call forwards to. When there is no current
 * realizer, calls fall back to the inherited behaviour. Binding a node passes it to all members,
 * so switching the current member keeps the node. setCurrent adds a realizer it does not yet hold,
 * so the current realizer is always in the list.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.ArrayList;
import java.util.List;

import app.graph.tree.NodeComparator;

/**
 * A node realizer that holds several realizers, for example one for the open group and one for
 * the closed folder state of a node, and stands for the current one: box, colours, labels, ports,
 * visibility, selection and painting are those of the current realizer. Without realizers it
 * behaves as a plain realizer.
 */
public class Connector extends EdgeRealizer {
  /**
   * addRealizer does not check for duplicates; only setCurrent looks for the realizer first.
   */
  private final List<EdgeRealizer> realizers = new ArrayList<>();
  /**
   * Null until the first realizer is added; after that it is always a member of realizers.
   */
  private EdgeRealizer current;

  public Connector() {
  }

  /**
   * Copies the template: from another Connector a copy of each of its realizers, with the copy of
   * its current one current; from any other realizer a copy of it as the only realizer.
   */
  public Connector(CacheFlags template) {
    if (template instanceof Connector) {
      Connector other = (Connector) template;
      for (EdgeRealizer r : other.realizers) {
        // Each member is copied through createCopy, so the new connector shares no realizer with
        // the template.
        EdgeRealizer copy = (EdgeRealizer) r.createCopy();
        addRealizer(copy);
        // Matched by identity, so the copy of the template's current member becomes current here.
        if (r == other.current) {
          current = copy;
        }
      }
    } else {
      // setCurrent adds the copy and makes it current, so it is the only member.
      setCurrent(template.createCopy());
    }
  }

  public CacheFlags copy(CacheFlags template) {
    return new Connector(template);
  }

  void bindNode(LabelledNode node) {
    super.bindNode(node);
    // Every member gets the node, not just the current one, so a later switch keeps the node
    // binding.
    for (EdgeRealizer r : realizers) {
      r.bindNode(node);
    }
  }

  // the realizers

  public int realizerCount() {
    return realizers.size();
  }

  public EdgeRealizer getRealizer(int i) {
    return realizers.get(i);
  }

  public EdgeRealizer getRealizerAt(int i) {
    return getRealizer(i);
  }

  /** The current realizer, or null while there is none. */
  public EdgeRealizer getRealizer() {
    return current;
  }

  public EdgeRealizer getParentRealizer() {
    return getRealizer();
  }

  /** Adds a realizer; the first one added becomes current. */
  public void addRealizer(CacheFlags realizer) {
    realizers.add((EdgeRealizer) realizer);
    // The realizer is bound to this connector's node as it is added, whether or not it becomes
    // current.
    realizer.bindNode(node);
    if (current == null) {
      current = (EdgeRealizer) realizer;
    }
  }

  /** Makes the realizer current, adding it first when it is not one of this connector's. */
  public void setCurrent(CacheFlags realizer) {
    // contains tests with equals; a realizer not yet held is added, which also binds it to the
    // node.
    if (!realizers.contains(realizer)) {
      addRealizer(realizer);
    }
    current = (EdgeRealizer) realizer;
  }

  public void setActiveRealizer(CacheFlags realizer) {
    setCurrent(realizer);
  }

  public void setCurrentRealizer(CacheFlags realizer) {
    setCurrent(realizer);
  }

  /*
   * The selection state belongs to the current realizer; callers read it under these names before
   * they switch realizers and set it again afterwards.
   */

  public boolean isActive() {
    // All three names read and write the one selection flag of the current realizer; for example,
    // setPinned(true) makes isCollapsed() and isActive() true as well.
    return isSelected();
  }

  public void setActive(boolean active) {
    setSelected(active);
  }

  public boolean isPinned() {
    return isSelected();
  }

  public void setPinned(boolean pinned) {
    setSelected(pinned);
  }

  public boolean isCollapsed() {
    return isSelected();
  }

  public void setCollapsed(boolean collapsed) {
    setSelected(collapsed);
  }

  // standing for the current realizer

  public double getX() {
    // Each getter reads the current realizer when there is one and the inherited value otherwise;
    // a change of current realizer changes what every getter returns.
    return current == null ? super.getX() : current.getX();
  }

  public double getY() {
    return current == null ? super.getY() : current.getY();
  }

  public double getWidth() {
    return current == null ? super.getWidth() : current.getWidth();
  }

  public double getHeight() {
    return current == null ? super.getHeight() : current.getHeight();
  }

  public void setLocation(double x, double y) {
    // Setters touch only the current realizer, and the other members keep their own values; for
    // example, after setLocation(10, 20) a switch to another member reports that member's own
    // location.
    if (current == null) {
      super.setLocation(x, y);
    } else {
      current.setLocation(x, y);
    }
  }

  public void setSize(double width, double height) {
    if (current == null) {
      super.setSize(width, height);
    } else {
      current.setSize(width, height);
    }
  }

  public Color getFillColor() {
    return current == null ? super.getFillColor() : current.getFillColor();
  }

  public void setFillColor(Color color) {
    if (current == null) {
      super.setFillColor(color);
    } else {
      current.setFillColor(color);
    }
  }

  public Color getSecondaryColor() {
    return current == null ? super.getSecondaryColor() : current.getSecondaryColor();
  }

  public void setSecondaryColor(Color color) {
    if (current == null) {
      super.setSecondaryColor(color);
    } else {
      current.setSecondaryColor(color);
    }
  }

  public Color getLineColor() {
    return current == null ? super.getLineColor() : current.getLineColor();
  }

  public void setLineColor(Color color) {
    if (current == null) {
      super.setLineColor(color);
    } else {
      current.setLineColor(color);
    }
  }

  public LineType getLineType() {
    return current == null ? super.getLineType() : current.getLineType();
  }

  public void setLineType(LineType type) {
    if (current == null) {
      super.setLineType(type);
    } else {
      current.setLineType(type);
    }
  }

  public boolean isVisible() {
    return current == null ? super.isVisible() : current.isVisible();
  }

  public void setVisible(boolean visible) {
    if (current == null) {
      super.setVisible(visible);
    } else {
      current.setVisible(visible);
    }
  }

  public boolean isSelected() {
    return current == null ? super.isSelected() : current.isSelected();
  }

  public void setSelected(boolean selected) {
    if (current == null) {
      super.setSelected(selected);
    } else {
      current.setSelected(selected);
    }
  }

  public int labelCount() {
    return current == null ? super.labelCount() : current.labelCount();
  }

  public NodeLabel getLabel(int i) {
    // The index refers to the current realizer's labels, so a valid index depends on which
    // realizer is current.
    return current == null ? super.getLabel(i) : current.getLabel(i);
  }

  public void addLabel(Label label) {
    if (current == null) {
      super.addLabel(label);
    } else {
      current.addLabel(label);
    }
  }

  public void removeLabel(Label label) {
    if (current == null) {
      super.removeLabel(label);
    } else {
      current.removeLabel(label);
    }
  }

  public int portCount() {
    return current == null ? super.portCount() : current.portCount();
  }

  public Annotation getPort(int i) {
    // Like labels, the ports are indexed within the current realizer alone.
    return current == null ? super.getPort(i) : current.getPort(i);
  }

  public void addPort(Annotation port) {
    if (current == null) {
      super.addPort(port);
    } else {
      current.addPort(port);
    }
  }

  public void removePort(Annotation port) {
    if (current == null) {
      super.removePort(port);
    } else {
      current.removePort(port);
    }
  }

  public NodeComparator getView() {
    return current == null ? super.getView() : current.getView();
  }

  public SizeConstraints getSizeConstraints() {
    return current == null ? super.getSizeConstraints() : current.getSizeConstraints();
  }

  public void paint(Graphics2D g) {
    if (current == null) {
      super.paint(g);
    } else {
      // Only the current realizer is painted; the other members draw nothing.
      current.paint(g);
    }
  }
}
