/*
 * Turns a GraphLoader's lists into per-node adjacency lists that VF2MonoState walks, filling nodes
 * first and then edges while reporting progress to the dravaRio task; the comparators are set
 * afterwards, and VF2MonoState reads them from the query graph.
 */
package dravario.algorithm;

import java.util.ArrayList;
import java.util.List;

/**
 * A loader's graph ready for matching: node labels and root graph indices, and each node's edges
 * out and in. Parallel edges between one pair are kept.
 */
public class Graph {
    final String[] labels;
    final int[] rootGraphIndices;
    /**
     * Indexed by insertion position; each edge appears once in its source's out list and once in
     * its target's in list.
     */
    final List<List<GraphLoader.Edge>> out = new ArrayList<List<GraphLoader.Edge>>();
    final List<List<GraphLoader.Edge>> in = new ArrayList<List<GraphLoader.Edge>>();
    AttrComparator nodeComparator;
    AttrComparator edgeComparator;

    //Build the graph, reporting progress to the task and stopping early when it is halted
    public Graph(GraphLoader loader, dravaRio task) {
        int n = loader.labels.size();
        // Nodes and edges share one progress scale: with 3 nodes and 2 edges, size is 5 and the
        // first node reports 20%.
        int size = n + loader.edges.size();
        labels = loader.labels.toArray(new String[n]);
        rootGraphIndices = new int[n];
        for (int i = 0; i < n; ++i) {
            rootGraphIndices[i] = loader.rootGraphIndices.get(i);
            out.add(new ArrayList<GraphLoader.Edge>());
            in.add(new ArrayList<GraphLoader.Edge>());
            task.setPercentageComplete(((i + 1) * 100) / size);
            if (task.checkTask()) {
                // A halted build returns with some lists missing or only partly filled.
                return;
            }
        }
        for (int i = 0; i < loader.edges.size(); ++i) {
            GraphLoader.Edge edge = loader.edges.get(i);
            out.get(edge.from).add(edge);
            // An endpoint past the last inserted node throws IndexOutOfBoundsException here;
            // dravaRio reports it as bad data.
            in.get(edge.to).add(edge);
            task.setPercentageComplete(((n + i + 1) * 100) / size);
            if (task.checkTask()) {
                return;
            }
        }
    }

    public void SetNodeComparator(AttrComparator comparator) {
        this.nodeComparator = comparator;
    }

    public void SetEdgeComparator(AttrComparator comparator) {
        this.edgeComparator = comparator;
    }

    //Whether some edge from one node to another has a label compatible with the query label
    boolean hasEdge(int from, int to, String queryLabel, AttrComparator comparator) {
        for (GraphLoader.Edge edge : out.get(from)) {
            // Any one of several parallel edges with a compatible label is enough.
            if (edge.to == to && comparator.compatible(queryLabel, edge.label)) {
                return true;
            }
        }
        return false;
    }
}
