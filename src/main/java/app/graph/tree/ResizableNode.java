/*
 * Node realizer that keeps its own width, height, margins, padding, auto-size and expansion state
 * and saves them in a versioned binary form. When the host has a bounds updater, that updater is
 * run for margin and padding changes, for bounds requests and for bounding-box reads while the
 * node is flagged as updating. The updating and inLayout flags keep this recomputation from
 * recursing. Copies go through the copy constructor, which pulls every one of these values from
 * another ResizableNode. The class also builds a class registry and offers static field accessors
 * for use within the package.
 */
package app.graph.tree;

import app.format.FormatVersionException;
import app.geom.DoubleInsets;
import app.table.CacheFlags;
import app.graph.CacheStore;
import app.table.GeneralNodeRealizer;
import app.graph.GraphHost;
import app.table.KeyTable;
import app.graph.SizeBounded;

import java.awt.Insets;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Map;

/**
 * Node realizer holding its own margins, padding and expansion state; its size is that of its box.
 * When the host has a bounds updater, that updater recomputes the bounds on size, margin and
 * padding changes.
 */
public class ResizableNode extends GeneralNodeRealizer implements Expandable {
    /**
     * True by default in both constructors. copyFrom clears it while copying and then restores the
     * peer's value last.
     */
    private boolean autoSize;
    /**
     * Margins start at 0 and padding at 15 on each side, and both are read and written as
     * DoubleInsets.
     */
    private double marginTop;
    private double marginRight;
    private double marginBottom;
    private double marginLeft;
    private double paddingTop;
    private double paddingBottom;
    private double paddingLeft;
    private double paddingRight;
    /**
     * readState sets this flag directly, so a restored node that is expanded is not raised to its
     * minimum size the way setExpanded would raise it.
     */
    private boolean expanded;
    /**
     * Set by setExpanded and setBounds. While it is true and an updater exists, every
     * getBoundingBox call reruns the updater and repaints.
     */
    private boolean updating;
    /**
     * True only while setBounds is inside the updater call. It is reset in finally, so an
     * exception does not leave later setBounds calls being ignored.
     */
    private boolean inLayout;
    /**
     * Created once while the host has a bounds updater and dropped when it has none, so a later
     * updater gets a fresh NodeView.
     */
    private NodeView viewCache;
    // lazily resolved classes, looked up by name
     static Class gClass;
     static Class ctClass;
     static Class hClass;
     static Class c2Class;
     static Class eYClass;
     static Class ijClass;
     static Class fbClass;
    private static final long keyMask = KeyTable.of(1753923001237149587L, -2820480139305818596L, null).derive(257035238232769L);

    public ResizableNode() {
        autoSize = true;
        w = 100.0;
        h = 80.0;
        marginTop = 0.0;
        marginRight = 0.0;
        marginBottom = 0.0;
        marginLeft = 0.0;
        paddingTop = 15.0;
        paddingBottom = 15.0;
        paddingLeft = 15.0;
        paddingRight = 15.0;
        setAutoSize(true);
    }

    /**
     * A ResizableNode peer has its size, insets, expansion and auto-size copied over the defaults
     * set above. Any other peer keeps those defaults here.
     */
    public ResizableNode(CacheFlags peer) {
        super(peer);
        autoSize = true;
        w = 100.0;
        h = 80.0;
        marginTop = 0.0;
        marginRight = 0.0;
        marginBottom = 0.0;
        marginLeft = 0.0;
        paddingTop = 15.0;
        paddingBottom = 15.0;
        paddingLeft = 15.0;
        paddingRight = 15.0;
        if (peer instanceof ResizableNode) {
            copyFrom((ResizableNode)peer);
        }
    }

    @Override
    protected void copyFrom(GeneralNodeRealizer peer) {
        // Auto-size is off while the setters below run, and is restored from the peer last.
        setAutoSize(false);
        super.copyFrom(peer);
        if (peer instanceof ResizableNode) {
            ResizableNode other = (ResizableNode)peer;
            this.setMargin(other.getMargin());
            this.setPadding(other.getPadding());
            this.setWidth(other.getWidth());
            this.setHeight(other.getHeight());
            // Width and height are copied before expansion because setExpanded may raise them to
            // the minimum size.
            this.setExpanded(other.getExpanded());
            this.setAutoSize(other.getAutoSize());
        }
    }

