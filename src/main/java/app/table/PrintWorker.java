/*
 * Runs the print job off the event thread, then posts the preview reset and repaint back to the
 * event thread once printing has finished or failed.
 */
package app.table;

import java.awt.print.PrinterException;

import javax.swing.SwingUtilities;

/**
 * Prints the print action's preview on a thread of its own, with the printer job as it was set up;
 * then, on the event dispatch thread, starts the preview again at page one and repaints it. A
 * PrinterException is just printed.
 */
final class PrintWorker implements Runnable {
  private final PrintAction action;
  private final PageState pageState;
  private final PrintableView printable;

  PrintWorker(PrintAction action, PageState pageState, PrintableView printable) {
    this.action = action;
    this.pageState = pageState;
    this.printable = printable;
  }

  public void run() {
    try {
      // The job comes from the action's view, not from the printable field, so it prints whatever
      // job and settings that view holds.
      PrintableView.printerJobOf(PrintAction.viewOf(action)).print();
    } catch (PrinterException ex) {
      ex.printStackTrace();
    }
    // Swing components must be touched on the event dispatch thread, hence invokeLater; this step
    // runs even after a PrinterException.
    SwingUtilities.invokeLater(() -> {
      pageState.reset();
      printable.repaint();
    });
  }
}
