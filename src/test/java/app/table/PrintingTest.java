/*
 * Checks two ways of printing a PrintableView through PrintAction. The first is a background print
 * that streams PostScript through a stream print service until the view resets its page state to
 * 0. The second is the dialog path, where PrintDialogTask stores the page format returned by the
 * job's page dialog and a later print hands that format to the job. TwoPages supplies exactly two
 * pages to both paths. QuietJob replaces a real printer job: it answers its dialogs at once and
 * counts the pages it renders into a tiny image.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.Test;

class PrintingTest {
  /** Two pages, each with a box. */
  private static final class TwoPages implements Printable {
    public int print(Graphics g, PageFormat format, int page) {
      g.drawRect(72, 72, 100, 100);
      // Page indices 0 and 1 exist and index 2 ends the document, so every path prints exactly two
      // pages; the box is drawn even on the call that reports NO_SUCH_PAGE.
      return page > 1 ? NO_SUCH_PAGE : PAGE_EXISTS;
    }
  }

  /** A printer job that answers its dialogs without showing them and prints into an image. */
  private static final class QuietJob extends PrinterJob {
    /**
     * Returned from every page dialog; the landscape orientation makes it differ from a default
     * PageFormat, and the test compares it by identity.
     */
    final PageFormat chosen = new PageFormat();
    Printable printable;
    PageFormat format;
    /**
     * Counts the page indices that answered PAGE_EXISTS during print(), starting from 0.
     */
    int pages;

    QuietJob() {
      chosen.setOrientation(PageFormat.LANDSCAPE);
    }

    public void setPrintable(Printable p) { printable = p; }
    public void setPrintable(Printable p, PageFormat f) { printable = p; format = f; }
    public void setPageable(Pageable document) { }
    public boolean printDialog() { return true; }
    public PageFormat pageDialog(PageFormat page) { return chosen; }
    public PageFormat defaultPage(PageFormat page) { return (PageFormat) page.clone(); }
    public PageFormat validatePage(PageFormat page) { return page; }
    public void setCopies(int copies) { }
    public int getCopies() { return 1; }
    public String getUserName() { return ""; }
    public void setJobName(String jobName) { }
    public String getJobName() { return ""; }
    public void cancel() { }
    public boolean isCancelled() { return false; }

    public void print() throws java.awt.print.PrinterException {
      Graphics2D g = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB).createGraphics();
      // Asks for pages from index 0 upward until NO_SUCH_PAGE, passing the format given with
      // setPrintable; with TwoPages this leaves pages at 2.
      while (printable.print(g, format, pages) == Printable.PAGE_EXISTS) {
        pages++;
      }
    }
  }

  @Test
  void backgroundPrintingWritesThePagesThroughTheChosenPrintService() throws Exception {
    PrintableView view = new PrintableView(new TwoPages());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    // Takes the first PostScript stream factory for printable documents; indexing [0] throws if
    // the platform offers none.
    StreamPrintServiceFactory postScript = StreamPrintServiceFactory.lookupStreamPrintServiceFactories(
        DocFlavor.SERVICE_FORMATTED.PRINTABLE, "application/postscript")[0];
    PrintableView.printerJobOf(view).setPrintService(postScript.getPrintService(out));
    view.setBackgroundPrinting(true);
    // A nonzero page is set before printing so the wait loop below can tell when the view has
    // reset it to 0.
    PrintableView.pageStateOf(view).setPage(1);

    new PrintAction(view).actionPerformed(null);
    // Polls at most 500 times, 20 ms apart (about ten seconds); each empty invokeAndWait lets work
    // already posted to the event thread run before the page is read again.
    for (int i = 0; i < 500 && PrintableView.pageStateOf(view).getPage() != 0; i++) {
      Thread.sleep(20);
      SwingUtilities.invokeAndWait(() -> { });
    }
    assertEquals(0, PrintableView.pageStateOf(view).getPage());
    String postScriptText = out.toString("ISO-8859-1");
    assertTrue(postScriptText.startsWith("%!PS"));
    // With limit -1 the split keeps trailing empty pieces, so pieces minus one is the number of
    // page markers; TwoPages gives 2.
    assertEquals(2, postScriptText.split("%%Page:", -1).length - 1);
  }

  @Test
  void theDialogPathsPrintWithTheViewsJobAndThePageFormatChosen() throws Exception {
    QuietJob job = new QuietJob();
    PrintableView view = new PrintableView(new TwoPages(), job);
    PrintAction action = new PrintAction(view);
    new PrintDialogTask(action, view).run();
    // Drains the event queue so any update the task posted is applied before the page format is
    // checked.
    SwingUtilities.invokeAndWait(() -> { });
    assertSame(job.chosen, view.getPageFormat());

    action.actionPerformed(null);
    assertEquals(2, job.pages);
    // The job got the very format chosen in the dialog and printed both pages of TwoPages.
    assertSame(job.chosen, job.format);
  }
}
