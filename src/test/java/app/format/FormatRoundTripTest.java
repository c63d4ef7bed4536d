/*
 * Checks that a filtered GML save leaves the graph's groups, parents and folder inner graphs as
 * they were before the save. It also checks that the GIF export keeps the anti-aliased pixels of a
 * slanted edge with transparent corners, and that the binary format keeps a hidden node label and
 * an edge label's rotation model.
 */
package app.format;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.DescriptorMap;
import app.graph.Node2;
import app.graph.NodeList2;
import app.graph.tree.ClusterHelper;
import app.table.AutoRotationModel;
import app.table.Graph;
import app.table.Port;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import javax.imageio.ImageIO;
import org.junit.jupiter.api.Test;

class FormatRoundTripTest {
  @Test
  void aFilteredSaveLeavesParentsGroupsAndFoldersAsTheyWere() throws IOException {
    Graph g = new Graph();
    ClusterHelper helper = new ClusterHelper(g);
    // The top level ends up with four nodes: the group, alpha, beta and the folder. The folder's
    // inner graph holds two more.
    Node2 group = helper.createGroupNode(g);
    Node2 alpha = g.createNode();
    Node2 beta = g.createNode();
    helper.moveToGroup(new NodeList2(new Object[] {alpha, beta}), group);
    Node2 folder = helper.createFolderNode(g);
    Graph inner = helper.getInnerGraph(folder);
    inner.createNode();
    inner.createNode();
    DescriptorMap filter = new DescriptorMap();
    // The filter marks only alpha, so the save leaves out the group, beta and the folder.
    filter.setBool(alpha, true);
    new GmlFormat().saveWithFilter(g, filter, new ByteArrayOutputStream());

    // After saving, all four nodes must be back, with the same parent, group flag and inner graph
    // as before.
    assertEquals(4, g.nodeCount());
    assertSame(group, helper.getParentNode(alpha));
    assertSame(group, helper.getParentNode(beta));
    assertTrue(helper.isGroupNode(group));
    assertSame(inner, helper.getInnerGraph(folder));
    assertEquals(2, inner.nodeCount());
  }

  @Test
  void gifKeepsTheAntiAliasedPixelsOfAnEdge() throws IOException {
    Graph g = GmlFormatTest.sample();
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new GifFormat().writeTo(g, out);
    BufferedImage image = ImageIO.read(new ByteArrayInputStream(out.toByteArray()));
    // the slanted edge b-c leaves a painted pixel in each column between the group and c
    int left = g.getBounds().x;
    for (int x = 190; x < 300; x++) {
      int painted = 0;
      for (int y = 0; y < image.getHeight(); y++) {
        // This adds up the alpha of every pixel in the column, so any partly painted pixel makes
        // the sum positive.
        painted += image.getRGB(x - left, y) >>> 24;
      }
      assertTrue(painted > 0, "column " + x);
    }
    assertEquals(0, image.getRGB(0, 0) >>> 24);
    assertEquals(0, image.getRGB(image.getWidth() - 1, image.getHeight() - 1) >>> 24);
  }

  @Test
  void theBinaryFormatKeepsTheLabelModelAndTheLabelVisibility() throws IOException {
    Graph g = new Graph();
    Node2 n = g.createNode();
    g.getRealizer(n).setLabelText("n");
    g.getRealizer(n).getLabel(0).setVisible(false);
    Port label = new Port("e");
    AutoRotationModel model = new AutoRotationModel();
    model.setAngle(0.5);
    model.setDistance(7);
    label.setModel(model);
    g.getRealizer(g.createEdge(n, g.createNode())).addLabel(label);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    new YgfFormat().writeTo(g, out);
    Graph read = new Graph();
    new YgfFormat().readFrom(read, new ByteArrayInputStream(out.toByteArray()));

    // The node created first is read back first, and the edge cursor's first edge is the only
    // edge.
    assertFalse(read.getRealizer(read.getNodeArray()[0]).getLabel(0).isVisible());
    model = (AutoRotationModel) read.getRealizer(read.edges().edge()).getLabel(0).getModel();
    assertEquals(0.5, model.getAngle());
    assertEquals(7, model.getDistance());
  }
}
