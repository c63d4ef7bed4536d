package app.graph.tree;

import app.table.ct;
import app.table.ha;

/**
 * The hierarchy, connector and pointer plug-ins that {@link ResizableNode#buildRegistry()}
 * registers; the configuration only carries them.
 */
class ActionFactory implements g, ct, ha {
}
