/*
 * VF2MonoState calls the query graph's comparators, query label first.
 */
package dravario.algorithm;

/**
 * Decides whether a query node or edge label may match a target one.
 */
public interface AttrComparator {
    boolean compatible(String queryLabel, String targetLabel);
}
