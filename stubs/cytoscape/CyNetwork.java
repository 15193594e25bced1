// Stand-in for the Cytoscape 2.x host API: a network of nodes and directed edges, with client data.
package cytoscape;

import giny.model.GraphPerspective;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CyNetwork implements GraphPerspective {
    private final Map<String, CyNode> nodes = new LinkedHashMap<String, CyNode>();
    private final List<CyEdge> edges = new ArrayList<CyEdge>();
    private final Map<String, Object> clientData = new HashMap<String, Object>();

    /** Returns the node with this identifier, created on first use. */
    public CyNode addNode(String identifier) {
        // Nodes here belong to one network, so one identifier in two networks gives two nodes with
        // different root graph indices; Cytoscape keeps one node per identifier across networks.
        CyNode node = nodes.get(identifier);
        if (node == null) {
            node = new CyNode(identifier);
            nodes.put(identifier, node);
        }
        return node;
    }

    public CyEdge addEdge(CyNode source, CyNode target, String identifier) {
        CyEdge edge = new CyEdge(source, target, identifier);
        edges.add(edge);
        return edge;
    }

    public List<CyNode> nodesList() {
        return new ArrayList<CyNode>(nodes.values());
    }

    public List<CyEdge> edgesList() {
        return new ArrayList<CyEdge>(edges);
    }

    /** The nodes with these root graph indices (repeats allowed) and this network's edges among them. */
    public GraphPerspective createGraphPerspective(int[] rootGraphIndices) {
        CyNetwork perspective = new CyNetwork();
        for (int index : rootGraphIndices) {
            for (CyNode node : nodes.values()) {
                if (node.getRootGraphIndex() == index) {
                    perspective.nodes.put(node.getIdentifier(), node);
                }
            }
        }
        for (CyEdge edge : edges) {
            if (perspective.nodes.containsValue(edge.getSource()) && perspective.nodes.containsValue(edge.getTarget())) {
                perspective.edges.add(edge);
            }
        }
        return perspective;
    }

    public void putClientData(String key, Object value) {
        clientData.put(key, value);
    }

    public Object getClientData(String key) {
        return clientData.get(key);
    }
}
