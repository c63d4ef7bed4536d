package app.graph.tree;

import app.graph.Node2;
import app.table.CacheFlags;
import app.table.Connector;
import app.table.Graph;

/**
 * Keeps realizers in step with expansion. A type 6 event records whether the node is normal, and a
 * type 4 event switches the realizer of group and folder nodes.
 */
public class ExpansionHandler implements GraphHandler {
    boolean enabled;
    boolean keepCollapsed;

    public ExpansionHandler() {
        // Starts true, so without a prior type 6 event the expanded realizer keeps its own size.
        this.keepCollapsed = true;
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
        ClusterHelper dtv = (ClusterHelper)e.getSource();
        if (e.getType() == 6) {
            this.keepCollapsed = dtv.isNormalNode((Node2)e.getData());
            if (ClusterHelper.controlFlag == 0) return;
        }
        if (e.getType() == 4) {
            Node2 en = (Node2)e.getData();
            CacheFlags realizer = ((Graph)en.getGraph()).getRealizer(en);
            if (!dtv.isNormalNode(en)) {
                CacheFlags newRealizer = null;
                // An Expandable realizer is expanded exactly when the node is a group node.
                if (realizer instanceof Expandable) {
                    ((Expandable)realizer).setExpanded(dtv.isGroupNode(en));
                } else if (realizer instanceof Connector) {
                    Connector nr = (Connector)realizer;
                    boolean active = nr.isActive();
                    // A folder shows realizer 1 collapsed, any other node realizer 0 expanded, as
                    // the open and close actions have it. The active state is carried over only
                    // while the handler is enabled.
                    if (dtv.isFolderNode(en)) {
                        newRealizer = nr.getRealizerAt(1);
                        nr.setCurrentRealizer(newRealizer);
                        if (this.isEnabled()) {
                            nr.setActive(active);
                        }
                        if (newRealizer instanceof Expandable) {
                            ((Expandable)newRealizer).setExpanded(false);
                        }
                    } else {
                        newRealizer = nr.getRealizerAt(0);
                        nr.setCurrentRealizer(newRealizer);
                        if (this.isEnabled()) {
                            nr.setActive(active);
                        }
                        // After a node that was not normal was recorded, the expanded realizer
                        // takes the size of realizer 1.
                        if (!this.keepCollapsed) {
                            newRealizer.setSize(nr.getRealizerAt(1).width(), nr.getRealizerAt(1).height());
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
