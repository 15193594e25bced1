// Stand-in for the Cytoscape 2.x host API: the global node and edge attribute tables.
package cytoscape;

import cytoscape.data.CyAttributes;

public class Cytoscape {
    private static final CyAttributes nodeAttributes = new CyAttributes();
    private static final CyAttributes edgeAttributes = new CyAttributes();

    public static CyAttributes getNodeAttributes() {
        return nodeAttributes;
    }

    public static CyAttributes getEdgeAttributes() {
        return edgeAttributes;
    }
}