    /**
     * Starts from the factory's default map and maps three looked-up classes to one shared
     * ActionFactory and four to one shared PeerRegistry. Each class is looked up once and cached
     * in its static field; a class that cannot be found raises NoClassDefFoundError.
     */
    public static Map buildRegistry() {
        long kRotor = 0x364079ae7d22L ^ keyMask;
        Map registry = getFactory().createDefaultMap();
        PeerRegistry realizerEntry = new PeerRegistry(new CacheStore());
        ActionFactory edgeEntry = new ActionFactory();

        registry.put((gClass == null ? (gClass = app.graph.tree.ResizableNode.loadClass("app.graph.tree.g")) : gClass), edgeEntry);
        registry.put((ctClass == null ? (ctClass = app.graph.tree.ResizableNode.loadClass("app.table.ct")) : ctClass), edgeEntry);
        registry.put((hClass == null ? (hClass = app.graph.tree.ResizableNode.loadClass("app.table.ha")) : hClass), edgeEntry);
        registry.put((c2Class == null ? (c2Class = app.graph.tree.ResizableNode.loadClass("app.table.c2")) : c2Class), realizerEntry);
        registry.put((eYClass == null ? (eYClass = app.graph.tree.ResizableNode.loadClass("app.table.eY")) : eYClass), realizerEntry);
        registry.put((ijClass == null ? (ijClass = app.graph.tree.ResizableNode.loadClass("app.table.ij")) : ijClass), realizerEntry);
        registry.put((fbClass == null ? (fbClass = app.graph.tree.ResizableNode.loadClass("app.table.fb")) : fbClass), realizerEntry);
        return registry;
    }

    /**
     * With an updater, this marks the node as updating and lets the updater recompute before the
     * requested bounds are applied through the superclass. A nested call made during the updater
     * returns without applying anything.
     */
    @Override
    public void setBounds(Rectangle2D bounds) {
        // guards against re-entry while the host recomputes the bounds
        if (this.inLayout) {
            return;
        }
        if (this.host.boundsUpdater != null) {
            this.setUpdating(true);
            try {
                this.inLayout = true;
                this.host.boundsUpdater.updateBounds(this);
            }
            finally {
                this.inLayout = false;
            }
        }
        super.setBounds(bounds);
    }

    public boolean getAutoSize() {
        return this.autoSize;
    }

    public void setAutoSize(boolean autoSize) {
        this.autoSize = autoSize;
    }

    public boolean getExpanded() {
        return this.expanded;
    }

    public boolean getUpdating() {
        return this.updating;
    }

    public void setUpdating(boolean updating) {
        this.updating = updating;
    }

    public void setWidth(double width) {
        this.w = width;
    }

    public void setHeight(double height) {
        this.h = height;
    }

    public CacheFlags copy(CacheFlags peer) {
        return new ResizableNode(peer);
    }

