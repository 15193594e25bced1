/*
 * Returns true for any pair, nulls included, so node labels never reject a pair.
 */
package dravario.algorithm;

/**
 * Node labels are ignored: every pair matches.
 */
public class approxNodeComparator implements AttrComparator {
    public boolean compatible(String queryLabel, String targetLabel) {
        return true;
    }
}
