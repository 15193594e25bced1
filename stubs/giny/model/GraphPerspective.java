// Stand-in for the Cytoscape 2.x host API (giny): a set of nodes and the edges among them.
package giny.model;

import cytoscape.CyEdge;
import cytoscape.CyNode;

import java.util.List;

public interface GraphPerspective {
    List<CyNode> nodesList();

    List<CyEdge> edgesList();
}
