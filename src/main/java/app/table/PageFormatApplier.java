/*
 * Runnable that, when run, sets the given page format on whatever printable the owning
 * PrintDialogTask returns at that moment.
 */
package app.table;

import java.awt.print.PageFormat;

class PageFormatApplier implements Runnable {
    private final PageFormat newPageFormat;
    private final PrintDialogTask owner;

    PageFormatApplier(PrintDialogTask owner, PageFormat newPageFormat) {
        this.owner = owner;
        this.newPageFormat = newPageFormat;
    }


    public void run() {
        PrintDialogTask.getPrintable(owner).setPageFormat(newPageFormat);
    }
}
