// Stand-in for the Cytoscape 2.x host API: a node with its identifier and root graph index.
package cytoscape;

public class CyNode {
    private static int lastIndex = 0;
    private final String identifier;
    private final int rootGraphIndex = --lastIndex;

    CyNode(String identifier) {
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getRootGraphIndex() {
        return rootGraphIndex;
    }
}
