/*
 * Each test builds networks from SIF text with HostExample.readSif, runs dravaRio synchronously on
 * the test thread through a Monitor, and reads the matches back as identifiers. Monitor can halt
 * the run when a chosen status arrives and keeps the last reported exception. press answers the
 * confirmation dialog from a background thread, and completeGraph makes targets with many matches.
 * Common's settings are static and shared by all tests, so a test that changes them restores them.
 */
package dravario.algorithm;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import cytoscape.CyNetwork;
import cytoscape.Cytoscape;
import cytoscape.task.TaskMonitor;
import dravario.example.HostExample;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.Test;

/**
 * Runs dravaRio as the host's task manager does, over networks read as SIF text. The node
 * attribute "none" is set on no node, so every node is labelled "UNDEFINED".
 */
public class dravaRioTest {
    /**
     * With this node attribute, a query node matches only the target node with the same
     * identifier.
     */
    private static final String NAMES = "Default Names Attributes";

    private static class Monitor implements TaskMonitor {
        private final dravaRio task;
        private final String haltOnStatus;
        private Throwable exception;
        private String message;

        Monitor(dravaRio task, String haltOnStatus) {
            this.task = task;
            this.haltOnStatus = haltOnStatus;
        }

        public void setPercentCompleted(int percent) {
        }

        /**
         * A null haltOnStatus never equals a status, so the run goes on to its end.
         */
        public void setStatus(String status) {
            if (status.equals(haltOnStatus)) {
                task.halt();
            }
        }

        public void setException(Throwable t, String message) {
            // Keeps the last exception and message for the test to inspect.
            this.exception = t;
            this.message = message;
        }
    }

    private static CyNetwork sif(String text) throws IOException {
        return HostExample.readSif(new BufferedReader(new StringReader(text)));
    }

    private static dravaRio task(CyNetwork target, String query, String nodeAttr) throws IOException {
        // Every run goes through this flag, which the tests later expect to be false after a halt
        // or a failure.
        target.putClientData("DravaRio_running", true);
        return new dravaRio(null, target, "interaction", nodeAttr, sif(query), "interaction", nodeAttr);
    }

    /**
     * run returns only after the task has finished, halted or failed.
     */
    private static Monitor run(dravaRio task, String haltOnStatus) {
        Monitor monitor = new Monitor(task, haltOnStatus);
        task.setTaskMonitor(monitor);
        task.run();
        return monitor;
    }

    //Each match's target identifiers, matches separated by commas
    private static String found(CyNetwork target, dravaRio task) {
        List<String> matches = new ArrayList<String>();
        // getArrayDest must not be null here, so this is used only after a run that reached
        // matching.
        for (Object match : task.getArrayDest()) {
            matches.add(HostExample.identifiers(target, (int[]) match));
        }
        return String.join(",", matches);
    }

    private static String found(String target, String query, String nodeAttr) throws IOException {
        CyNetwork network = sif(target);
        dravaRio task = task(network, query, nodeAttr);
        run(task, null);
        assertTrue(task.isCompletedSuccessfully());
        return found(network, task);
    }