    /**
     * Setting the same value returns early without a repaint. Collapsing only flags the node as
     * updating and repaints, without changing its size.
     */
    public void setExpanded(boolean expanded) {
        if (this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;
        if (this.expanded) {
            // On expansion the size is raised to the minimum, e.g. a width of 50 with a
            // minimum of 120 becomes 120, before the bounds are applied.
            SizeBounded sizeConstraints = this.getSizeConstraints();
            if (sizeConstraints != null) {
                double minimumWidth = sizeConstraints.getMinimumSize().getWidth();
                double minimumHeight = sizeConstraints.getMinimumSize().getHeight();
                if (this.w < minimumWidth) {
                    this.w = minimumWidth;
                }
                if (this.h < minimumHeight) {
                    this.h = minimumHeight;
                }
            }
            // Calls the superclass directly, so this class's setBounds and its updater call are
            // skipped here.
            super.setBounds(this.x, this.y, this.w, this.h);
        }
        this.setUpdating(true);
        this.repaint();
    }

    /**
     * Recomputes lazily: the updater runs only after something has flagged the node as updating,
     * and then the superclass box is returned.
     */
    public Rectangle2D.Double getBoundingBox() {
        if (this.getUpdating() && this.host.boundsUpdater != null) {
            this.host.boundsUpdater.updateBounds(this);
            this.repaint();
        }
        return super.getBoundingBox();
    }

    public DoubleInsets getMargin() {
        return new DoubleInsets(this.marginTop, this.marginLeft, this.marginBottom, this.marginRight);
    }

    public DoubleInsets getPadding() {
        return new DoubleInsets(this.paddingTop, this.paddingLeft, this.paddingBottom, this.paddingRight);
    }

    /**
     * Each call returns a new ExpansionHandler, which starts disabled.
     */
    public static GraphHandler createEventHandler() {
        return new ExpansionHandler();
    }

    /**
     * While the host has an updater, returns a cached NodeView that wraps this realizer; otherwise
     * returns the superclass view.
     */
    public NodeComparator getView() {
        if (this.host.boundsUpdater != null) {
            if (this.viewCache == null) {
                this.viewCache = new NodeView(this);
            }
            return this.viewCache;
        }
        this.viewCache = null;
        return super.getView();
    }

    public void setPadding(Insets insets) {
        this.setPadding(new DoubleInsets(insets));
    }

    /**
     * Stores all four sides before running the updater once, so the updater never sees
     * half-updated padding; setMargin works the same way.
     */
    public void setPadding(DoubleInsets padding) {
        this.paddingBottom = padding.bottom;
        this.paddingTop = padding.top;
        this.paddingLeft = padding.left;
        this.paddingRight = padding.right;
        if (this.host.boundsUpdater != null) {
            this.host.boundsUpdater.updateBounds(this);
        }
    }

    public void setMargin(Insets insets) {
        this.setMargin(new DoubleInsets(insets));
    }

    public void setMargin(DoubleInsets margin) {
        this.marginTop = margin.top;
        this.marginBottom = margin.bottom;
        this.marginRight = margin.right;
        this.marginLeft = margin.left;
        if (this.host.boundsUpdater != null) {
            this.host.boundsUpdater.updateBounds(this);
        }
    }

    @Override
    public void readState(ObjectInputStream input) throws IOException, ClassNotFoundException {
        // leading byte is the format version
        switch (input.readByte()) {
            // Version 0 fields are read in exactly writeState's order, with h before w, so the two
            // methods must be changed together.
            case 0: {
                super.readState(input);
                this.autoSize = input.readBoolean();
                this.h = input.readDouble();
                this.w = input.readDouble();
                this.marginBottom = input.readDouble();
                this.marginLeft = input.readDouble();
                this.marginTop = input.readDouble();
                this.marginRight = input.readDouble();
                this.paddingBottom = input.readDouble();
                this.paddingLeft = input.readDouble();
                this.paddingTop = input.readDouble();
                this.paddingRight = input.readDouble();
                this.expanded = input.readBoolean();
                if (ClusterHelper.controlFlag == 0) break;
            }
            // Any other version byte throws after only that byte has been read.
            default: {
                throw new FormatVersionException();
            }
        }
    }

    @Override
    public void writeState(ObjectOutputStream output) throws IOException {
        // Writes version 0 first; readState rejects any other value.
        output.writeByte(0);
        super.writeState(output);
        output.writeBoolean(this.autoSize);
        output.writeDouble(this.h);
        output.writeDouble(this.w);
        output.writeDouble(this.marginBottom);
        output.writeDouble(this.marginLeft);
        output.writeDouble(this.marginTop);
        output.writeDouble(this.marginRight);
        output.writeDouble(this.paddingBottom);
        output.writeDouble(this.paddingLeft);
        output.writeDouble(this.paddingTop);
        output.writeDouble(this.paddingRight);
        output.writeBoolean(this.expanded);
    }

    /**
     * Turns the checked ClassNotFoundException into a NoClassDefFoundError with the same message,
     * so buildRegistry needs no catch.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    /**
     * These package-level helpers read or write one field of the given node, and each write helper
     * returns the value it stored.
     */
    static boolean readAutoSize(ResizableNode node) {
        return node.autoSize;
    }

    static GraphHost readHostModel(ResizableNode node) {
        return node.host;
    }

    static double writeMarginRight(ResizableNode node, double value) {
        node.marginRight = value;
        return value;
    }

    static double readX(ResizableNode node) {
        return node.x;
    }

    static double readWidth(ResizableNode node) {
        return node.w;
    }

    static double readXValue(ResizableNode node) {
        return node.x;
    }

    static double readWidthValue(ResizableNode node) {
        return node.w;
    }

    static double writeMarginTop(ResizableNode node, double value) {
        node.marginTop = value;
        return value;
    }

    static double readY(ResizableNode node) {
        return node.y;
    }

    static double readYValue(ResizableNode node) {
        return node.y;
    }

    static double writeMarginBottom(ResizableNode node, double value) {
        node.marginBottom = value;
        return value;
    }

    static double readYCopy(ResizableNode node) {
        return node.y;
    }

    static double readHeight(ResizableNode node) {
        return node.h;
    }

    static double readYOther(ResizableNode node) {
        return node.y;
    }

    static double readHeightValue(ResizableNode node) {
        return node.h;
    }

    static double writeMarginLeft(ResizableNode node, double value) {
        node.marginLeft = value;
        return value;
    }

    static double readXOther(ResizableNode node) {
        return node.x;
    }

    static double readXCopy(ResizableNode node) {
        return node.x;
    }

    static boolean writeAutoSize(ResizableNode node, boolean value) {
        node.autoSize = value;
        return value;
    }

    static GraphHost readHostModelAlt(ResizableNode node) {
        return node.host;
    }

    static GraphHost readHostModelCopy(ResizableNode node) {
        return node.host;
    }
}
