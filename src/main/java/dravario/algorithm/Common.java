package dravario.algorithm;

/**
 * Settings that dravaRio reads.
 */
public class Common {
    /** When false, each edge counts in both directions. */
    public static boolean DIRECTED = true;
    /** When false, node and edge labels are ignored in matching. */
    public static boolean LABELED = true;
    /** Width and height of each match image, in pixels. */
    public static int imageSize = 200;
}
