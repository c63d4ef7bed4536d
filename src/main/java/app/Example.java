/*
 * Builds a six-node graph with seven edges, routes its edges, saves it in two file formats and
 * then opens a window on it with a selection tool. Arguments are read first. Building the graph
 * and writing the files run on the main thread, and all Swing work is handed to the event thread
 * afterwards.
 */
package app;

import app.edges.ChannelEdgeRouter;
import app.format.GmlFormat;
import app.format.GraphMlFormat;
import app.graph.Node2;
import app.table.ActionContext;
import app.table.Graph;
import app.table.SelectionTool;
import java.awt.Rectangle;
import java.io.File;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * The library in one run: builds a small view graph, routes its edges orthogonally, writes it as
 * GML and GraphML, and shows it in a window in which a drag with the left button spans a selection
 * box. Arguments: the folder for the files (default: the working directory), and optionally
 * {@code --exit-after SECONDS} to close the window by itself.
 */
public class Example {
  public static void main(String[] args) throws Exception {
    File dir = new File(".");
    int exitAfter = -1;
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("--exit-after")) {
        // Takes the next argument as the seconds and skips it in the loop; any other argument
        // replaces the output folder, so the last such argument wins.
        exitAfter = Integer.parseInt(args[++i]);
      } else {
        dir = new File(args[i]);
      }
    }

    Graph graph = new Graph();
    String[] names = {"Start", "Parse", "Check", "Build", "Test", "Ship"};
    double[][] places = {{0, 100}, {160, 0}, {160, 200}, {320, 100}, {480, 0}, {480, 200}};
    Node2[] nodes = new Node2[names.length];
    for (int i = 0; i < names.length; i++) {
      nodes[i] = graph.createNode();
      graph.setSize(nodes[i], 80, 40);
      graph.setLocation(nodes[i], places[i][0], places[i][1]);
      graph.getRealizer(nodes[i]).setLabelText(names[i]);
    }
    int[][] links = {{0, 1}, {0, 2}, {1, 3}, {2, 3}, {3, 4}, {3, 5}, {1, 4}};
    for (int[] link : links) {
      graph.createEdge(nodes[link[0]], nodes[link[1]]);
    }

    // The router runs before writing, so both files hold the routed edge paths.
    new ChannelEdgeRouter().start(graph);

    dir.mkdirs();
    new GmlFormat().writeToFile(graph, new File(dir, "example.gml").getPath());
    new GraphMlFormat().writeToFile(graph, new File(dir, "example.graphml").getPath());
    System.out.println("wrote example.gml and example.graphml to " + dir.getAbsolutePath());

    // A final copy of exitAfter, which the lambda below needs because exitAfter is reassigned in
    // the loop.
    int seconds = exitAfter;
    SwingUtilities.invokeLater(() -> {
      ActionContext view = new ActionContext(graph);
      view.addMode(new SelectionTool());
      JFrame frame = new JFrame("Example: drag to select");
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
      frame.add(view);
      frame.setSize(720, 420);
      frame.setVisible(true);
      Rectangle box = graph.getBounds();
      // Fits the view to the graph's box plus 30 units on every side.
      box.grow(30, 30);
      view.zoomTo(box.x, box.y, box.width, box.height);
      if (seconds >= 0) {
        // The first tick comes after the given seconds and ends the program; with 0 it ends right
        // after the window is shown.
        new Timer(seconds * 1000, e -> System.exit(0)).start();
      }
    });
  }
}
