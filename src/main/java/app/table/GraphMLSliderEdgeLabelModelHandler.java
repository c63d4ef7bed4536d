/*
 * Reads and writes two GraphML elements in one fixed namespace: one describes an AutoRotationModel
 * and the other a SliderParameter. parse inspects the current DOM node and, for a matching local
 * name, reads its attributes as numbers, falling back to a default for each one that is absent or
 * unparsable, then stores the built object in the read context. write does the reverse: it picks
 * the element by the runtime type of the context value, emits one attribute per property and marks
 * the context as handled. Values of other types are left untouched.
 */
package app.table;

import app.format.graphml.input.ElementHandler;
import app.format.graphml.input.ReadContext;
import app.format.graphml.output.ElementSerializer;
import app.format.graphml.output.GraphMLWriter;
import app.format.graphml.output.WriteContext;
import app.format.graphml.output.WriteException;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

public final class GraphMLSliderEdgeLabelModelHandler implements ElementSerializer, ElementHandler {
    private static final long xorKey = KeyTable.of(-7610838939161019672L, 3161304567041013078L, null).advance(52342329619634L);
    private static final String elementName = "AutoRotationSliderEdgeLabelModel";
    /**
     * Element name used when writing a SliderParameter; parse matches the same text as a literal.
     */
    private static final String parameterName = "AutoRotationSliderEdgeLabelModelParameter";

    public void parse(ReadContext context) throws app.format.graphml.input.ReadException {
        long xorKey = this.xorKey ^ 0x4e7025d3cbf7l;
        Node node = context.getNode();
        try {
            // Nodes that are not elements, or that belong to another namespace, return without any
            // value being set on the context.
            if (node.getNodeType() != Node.ELEMENT_NODE || !"http://www.yworks.com/xml/graphml".equals(node.getNamespaceURI())) {
                return;
            }
        } catch (NumberFormatException e) {
            throw e;
        }
        String name = node.getLocalName();
        NumberFormatException _e;
        try {
            if ("AutoRotationSliderEdgeLabelModel".equals(name)) {
                NamedNodeMap attrs = node.getAttributes();
                Node n = null;
                n = attrs.getNamedItem("anchorRatioX");
                // Defaults are 0.5 for both anchor ratios, 0 for angle, 1 for density and 0 for
                // distance. Each default applies when its attribute is missing or fails
                // Double.parseDouble, so anchorRatioX="abc" yields 0.5 and no error is reported.
                double anchorRatioX = 0.5d;
                if (n != null) {
                    try {
                        anchorRatioX = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                n = attrs.getNamedItem("anchorRatioY");
                double anchorRatioY = 0.5d;
                if (n != null) {
                    try {
                        anchorRatioY = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                n = attrs.getNamedItem("angle");
                double angle = 0.0d;
                if (n != null) {
                    try {
                        angle = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                n = attrs.getNamedItem("density");
                double density = 1.0d;
                if (n != null) {
                    try {
                        density = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                n = attrs.getNamedItem("distance");
                double distance = 0.0d;
                if (n != null) {
                    try {
                        distance = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                // The model is stored with setValue only after all five setters have run in this
                // order.
                AutoRotationModel model = new AutoRotationModel();
                try {
                    model.setAnchorRatioX(anchorRatioX);
                    model.setAnchorRatioY(anchorRatioY);
                    model.setAngle(angle);
                    model.setDensity(density);
                    model.setDistance(distance);
                    context.setValue(model);
                } catch (NumberFormatException _ex) {
                    throw _ex;
                }
                if (!CacheFlags.FLAG) {
                    return;
                }
            }
            // This check is separate from the first name check; an element with any other local
            // name sets nothing.
            if ("AutoRotationSliderEdgeLabelModelParameter".equals(name)) {
                NamedNodeMap attrs = node.getAttributes();
                Node n = null;
                n = attrs.getNamedItem("ratio");
                // Parameter defaults are ratio 0.5 and segment -1, used when an attribute is
                // missing or unparsable. segment goes through Integer.parseInt, so "2.0" leaves it
                // at -1.
                double ratio = 0.5d;
                if (n != null) {
                    try {
                        ratio = Double.parseDouble(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                n = attrs.getNamedItem("segment");
                int segment = -1;
                if (n != null) {
                    try {
                        segment = Integer.parseInt(n.getNodeValue());
                    } catch (NumberFormatException _ex) {
                    }
                }
                context.setValue(new SliderParameter(ratio, segment));
            }
        } catch (NumberFormatException _ex) {
            _e = _ex;
            throw _e;
        }
    }

    public void write(WriteContext context) throws WriteException {
        long key = xorKey ^ 0x4aca9afbf062l;
        Object value = context.getValue();
        WriteException e;
        // This branch writes the five model attributes under the same names that parse reads back.
        if (value instanceof AutoRotationModel) {
            AutoRotationModel model = (AutoRotationModel) value;
            GraphMLWriter w = context.getWriter();
            try {
                if (false) {
                    throw (WriteException)null;
                }
                w.startElement("AutoRotationSliderEdgeLabelModel", "http://www.yworks.com/xml/graphml");
                w.writeAttribute("anchorRatioX", model.getAnchorRatioX());
                w.writeAttribute("anchorRatioY", model.getAnchorRatioY());
                w.writeAttribute("angle", model.getAngle());
                w.writeAttribute("density", model.getDensity());
                w.writeAttribute("distance", model.getDistance());
                w.endElement();
                context.setHandled(true);
                if (!CacheFlags.FLAG) {
                    return;
                }
            } catch (WriteException _ex) {
                e = _ex;
                throw e;
            }
        }
        try {
            if (false) {
                throw (WriteException)null;
            }
            // A value that is neither type returns without calling setHandled, which leaves the
            // context unhandled.
            if (!(value instanceof SliderParameter)) {
                return;
            }
        } catch (WriteException _ex) {
            e = _ex;
            throw e;
        }
        SliderParameter p = (SliderParameter) value;
        GraphMLWriter w = context.getWriter();
        w.startElement(parameterName, "http://www.yworks.com/xml/graphml");
        w.writeAttribute("ratio", p.getRatio());
        w.writeAttribute("segment", p.getSegment());
        w.endElement();
        // Marks the value as handled only after the element has been written completely.
        context.setHandled(true);
    }
}
