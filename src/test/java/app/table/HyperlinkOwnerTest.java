/*
 * Checks that a link activated in the editor pane HyperlinkOwner builds for a label reaches the
 * owner's listeners as a LinkEvent. That event names the object from the opening SourceEvent as
 * its source and carries the label, while event type, URL and description pass through from the
 * pane's event.
 */
package app.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import org.junit.jupiter.api.Test;

class HyperlinkOwnerTest {
  @Test
  void aLinkInALabelReachesTheListenersWithTheOpeningSourceAndTheLabel() throws Exception {
    HyperlinkOwner owner = new HyperlinkOwner();
    List<HyperlinkEvent> heard = new ArrayList<>();
    owner.addHyperlinkListener(heard::add);
    NodeLabel label = new NodeLabel("<html><a href='http://example.org/a'>a</a></html>");
    Object view = new Object();
    JEditorPane pane = owner.createPane(new SourceEvent(view), label);

    URL url = new URL("http://example.org/a");
    // The event is fired with the pane as its source; the listener sees the view object instead,
    // which shows that the owner re-issues it.
    pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, url, "a"));
    assertEquals(1, heard.size());
    LinkEvent event = (LinkEvent) heard.get(0);
    assertSame(view, event.getSource());
    assertSame(label, event.getLabel());
    assertSame(HyperlinkEvent.EventType.ACTIVATED, event.getEventType());
    assertEquals(url, event.getURL());
    assertEquals("a", event.getDescription());
  }
}
