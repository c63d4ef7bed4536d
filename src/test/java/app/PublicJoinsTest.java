/*
 * Drives public entry points the way outside code would. It runs a layouter on a two-node graph,
 * does page setup and background printing through a PostScript stream service, cuts a selected
 * node into a clipboard, and sends a mouse press through an overlay dispatcher. The print test
 * polls with short sleeps because the chosen page format and the printed output arrive after the
 * calls that start them return.
 */
package app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import app.graph.Node;
import app.graph.Node2;
import app.layout.Layouter;
import app.layout.edges.EdgeOrientationLayouter;
import app.table.ActionContext;
import app.table.CutController;
import app.table.Graph;
import app.table.OverlayMouseDispatcher;
import app.table.PrintAction;
import app.table.PrintableView;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

/** The layouter, actions and mouse mode reached from outside their packages, as a user would. */
class PublicJoinsTest {
  static {
    // Set in the static initializer so headless mode is in place before any test of this class
    // builds an AWT component.
    System.setProperty("java.awt.headless", "true");
  }

  private final Graph graph = new Graph();

  /** The JDK's PostScript stream job, with a page dialog that answers without showing itself. */
  private static final class StreamJob extends PrinterJob {
    /**
     * Every job call except pageDialog is forwarded to the platform's own PrinterJob, which holds
     * the print service.
     */
    final PrinterJob job = PrinterJob.getPrinterJob();
    final PageFormat chosen = new PageFormat();

    /**
     * Ignores the page passed in and always returns the same object, so the test can check by
     * identity that this exact format reached the view.
     */
    public PageFormat pageDialog(PageFormat page) { return chosen; }
    public void setPrintable(Printable p) { job.setPrintable(p); }
    public void setPrintable(Printable p, PageFormat f) { job.setPrintable(p, f); }
    public void setPageable(Pageable d) { job.setPageable(d); }
    public boolean printDialog() { return job.printDialog(); }
    public PageFormat defaultPage(PageFormat p) { return job.defaultPage(p); }
    public PageFormat validatePage(PageFormat p) { return job.validatePage(p); }
    public void print() throws PrinterException { job.print(); }
    public void setCopies(int c) { job.setCopies(c); }
    public int getCopies() { return job.getCopies(); }
    public String getUserName() { return job.getUserName(); }
    public void setJobName(String n) { job.setJobName(n); }
    public String getJobName() { return job.getJobName(); }
    public void cancel() { job.cancel(); }
    public boolean isCancelled() { return job.isCancelled(); }
  }

  @Test
  void edgeOrientationLayouterRunsAsALayouter() {
    Node a = graph.createNode();
    Node b = graph.createNode();
    graph.createEdge(a, b);
    Layouter layouter = new EdgeOrientationLayouter();
    layouter.doLayout(graph);
    // The only check is that the layout leaves the two ends of the edge at different centres.
    assertNotEquals(graph.getCenter(a), graph.getCenter(b));
  }

  @Test
  void pageSetupAppliesTheChosenFormatAndPrintActionPrintsThroughAStreamService() throws Exception {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    StreamJob job = new StreamJob();
    // Takes the first stream factory that turns a Printable into PostScript and points its service
    // at the byte buffer. Indexing [0] fails if the runtime offers no such factory.
    job.job.setPrintService(StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0].getPrintService(out));
    // Reports one page, page 0, and draws nothing on it; the test needs some output, not
    // particular content.
    PrintableView view = new PrintableView(
        (g, f, page) -> page > 0 ? Printable.NO_SUCH_PAGE : Printable.PAGE_EXISTS, job);
    PrintAction print = new PrintAction(view);
    print.pageSetup();
    // Waits up to 500 rounds of 20 ms for the format to arrive. invokeAndWait with an empty task
    // lets queued Swing events run between checks.
    for (int i = 0; i < 500 && view.getPageFormat() != job.chosen; i++) {
      Thread.sleep(20);
      SwingUtilities.invokeAndWait(() -> { });
    }
    assertSame(job.chosen, view.getPageFormat());

    view.setBackgroundPrinting(true);
    print.actionPerformed(null);
    // Waits for the PostScript end-of-file marker, since background printing writes to the buffer
    // from another thread. ISO-8859-1 maps each byte to one character.
    for (int i = 0; i < 500 && !out.toString("ISO-8859-1").contains("%%EOF"); i++) {
      Thread.sleep(20);
    }
    assertTrue(out.toString("ISO-8859-1").contains("%%Page: 1"));
  }

  @Test
  void cutRemovesTheSelectionAndLeavesItInTheClipboard() {
    Node2 a = graph.createNode();
    graph.createNode();
    CutController controller = new CutController(graph);
    graph.setSelected(a, true);
    Action cut = controller.createCutAction();
    assertTrue(cut.isEnabled());
    cut.actionPerformed(null);
    // Of the two nodes, only the unselected one is left in the graph, and the cut one sits in the
    // clipboard.
    assertEquals(1, graph.nodeCount());
    assertEquals(1, controller.getClipboard().nodeCount());
  }

  @Test
  void overlayDispatcherForwardsAPressToItsFloatingComponent() {
    ActionContext view = new ActionContext(graph);
    view.setSize(240, 240);
    List<String> seen = new ArrayList<>();
    JPanel panel = new JPanel();
    panel.setSize(50, 20);
    panel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        seen.add(e.getX() + "," + e.getY());
      }
    });
    OverlayMouseDispatcher dispatcher = new OverlayMouseDispatcher();
    // The overlay gets a translate of -10, -10 from view to panel coordinates.
    dispatcher.addOverlay(panel, AffineTransform.getTranslateInstance(-10, -10));
    view.addMode(dispatcher);
    // The press is given at world point (20, 15) turned into view pixels. The translate makes it
    // (10, 5) in the panel, which is what the assertion checks.
    view.dispatchEvent(new MouseEvent(view, MouseEvent.MOUSE_PRESSED, 0, 0, view.toViewX(20),
        view.toViewY(15), 1, false, MouseEvent.BUTTON1));
    assertEquals(List.of("10,5"), seen);
  }
}
