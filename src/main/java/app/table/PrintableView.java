/*
 * Adds no behaviour; both constructors pass straight to PrintTarget, so the one-argument form
 * prints with the platform's default printer job.
 */
package app.table;

import java.awt.print.Printable;
import java.awt.print.PrinterJob;

/**
 * A {@link PrintTarget} under the name the print action uses.
 */
public class PrintableView extends PrintTarget {
  public PrintableView(Printable printable) {
    super(printable);
  }

  public PrintableView(Printable printable, PrinterJob printerJob) {
    super(printable, printerJob);
  }
}
