/*
 * With Objects.equals, two null labels match, and a null never matches a non-null label.
 */
package dravario.algorithm;

import java.util.Objects;

/**
 * Node labels match when they are equal.
 */
public class exactNodeComparator implements AttrComparator {
    public boolean compatible(String queryLabel, String targetLabel) {
        return Objects.equals(queryLabel, targetLabel);
    }
}
