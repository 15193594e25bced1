/*
 * myMatch drives this single mutable state depth first. nextQueryNode picks a query node,
 * isFeasiblePair tests it against each target node, addPair extends the mapping and backTrack
 * undoes it, strictly in the reverse order of the addPair calls. At the goal the mapping is read
 * out as the root graph indices of both graphs.
 */
package dravario.algorithm;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * VF2 search state for subgraph monomorphism: each query node maps to a distinct target node with
 * a compatible label, and each query edge onto a target edge between the mapped pair, in the same
 * direction, with a compatible label. The target may have more edges among the matched nodes.
 * Nodes 1 are the query's, nodes 2 the target's. core holds the mapped node or -1; in and out
 * (the terminal sets) hold the depth at which a node became a predecessor or a successor of a
 * mapped node, or 0.
 */
public class VF2MonoState {
    private final Graph query;
    private final Graph target;
    private final int[] core1;
    private final int[] core2;
    private final int[] in1;
    private final int[] out1;
    private final int[] in2;
    private final int[] out2;
    /**
     * Counts the mapped pairs; addPair also writes it into the terminal sets, so backTrack can
     * clear exactly the marks of the latest pair.
     */
    private int depth = 0;

    public VF2MonoState(Graph query, Graph target) {
        this.query = query;
        this.target = target;
        core1 = new int[query.labels.length];
        in1 = new int[core1.length];
        out1 = new int[core1.length];
        core2 = new int[target.labels.length];
        in2 = new int[core2.length];
        out2 = new int[core2.length];
        // -1 means unmapped; terminal entries stay 0 until marked, and marks start at depth 1.
        Arrays.fill(core1, -1);
        Arrays.fill(core2, -1);
    }

    boolean isGoal() {
        return depth == core1.length;
    }

    int targetSize() {
        return core2.length;
    }

    //The unmapped query node to map next: the first in out1, else the first in in1, else the first
    int nextQueryNode() {
        for (int[] set : new int[][] {out1, in1, core1}) {
            for (int i = 0; i < core1.length; ++i) {
                // A mapped node may still carry a terminal mark, hence the core1 check; for
                // example, with query x to y to z and x mapped, out1 holds y, so y comes next.
                if (core1[i] < 0 && (set == core1 || set[i] > 0)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Rejects a target node that is already mapped, since the mapping must be one to one. For
     * every query edge between n and an already mapped node it then requires a target edge in the
     * same direction; query edges to unmapped nodes are checked when those nodes are mapped.
     */
    boolean isFeasiblePair(int n, int m) {
        // A monomorphism keeps a node in the terminal sets that its query node is in.
        if (core2[m] >= 0 || (out1[n] > 0 && out2[m] == 0) || (in1[n] > 0 && in2[m] == 0)
                || !query.nodeComparator.compatible(query.labels[n], target.labels[m])) {
            return false;
        }
        for (GraphLoader.Edge edge : query.out.get(n)) {
            // A self-loop on n must land on a self-loop on m, so "x pp x" matches only a node that
            // has a loop.
            int to = edge.to == n ? m : core1[edge.to];
            // Only query edges are checked, so extra target edges among matched nodes never reject
            // a pair.
            if (to >= 0 && !target.hasEdge(m, to, edge.label, query.edgeComparator)) {
                return false;
            }
        }
        for (GraphLoader.Edge edge : query.in.get(n)) {
            int from = edge.from == n ? m : core1[edge.from];
            if (from >= 0 && !target.hasEdge(from, m, edge.label, query.edgeComparator)) {
                return false;
            }
        }
        // Look-ahead: the unmapped predecessors and successors of n need as many of m.
        return unmapped(query.in.get(n), true, core1) <= unmapped(target.in.get(m), true, core2)
                && unmapped(query.out.get(n), false, core1) <= unmapped(target.out.get(m), false, core2);
    }

    /**
     * Counts distinct unmapped neighbours, so parallel edges count once; if n has two unmapped
     * successors and m only one, the pair is pruned.
     */
    private static int unmapped(List<GraphLoader.Edge> edges, boolean in, int[] core) {
        Set<Integer> nodes = new HashSet<Integer>();
        for (GraphLoader.Edge edge : edges) {
            int other = in ? edge.from : edge.to;
            if (core[other] < 0) {
                nodes.add(other);
            }
        }
        return nodes.size();
    }

    void addPair(int n, int m) {
        // Incremented before marking, so the new marks carry this pair's depth.
        ++depth;
        core1[n] = m;
        core2[m] = n;
        mark(query, n, in1, out1);
        mark(target, m, in2, out2);
    }

    private void mark(Graph graph, int node, int[] in, int[] out) {
        for (GraphLoader.Edge edge : graph.in.get(node)) {
            // Only the first mark is kept, so an entry records the earliest depth and survives
            // when later pairs are undone.
            if (in[edge.from] == 0) {
                in[edge.from] = depth;
            }
        }
        for (GraphLoader.Edge edge : graph.out.get(node)) {
            if (out[edge.to] == 0) {
                out[edge.to] = depth;
            }
        }
    }

    void backTrack(int n, int m) {
        // Clearing by depth undoes only the latest addPair, which is why calls must pair up in
        // reverse order; each call scans all four arrays.
        for (int[] set : new int[][] {in1, out1, in2, out2}) {
            for (int i = 0; i < set.length; ++i) {
                if (set[i] == depth) {
                    set[i] = 0;
                }
            }
        }
        core1[n] = -1;
        core2[m] = -1;
        --depth;
    }

    int[] targetRootGraphIndices() {
        int[] indices = new int[core1.length];
        for (int i = 0; i < core1.length; ++i) {
            // Valid only at the goal: an unmapped query node would index with -1 and throw.
            indices[i] = target.rootGraphIndices[core1[i]];
        }
        return indices;
    }

    int[] queryRootGraphIndices() {
        return query.rootGraphIndices.clone();
    }
}
