/*
 * Holds a zero-based page index with no bounds check; the view decides which values are valid.
 */
package app.table;

/**
 * Which page of its printable a {@link PrintableView} shows. {@link #reset()} goes back to the
 * first page, as after printing.
 */
final class PageState {
  private int page;

  /** The index of the page shown, from 0. */
  int getPage() {
    return page;
  }

  void setPage(int page) {
    this.page = page;
  }

  void reset() {
    page = 0;
  }
}
