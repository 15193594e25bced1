// Stand-in for the Cytoscape 2.x host API (phoebe): a view of a graph perspective on a real
// piccolo2d canvas, edges under nodes.
package phoebe;

import cytoscape.CyEdge;
import cytoscape.CyNode;
import edu.umd.cs.piccolo.PCanvas;
import giny.model.GraphPerspective;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Makes the node views first, then one edge view per edge that joins them, all on the canvas
 * layer.
 */
public class PGraphView {
    private final PCanvas canvas = new PCanvas();
    private final Map<CyNode, NodeView> nodeViews = new LinkedHashMap<CyNode, NodeView>();
    private final List<EdgeView> edgeViews = new ArrayList<EdgeView>();

    public PGraphView(GraphPerspective perspective) {
        for (CyNode node : perspective.nodesList()) {
            nodeViews.put(node, new NodeView(node, canvas.getLayer()));
        }
        for (CyEdge edge : perspective.edgesList()) {
            edgeViews.add(new EdgeView(nodeViews.get(edge.getSource()), nodeViews.get(edge.getTarget()), canvas.getLayer()));
        }
    }

    public Iterator getNodeViewsIterator() {
        return nodeViews.values().iterator();
    }

    public Iterator getEdgeViewsIterator() {
        return edgeViews.iterator();
    }

    public PCanvas getCanvas() {
        return canvas;
    }
}
