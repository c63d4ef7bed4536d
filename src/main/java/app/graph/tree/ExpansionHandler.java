/*
 * Keeps the realizer of a non-normal tree node in step with its group or folder state while a
 * ClusterHelper fires tree events. An event of type 6 only records whether its node was normal. A
 * later event of type 4 applies the change: an Expandable realizer has its expanded state set, and
 * a Connector switches its current realizer among those it stores. The recorded flag from the last
 * type 6 event decides whether that switch also copies a size.
 */
package app.graph.tree;

import app.graph.Node2;
import app.table.CacheFlags;
import app.table.Connector;
import app.table.Graph;

public class ExpansionHandler implements GraphHandler {
    /**
     * Only decides whether a switched Connector keeps its active state; the realizer switch itself
     * happens whether or not the handler is enabled. A new handler starts disabled.
     */
    boolean enabled;
    /**
     * Written by type 6 events and read by type 4 events. It is one value shared across all nodes,
     * so it reflects whichever node was reported last, not necessarily the node being changed.
     */
    boolean wasNormal;

    /**
     * Starts as if the last recorded node was normal, so no size is copied before any type 6 event
     * has been seen.
     */
    public ExpansionHandler() {
        this.wasNormal = true;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    @Override
    public void handleEvent(TreeEvent e) {
        // The event source must be a ClusterHelper, or this cast throws ClassCastException.
        ClusterHelper helper = (ClusterHelper)e.getSource();
        // A type 6 event changes no realizer; it only stores the flag for a later type 4 event.
        if (e.getType() == 6) {
            this.wasNormal = helper.isNormalNode((Node2)e.getData());
            if (ClusterHelper.controlFlag == 0) return;
        }
        if (e.getType() == 4) {
            Node2 node = (Node2)e.getData();
            CacheFlags realizer = ((Graph)node.getGraph()).getRealizer(node);
            // Normal nodes keep their realizer unchanged; only group, folder or other non-normal
            // nodes are handled.
            if (!helper.isNormalNode(node)) {
                CacheFlags newRealizer = null;
                if (realizer instanceof Expandable) {
                    ((Expandable)realizer).setExpanded(helper.isGroupNode(node));
                } else if (realizer instanceof Connector) {
                    Connector connector = (Connector)realizer;
                    boolean active = connector.isActive();
                    // A folder shows realizer 1 collapsed, any other node realizer 0 expanded, as
                    // the open and close actions have it. The active state is carried over only
                    // while the handler is enabled.
                    if (helper.isFolderNode(node)) {
                        newRealizer = connector.getRealizerAt(1);
                        connector.setCurrentRealizer(newRealizer);
                        if (this.isEnabled()) {
                            connector.setActive(active);
                        }
                        // The stored realizer may be any CacheFlags, so its expanded state is set
                        // only when it implements Expandable.
                        if (newRealizer instanceof Expandable) {
                            ((Expandable)newRealizer).setExpanded(false);
                        }
                    } else {
                        newRealizer = connector.getRealizerAt(0);
                        connector.setCurrentRealizer(newRealizer);
                        if (this.isEnabled()) {
                            connector.setActive(active);
                        }
                        // After a node that was not normal was recorded, the expanded realizer
                        // takes the size of realizer 1.
                        if (!this.wasNormal) {
                            newRealizer.setSize(connector.getRealizerAt(1).width(), connector.getRealizerAt(1).height());
                        }
                        if (newRealizer instanceof Expandable) {
                            ((Expandable)newRealizer).setExpanded(true);
                        }
                    }
                }
            }
        }
    }
}