    //Once a dialog shows, press its button with the text that UIManager holds under this key
    private static void press(final String key) {
        // The dialog blocks the test thread inside run, so a separate thread must click it; it
        // polls every 100 ms and is started before run.
        Thread presser = new Thread(() -> {
            while (true) {
                for (Window window : Window.getWindows()) {
                    // UIManager gives the button's text for the current look and locale, so the
                    // text is not hard-coded.
                    JButton button = window.isShowing() ? find(window, UIManager.getString(key)) : null;
                    if (button != null) {
                        // The click goes to the Swing event thread, where dialog buttons are
                        // handled.
                        SwingUtilities.invokeLater(button::doClick);
                        return;
                    }
                }
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        // As a daemon it cannot keep the JVM alive if no dialog ever shows.
        presser.setDaemon(true);
        presser.start();
    }

    private static JButton find(Container container, String text) {
        for (Component component : container.getComponents()) {
            // Searches nested containers depth first and returns the first button with this text.
            if (component instanceof JButton && text.equals(((JButton) component).getText())) {
                return (JButton) component;
            }
            JButton button = component instanceof Container ? find((Container) component, text) : null;
            if (button != null) {
                return button;
            }
        }
        return null;
    }

    private static String completeGraph(int size) {
        StringBuilder sif = new StringBuilder();
        for (int i = 0; i < size; ++i) {
            for (int j = 0; j < size; ++j) {
                // Skipping i == j leaves no self-loops and size * (size - 1) directed edges; size
                // 9 gives 72.
                sif.append(i == j ? "" : i + " pp " + j + "\n");
            }
        }
        return sif.toString();
    }

    @Test
    public void matchesByIdentifier() throws IOException {
        CyNetwork target = sif("A pp B\nB pp C\nC pp A");
        CyNetwork query = sif("A pp B");
        dravaRio task = new dravaRio(null, target, "interaction", NAMES, query, "interaction", NAMES);
        run(task, null);
        assertTrue(task.isCompletedSuccessfully());
        // In the triangle A to B to C to A, only A B carries the query's identifiers.
        assertEquals("A B", found(target, task));
        // getArraySource holds the query nodes' root graph indices, which are read back through
        // the query network.
        assertEquals("A B", HostExample.identifiers(query, (int[]) task.getArraySource().get(0)));
        // One image is drawn for each match.
        assertEquals(1, task.getImageList().length);
    }

    @Test
    public void labelsNodesByAttributeType() throws IOException {
        Object[][] values = {{"x", "y"}, {true, false}, {1.5, 2.5}, {7, 8}, {new ArrayList(), new ArrayList()}};
        for (int i = 0; i < values.length; ++i) {
            // A and P get the first value and B the second, so while labels are the values, P
            // matches only A.
            Cytoscape.getNodeAttributes().setAttribute("A", "attr" + i, values[i][0]);
            Cytoscape.getNodeAttributes().setAttribute("B", "attr" + i, values[i][1]);
            Cytoscape.getNodeAttributes().setAttribute("P", "attr" + i, values[i][0]);
            // A list is of no handled type, so every node gets the label "UNDEFINED".
            assertEquals(i < 4 ? "A" : "A,B", found("A\nB", "P", "attr" + i));
        }
        // Only A has a value, so B and P both get the label "UNDEFINED".
        for (int i = 1; i < 4; ++i) {
            Cytoscape.getNodeAttributes().setAttribute("A", "some" + i, values[i][0]);
            assertEquals("B", found("A\nB", "P", "some" + i));
        }
    }

    @Test
    public void matchesEditorQuery() throws IOException {
        // The query comes from a GraphLoader labelled by identifier; its root graph indices 7 and
        // 8 come back unchanged as the source.
        CyNetwork target = sif("A pp B\nB pp C");
        GraphLoader loader = new GraphLoader(null);
        loader.InsertNode("B", 7);
        loader.InsertNode("C", 8);
        loader.InsertEdge(0, 1, "pp");
        dravaRio task = new dravaRio(null, target, "interaction", NAMES, loader);
        run(task, null);
        assertTrue(task.isCompletedSuccessfully());
        assertEquals("B C", found(target, task));
        assertArrayEquals(new int[] {7, 8}, (int[]) task.getArraySource().get(0));
    }

    @Test
    public void drawsEachMatch() throws IOException {
        // The test expects the drawing to hold at least one pure red pixel.
        dravaRio task = task(sif("A pp B\nB pp A\nB pp C"), "A pp B", NAMES);
        run(task, null);
        BufferedImage image = (BufferedImage) task.getImageList()[0];
        assertEquals(Common.imageSize, image.getWidth());
        assertEquals(Common.imageSize, image.getHeight());
        boolean red = false;
        for (int x = 0; x < image.getWidth(); ++x) {
            for (int y = 0; y < image.getHeight(); ++y) {
                red |= image.getRGB(x, y) == Color.RED.getRGB();
            }
        }
        assertTrue(red);
    }

    @Test
    public void asksBeforeDrawingOver500Matches() throws IOException {
        // With node attribute "none", the path x to y to z maps into the complete graph on 9 nodes
        // in 9 * 8 * 7 = 504 ways, which is over 500, so the dialog shows.
        press("OptionPane.noButtonText");
        dravaRio declined = task(sif(completeGraph(9)), "x pp y\ny pp z", "none");
        run(declined, null);
        assertTrue(declined.isCompletedSuccessfully());
        assertEquals(9 * 8 * 7, declined.getArrayDest().size());
        // Declining keeps all the matches but draws no images.
        assertNull(declined.getImageList());

        press("OptionPane.yesButtonText");
        dravaRio confirmed = task(sif(completeGraph(9)), "x pp y\ny pp z", "none");
        run(confirmed, null);
        assertEquals(9 * 8 * 7, confirmed.getImageList().length);
    }

    @Test
    public void haltStopsTheRun() throws IOException {
        CyNetwork target = sif("A pp B");
        dravaRio task = task(target, "A pp B", NAMES);
        // Halting at the third status leaves no matches at all, and getArrayDest stays null.
        run(task, "Create Query Loader (Step 3 of 5)");
        assertFalse(task.isCompletedSuccessfully());
        assertNull(task.getArrayDest());
        assertEquals(false, target.getClientData("DravaRio_running"));

        // Halted during matching, after 10 matches.
        CyNetwork complete = sif(completeGraph(9));
        complete.putClientData("DravaRio_running", true);
        // checkTask is overridden to halt once 10 matches exist; the search consults it at every
        // step, so no 11th match is added.
        dravaRio matching = new dravaRio(null, complete, "interaction", "none", sif("x pp y\ny pp z"), "interaction", "none") {
            public boolean checkTask() {
                if (getArrayDest() != null && getArrayDest().size() == 10) {
                    halt();
                }
                return super.checkTask();
            }
        };
        run(matching, null);
        assertFalse(matching.isCompletedSuccessfully());
        assertEquals(10, matching.getArrayDest().size());
        assertEquals(false, complete.getClientData("DravaRio_running"));
    }

    @Test
    public void reportsBadData() throws IOException {
        // The editor's edge ends at a node that was never inserted.
        CyNetwork target = sif("A pp B");
        GraphLoader loader = new GraphLoader(null);
        loader.InsertNode("A", 7);
        // The edge's end at position 1 was never inserted; the IndexOutOfBoundsException this
        // causes reaches the monitor with the message below.
        loader.InsertEdge(0, 1, "pp");
        target.putClientData("DravaRio_running", true);
        dravaRio task = new dravaRio(null, target, "interaction", NAMES, loader);
        Monitor monitor = run(task, null);
        assertFalse(task.isCompletedSuccessfully());
        assertTrue(monitor.exception instanceof IndexOutOfBoundsException);
        assertEquals("Please check data!", monitor.message);
        assertEquals(false, target.getClientData("DravaRio_running"));
    }

    @Test
    public void monitorMisuseThrows() {
        // Without a monitor, run throws IllegalStateException even with null networks, and a
        // second monitor is refused the same way.
        dravaRio task = new dravaRio(null, null);
        assertThrows(IllegalStateException.class, task::run);
        task.setTaskMonitor(new Monitor(task, null));
        assertThrows(IllegalStateException.class, () -> task.setTaskMonitor(new Monitor(task, null)));
    }

    @Test
    public void matchesMonomorphisms() throws IOException {
        // The edges are A to B, B to C and C to B by pp and A to C by pd; zz labels no edge, so it
        // finds nothing and gives an empty string.
        String target = "A pp B\nB pp C\nC pp B\nA pd C";
        // The extra edge back among the matched nodes is allowed, and each mapping is a match.
        assertEquals("A B,B C,C B", found(target, "x pp y", "none"));
        assertEquals("A C", found(target, "x pd y", "none"));
        assertEquals("", found(target, "x zz y", "none"));
    }

    @Test
    public void settingsRelaxMatching() throws IOException {
        try {
            Common.DIRECTED = false;
            // Undirected, the one edge A to C also serves as C to A, so both orders match.
            assertEquals("A C,C A", found("A pd C", "x pd y", "none"));
            Common.DIRECTED = true;
            Common.LABELED = false;
            // With labels off, the zz query matches every edge, and node identifiers no longer
            // matter either.
            assertEquals("A B,B A,B C", found("A pp B\nB pp A\nB pd C", "x zz y", NAMES));
        } finally {
            // Restored in finally because the settings are static and would otherwise leak into
            // other tests on failure.
            Common.DIRECTED = true;
            Common.LABELED = true;
        }
    }

    @Test
    public void selfLoopMatchesOnlySelfLoop() throws IOException {
        String target = "A pp A\nA pp B";
        // The query node and its "[SELFEDGE]" copy both stand for A.
        assertEquals("A A", found(target, "x pp x", "none"));
        // Distinct query nodes need distinct target nodes, so the loop on A cannot serve x pp y;
        // only A B remains.
        assertEquals("A B", found(target, "x pp y", "none"));
    }
}
