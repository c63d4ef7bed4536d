/*
 * Item selector tied to a highlight painter, carrying five independent flags that the painter sets
 * and reads; all of them start false. The selector never acts on the flags itself, so their effect
 * lies entirely with the painter that uses them.
 */
package app.table;

/**
 * The item selector a {@link HighlightPainter} paints with, together with the switches the
 * painter keeps for it. While it is active, the painter wraps each run of items of one nesting
 * level in a segment (see {@link HighlightPainter#beginSegment}).
 */
final class HighlightSelector extends ItemSelectorImpl {
  /**
   * Each flag is plain state with no check or side effect; setting one never changes another.
   */
  private boolean active;
  private boolean marked;
  private boolean visible;
  private boolean enabled;
  private boolean highlight;

  HighlightSelector(HighlightPainter painter) {
    super(painter, null);
  }

  boolean isActive() {
    return active;
  }

  void setActive(boolean active) {
    this.active = active;
  }

  boolean isMarked() {
    return marked;
  }

  void setMarked(boolean marked) {
    this.marked = marked;
  }

  boolean isVisible() {
    return visible;
  }

  void setVisible(boolean visible) {
    this.visible = visible;
  }

  boolean isEnabled() {
    return enabled;
  }

  void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  boolean isHighlighted() {
    return highlight;
  }

  void setHighlight(boolean highlight) {
    this.highlight = highlight;
  }
}
