/*
 * The page dialog belongs to the owner's printer job and starts from the owner's current page
 * format; per PrinterJob, a cancelled dialog returns that same format. The result goes to a
 * PageFormatApplier built with this task, which can reach the target through getPrintable.
 */
package app.table;

import java.awt.print.PageFormat;

import javax.swing.SwingUtilities;

/**
 * Shows the page dialog and hands the chosen format back to the event
 * dispatch thread.
 */
class PrintDialogTask implements Runnable {
  private final PrintTarget printTarget;

  private final PrintAction printAction;

  PrintDialogTask(final PrintAction action, final PrintTarget target) {
    this.printAction = action;
    this.printTarget = target;
  }

  public void run() {
    final PageFormat pageFormat = PrintTarget.printerJobOf(PrintAction.ownerOf(printAction))
        .pageDialog(PrintTarget.pageFormatOf(PrintAction.ownerOf(printAction)));

    SwingUtilities.invokeLater
        (new PageFormatApplier(this, pageFormat));
  }

  static PrintTarget getPrintable(final PrintDialogTask task) {
    return task.printTarget;
  }
}
