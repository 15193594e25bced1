/*
 * Returns true for any pair, nulls included, so edge labels never reject a pair.
 */
package dravario.algorithm;

/**
 * Edge labels are ignored: every pair matches.
 */
public class approxEdgeComparator implements AttrComparator {
    public boolean compatible(String queryLabel, String targetLabel) {
        return true;
    }
}
