/*
 * Carries one value past the element serializers along with the writer they put it out with. The
 * handled flag starts false and holds whatever was last set, which tells the caller whether the
 * value was written.
 */
package app.format.graphml.output;

/**
 * One value handed to the {@link ElementSerializer}s, the writer to put it out with, and whether
 * one of them wrote it.
 */
public class WriteContext {
  private final GraphMLWriter writer;
  private final Object value;
  private boolean handled;

  public WriteContext(GraphMLWriter writer, Object value) {
    this.writer = writer;
    this.value = value;
  }

  public Object getValue() {
    return value;
  }

  public GraphMLWriter getWriter() {
    return writer;
  }

  public boolean isHandled() {
    return handled;
  }

  public void setHandled(boolean handled) {
    this.handled = handled;
  }
}
