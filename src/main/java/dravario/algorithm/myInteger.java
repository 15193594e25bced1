/*
 * Lets the recursive search in myMatch add to one shared count.
 */
package dravario.algorithm;

/**
 * A mutable count.
 */
public class myInteger {
    private int value;

    void increment() {
        ++value;
    }

    public int intValue() {
        return value;
    }
}
