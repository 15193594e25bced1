/*
 * Gathers a graph in insertion order so that Graph can build adjacency lists from it; edges name
 * their ends by position, not by root graph index.
 */
package dravario.algorithm;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Collects the labelled nodes and edges of a graph, nodes at insertion positions 0..n-1, for Graph.
 */
public class GraphLoader {
    final ArrayList<String> labels = new ArrayList<String>();
    final ArrayList<Integer> rootGraphIndices = new ArrayList<Integer>();
    final ArrayList<Edge> edges = new ArrayList<Edge>();

    //The frame is the host's window
    public GraphLoader(JFrame frame) {
    }

    //Add a node at the next insertion position
    public void InsertNode(String label, int rootGraphIndex) {
        // The new node's position is the number inserted before it, which keeps labels and
        // rootGraphIndices aligned.
        labels.add(label);
        rootGraphIndices.add(rootGraphIndex);
    }

    //Add a directed edge between two insertion positions
    public void InsertEdge(int from, int to, String label) {
        // Endpoints are not checked here; a bad one fails only when Graph is built.
        edges.add(new Edge(from, to, label));
    }

    static class Edge {
        final int from;
        final int to;
        final String label;

        Edge(int from, int to, String label) {
            this.from = from;
            this.to = to;
            this.label = label;
        }
    }
}
