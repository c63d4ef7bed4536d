/*
 * A Swing action labeled "Print ..." that prints the view's printable with its page format,
 * binding both to the view's printer job first. Background printing runs a PrintWorker on a new
 * thread. Otherwise the print dialog runs on the calling thread, and printing follows only if the
 * dialog returns true.
 */
package app.table;

import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;

import javax.swing.AbstractAction;

/**
 * Handles printing of the diagram.
 */
@SuppressWarnings("serial")
public final class PrintAction extends AbstractAction {
	private final PrintableView printable;

	public PrintAction(final PrintableView printable) {
		super("Print ...");
		this.printable = printable;
	}

	public void actionPerformed(final ActionEvent e) {
		if (printable.isBackgroundPrinting()) {
			printInBackground();

			if (!EdgeRealizer.fallThrough) {
				return;
			}
		}

		printNow();
	}

	private void printInBackground() {
		PrintableView.printerJobOf(printable).setPrintable(
				PrintableView.printableOf(printable),
				PrintableView.pageFormatOf(printable));

		new Thread(new PrintWorker(this, PrintableView.pageStateOf(printable), printable)).start();
	}

	/**
	 * Shows the page dialog on a thread of its own; the format chosen is applied on the event thread.
	 */
	public void pageSetup() {
		new Thread(new PrintDialogTask(this, printable)).start();
	}

	private void printNow() {
		PrintableView.printerJobOf(printable).setPrintable(
				PrintableView.printableOf(printable),
				PrintableView.pageFormatOf(printable));

		if (PrintableView.printerJobOf(printable).printDialog()) {
			try {
				PrintableView.printerJobOf(printable).print();
				// The page state is reset and the view repainted only when print returns without a
				// PrinterException, which is just written to standard error.
				PrintableView.pageStateOf(printable).reset();
				printable.repaint();
			} catch (final PrinterException ex) {
				ex.printStackTrace();
			}
		}
	}

	static PrintableView viewOf(final PrintAction action) {
		return action.printable;
	}

	/**
	 * Returns the same object as viewOf, typed as a PrintTarget.
	 */
	static PrintTarget ownerOf(final PrintAction action) {
		return viewOf(action);
	}
}
