// Stand-in for the Cytoscape 2.x host API: a directed edge with its identifier.
package cytoscape;

public class CyEdge {
    private final CyNode source;
    private final CyNode target;
    private final String identifier;

    CyEdge(CyNode source, CyNode target, String identifier) {
        this.source = source;
        this.target = target;
        this.identifier = identifier;
    }

    public String getIdentifier() {
        return identifier;
    }

    public CyNode getSource() {
        return source;
    }

    public CyNode getTarget() {
        return target;
    }
}
