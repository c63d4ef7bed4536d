/*
 * Saves a graph as a Java object stream and adds one back, including group structure and realizer
 * states. writeTo numbers the nodes in array order and refers to them by those indices; read
 * replays the same sequence: nodes, then group moves, then node realizer states, then edges.
 * Realizer classes are stored by name and resolved by create.
 */
package app.format;

import app.graph.Edge;
import app.graph.EdgeCursor;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.table.CacheFlags;
import app.table.Graph;
import app.table.Group;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The binary graph format: an object stream that holds a version byte, the number of nodes, for
 * each node whether it is a group node and the index of its group (-1 for none), then for each
 * node the class of its realizer and the realizer's state as its {@code writeState} writes it,
 * then the number of edges and for each edge the indices of its ends, the class of its realizer
 * and the realizer's state. User data goes with the realizer state, through the serializer
 * plug-in of the realizer's configuration. A realizer of the class of the graph's default
 * realizer is read into a copy of it, one of another class into a new instance made by its
 * constructor without arguments.
 */
public class YgfFormat extends GraphFormat {
  /**
   * Written first and compared exactly on reading; any other byte makes read throw
   * UnsupportedFormatException.
   */
  private static final byte VERSION = 1;

  public String getFormatName() {
    return "YGF Format";
  }

  public String getFileExtension() {
    return "ygf";
  }

  public void writeTo(Graph graph, OutputStream stream) throws IOException {
    // the object stream is flushed, not closed, so the caller's stream stays open
    ObjectOutputStream out = new ObjectOutputStream(stream);
    out.writeByte(VERSION);
    Node2[] nodes = graph.getNodeArray();
    // Indices follow the order of getNodeArray from 0, and read relies on creating nodes in that
    // same order.
    Map<Node2, Integer> ids = new HashMap<>();
    for (Node2 node : nodes) {
      ids.put(node, ids.size());
    }
    ClusterHelper helper = graph.getClusterHelper();
    out.writeInt(nodes.length);
    for (Node2 node : nodes) {
      Node2 parent = helper == null ? null : helper.getParentNode(node);
      out.writeBoolean(helper != null && helper.isGroupNode(node));
      // a parent left out of the written graph is not written
      out.writeInt(ids.containsKey(parent) ? ids.get(parent) : -1);
    }
    for (Node2 node : nodes) {
      CacheFlags r = graph.getRealizer(node);
      out.writeUTF(r.getClass().getName());
      // The realizer's writeState decides the bytes that follow. readState must consume exactly
      // these, or every later field is misread.
      r.writeState(out);
    }
    out.writeInt(graph.edgeCount());
    for (EdgeCursor ec = graph.edges(); ec.ok(); ec.next()) {
      Edge edge = ec.edge();
      Group r = graph.getRealizer(edge);
      out.writeInt(ids.get(edge.source()));
      out.writeInt(ids.get(edge.target()));
      out.writeUTF(r.getClass().getName());
      r.writeState(out);
    }
    out.flush();
  }

  /** Adds the nodes and edges of the stream to the graph, which keeps what it held before. */
  public void readFrom(Graph graph, InputStream stream) throws IOException {
    // beginUpdate and endUpdate bracket the whole read, also when it fails. Nodes added before a
    // failure stay in the graph.
    graph.beginUpdate();
    try {
      read(graph, new ObjectInputStream(stream));
    } catch (ClassNotFoundException ex) {
      throw new IOException("unknown class in the stream: " + ex.getMessage(), ex);
    } finally {
      graph.endUpdate();
    }
  }

  private void read(Graph graph, ObjectInputStream in) throws IOException, ClassNotFoundException {
    if (in.readByte() != VERSION) {
      throw new UnsupportedFormatException();
    }
    int count = in.readInt();
    Node2[] nodes = new Node2[count];
    int[] parents = new int[count];
    for (int i = 0; i < count; i++) {
      // A group node is made by the graph's cluster helper, or by a new one built on the graph
      // when there is none.
      if (in.readBoolean()) {
        ClusterHelper helper = graph.getClusterHelper();
        nodes[i] = (helper == null ? new ClusterHelper(graph) : helper).createGroupNode(graph);
      } else {
        nodes[i] = graph.createNode();
      }
      parents[i] = in.readInt();
      // Checked against the count as read: -1 means no group, and 0 to count-1 name a node of this
      // stream. With a count of 3, both 3 and -2 are refused.
      if (parents[i] < -1 || parents[i] >= count) {
        throw new IOException("bad group index " + parents[i]);
      }
    }
    // Children are gathered per parent, in order of first appearance, so that each group takes all
    // its children in one moveToGroup call.
    Map<Node2, NodeList2> groups = new LinkedHashMap<>();
    for (int i = 0; i < count; i++) {
      if (parents[i] >= 0) {
        groups.computeIfAbsent(nodes[parents[i]], p -> new NodeList2()).add(nodes[i]);
      }
    }
    for (Map.Entry<Node2, NodeList2> e : groups.entrySet()) {
      graph.getClusterHelper().moveToGroup(e.getValue(), e.getKey());
    }
    // the states come after the groups, so that fitting a group around its children keeps them
    for (Node2 node : nodes) {
      // The cast matches the base class that create enforced with asSubclass. readState then
      // overwrites the state held by the new or copied realizer.
      CacheFlags r = (CacheFlags) create(in.readUTF(), graph.getDefaultNodeRealizer());
      graph.setRealizer(node, r);
      r.readState(in);
    }
    // The edge count works as a countdown, so zero or a negative count reads no edges.
    for (int i = in.readInt(); i > 0; i--) {
      int source = in.readInt();
      int target = in.readInt();
      if (source < 0 || source >= count || target < 0 || target >= count) {
        throw new IOException("edge between unknown nodes " + source + ", " + target);
      }
      Group r = (Group) create(in.readUTF(), graph.getDefaultEdgeRealizer());
      graph.createEdge(nodes[source], nodes[target], r);
      r.readState(in);
    }
  }

  /** A copy of the default realizer when it is of the class, else a new instance of the class. */
  private static Object create(String className, Object defaultRealizer) throws IOException {
    if (defaultRealizer.getClass().getName().equals(className)) {
      return defaultRealizer instanceof CacheFlags ? ((CacheFlags) defaultRealizer).createCopy()
          : ((Group) defaultRealizer).createCopy();
    }
    // The kind of the default realizer, node or edge, sets the base class the named class must
    // extend. asSubclass refuses any other class with a ClassCastException, which becomes an
    // IOException below, as a missing class or constructor does.
    Class<?> type = defaultRealizer instanceof CacheFlags ? CacheFlags.class : Group.class;
    try {
      return Class.forName(className).asSubclass(type).getDeclaredConstructor().newInstance();
    } catch (ReflectiveOperationException | RuntimeException ex) {
      throw new IOException("cannot make a realizer of " + className, ex);
    }
  }
}
