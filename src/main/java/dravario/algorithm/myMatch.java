/*
 * match recurses over one shared VF2MonoState, extending and undoing it in turn, and records every
 * full mapping in both lists while counting it in a myInteger.
 */
package dravario.algorithm;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Depth-first search of the VF2 state space for every complete mapping of the query.
 */
public class myMatch {
    private final dravaRio task;

    //The frame is the host's window
    public myMatch(dravaRio task, JFrame frame) {
        this.task = task;
    }

    /**
     * Adds each complete mapping to array as the target nodes' root graph indices in query node
     * order, and to source as the query nodes' root graph indices. Returns the number of mappings.
     */
    public myInteger match(VF2MonoState s0, ArrayList array, ArrayList source) {
        myInteger count = new myInteger();
        match(s0, array, source, count);
        return count;
    }

    private void match(VF2MonoState s, ArrayList array, ArrayList source, myInteger count) {
        // Checked at every call, so a halt skips all remaining branches but keeps the matches
        // already added.
        if (task.checkTask()) {
            return;
        }
        if (s.isGoal()) {
            array.add(s.targetRootGraphIndices());
            source.add(s.queryRootGraphIndices());
            count.increment();
            return;
        }
        // Never -1 here, because a state with every query node mapped has already returned above.
        int n = s.nextQueryNode();
        // Candidates are tried in target index order, which fixes the order of the results.
        for (int m = 0; m < s.targetSize(); ++m) {
            if (s.isFeasiblePair(n, m)) {
                s.addPair(n, m);
                match(s, array, source, count);
                s.backTrack(n, m);
            }
        }
    }
}
