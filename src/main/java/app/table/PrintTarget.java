/*
 * Shows a scaled preview of one page of a Printable and holds the printer job, page format and
 * current page, which the print action reads through the static accessors. The page format starts
 * as the job's default page, and any later change sends the page state back to the first page and
 * repaints. Painting works on a copy of the graphics context: it scales the copy so the whole page
 * fits, fills the page area white and lets the printable draw the current page in black.
 */
package app.table;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

import javax.swing.JComponent;

/**
 * A print preview: a component that shows one page of a {@link Printable} in the page format it
 * will be printed in, and holds the printer job that prints it. The page shown is kept in a
 * {@link PageState}. With background printing set, the print action prints
 * without asking through a dialog. {@link PrintableView} is the name the print action uses.
 */
public class PrintTarget extends JComponent {
  private final Printable printable;
  private final PrinterJob printerJob;
  private final PageState pageState = new PageState();
  private PageFormat pageFormat;
  private boolean backgroundPrinting;

  /** A preview of the printable, printed by the platform's printer job. */
  public PrintTarget(Printable printable) {
    this(printable, PrinterJob.getPrinterJob());
  }

  public PrintTarget(Printable printable, PrinterJob printerJob) {
    this.printable = printable;
    this.printerJob = printerJob;
    // Starts with the job's default page so painting has a format before setPageFormat is ever
    // called.
    this.pageFormat = printerJob.defaultPage();
  }

  /**
   * These package-level accessors let the print action and its worker reach the private job,
   * printable, format and page state.
   */
  static PrinterJob printerJobOf(PrintTarget target) {
    return target.printerJob;
  }

  static Printable printableOf(PrintTarget target) {
    return target.printable;
  }

  static PageFormat pageFormatOf(PrintTarget target) {
    return target.pageFormat;
  }

  static PageState pageStateOf(PrintTarget target) {
    return target.pageState;
  }

  public PageFormat getPageFormat() {
    return pageFormat;
  }

  /** Prints and shows the pages in the given format from now on, starting again at page one. */
  public void setPageFormat(PageFormat pageFormat) {
    this.pageFormat = pageFormat;
    pageState.reset();
    // Repaints so the preview shows the new format right away.
    repaint();
  }

  public boolean isBackgroundPrinting() {
    return backgroundPrinting;
  }

  public void setBackgroundPrinting(boolean backgroundPrinting) {
    this.backgroundPrinting = backgroundPrinting;
  }

  /** Paints the page shown, scaled to fit the component, on white. */
  protected void paintComponent(Graphics g) {
    // Works on a copy so the scale and colours set here never leak into the caller's graphics; the
    // copy is disposed in finally.
    Graphics2D g2 = (Graphics2D) g.create();
    try {
      // Takes the smaller of the two axis ratios so the whole page fits, e.g. a 612 by 792 page in
      // a 306 by 500 component gives min(0.5, 0.63) = 0.5.
      double scale = Math.min(getWidth() / pageFormat.getWidth(), getHeight() / pageFormat.getHeight());
      g2.scale(scale, scale);
      g2.setColor(Color.white);
      // Fills only the page area, in page units because the scale is already applied; the rest of
      // the component is left as it was.
      g2.fillRect(0, 0, (int) pageFormat.getWidth(), (int) pageFormat.getHeight());
      g2.setColor(Color.black);
      // The printable's return value is not checked, so a page index past the end still gets its
      // white background.
      printable.print(g2, pageFormat, pageState.getPage());
    } catch (PrinterException e) {
      // A printer failure only prints its stack trace; the preview may be left partly painted.
      e.printStackTrace();
    } finally {
      g2.dispose();
    }
  }
}
