package app.table;

/**
 * The edge label as edge realizers hand it out; {@link Anchor} holds its behaviour.
 */
public class Port extends Anchor {
  public Port() {
  }

  public Port(String text) {
    setText(text);
  }

  public Port(Anchor template) {
    super(template);
  }
}
