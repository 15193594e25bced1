/*
 * Drives one search from the command line. main fills both networks and the global attribute
 * tables through readSif and readNodeAttributes, then hands them to dravaRio with the attribute
 * names to label by and runs it on this thread. Matches come back as arrays of root graph indices,
 * which identifiers turns back into node identifiers. The tests reuse readSif and identifiers to
 * build networks from SIF text and to read results.
 */
package dravario.example;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.task.TaskMonitor;
import dravario.algorithm.dravaRio;

import java.awt.image.RenderedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Plays the host's part: reads a target and a query network from SIF files, optionally labels
 * their nodes by a node attribute file, runs dravaRio as the host's task manager does, prints the
 * matches and writes each match image as match-N.png.
 * Arguments: target.sif query.sif [node-attributes]
 */
public class HostExample {
    public static void main(String[] args) throws IOException {
        CyNetwork target = readSif(new BufferedReader(new FileReader(args[0])));
        CyNetwork query = readSif(new BufferedReader(new FileReader(args[1])));
        // Used when no attribute file is given; the tests show that with this name a query node A
        // matches only target node A.
        String nodeAttr = "Default Names Attributes";
        if (args.length > 2) {
            nodeAttr = readNodeAttributes(new BufferedReader(new FileReader(args[2])));
        }
        // dravaRio resets this flag to false when a run is halted or fails, as the tests check.
        target.putClientData("DravaRio_running", Boolean.TRUE);
        dravaRio task = new dravaRio(null, target, "interaction", nodeAttr, query, "interaction", nodeAttr);
        // A monitor must be set exactly once before run: run without one, or a second
        // setTaskMonitor, throws IllegalStateException.
        task.setTaskMonitor(new TaskMonitor() {
            public void setPercentCompleted(int percent) {
                System.out.println(percent + "%");
            }

            public void setStatus(String message) {
                System.out.println(message);
            }

            public void setException(Throwable t, String userErrorMessage) {
                System.out.println(userErrorMessage + " " + t);
            }
        });
        task.run();

        System.out.println("Completed: " + task.isCompletedSuccessfully());
        // getArrayDest is null when the run stops before matching starts, so the loop then sees an
        // empty list.
        ArrayList matches = task.getArrayDest() == null ? new ArrayList() : task.getArrayDest();
        System.out.println("Matches: " + matches.size());
        for (int i = 0; i < matches.size(); ++i) {
            System.out.println("Match " + (i + 1) + ": " + identifiers(target, (int[]) matches.get(i)));
            // getImageList is null when the user declines to draw more than 500 matches; otherwise
            // it holds one image per match, in match order.
            if (task.getImageList() != null) {
                ImageIO.write((RenderedImage) task.getImageList()[i], "png", new File("match-" + (i + 1) + ".png"));
            }
        }
    }

    //The identifiers of the network's nodes with these root graph indices, in order
    public static String identifiers(CyNetwork network, int[] rootGraphIndices) {
        StringBuilder identifiers = new StringBuilder();
        List<CyNode> nodes = network.nodesList();
        // Each index is found by scanning all nodes, so the cost is indices times nodes; an index
        // with no node adds nothing, and a repeated index repeats its identifier.
        for (int index : rootGraphIndices) {
            for (CyNode node : nodes) {
                if (node.getRootGraphIndex() == index) {
                    identifiers.append(' ').append(node.getIdentifier());
                }
            }
        }
        return identifiers.toString().trim();
    }

    //Each line: source interaction target..., or a lone node; the interaction goes to "interaction"
    public static CyNetwork readSif(BufferedReader reader) throws IOException {
        CyNetwork network = new CyNetwork();
        for (String line; (line = reader.readLine()) != null;) {
            // A blank line splits to a single empty field and is skipped below; a two-field line
            // such as "A pp" adds only node A.
            String[] fields = line.trim().split("\\s+");
            if (fields[0].isEmpty()) {
                continue;
            }
            CyNode source = network.addNode(fields[0]);
            // Every field after the interaction is a target, so "A pp B C" gives edges A to B and
            // A to C, both labelled pp.
            for (int i = 2; i < fields.length; ++i) {
                CyEdge edge = network.addEdge(source, network.addNode(fields[i]), fields[0] + " (" + fields[1] + ") " + fields[i]);
                // The table is global and keyed by edge identifier, so a repeated line makes a
                // second edge that shares the first one's entry.
                Cytoscape.getEdgeAttributes().setAttribute(edge.getIdentifier(), "interaction", fields[1]);
            }
        }
        reader.close();
        return network;
    }

    //First line the attribute's name, then lines "identifier = value"; returns the name
    public static String readNodeAttributes(BufferedReader reader) throws IOException {
        // An empty file gives null here and throws NullPointerException.
        String name = reader.readLine().trim();
        for (String line; (line = reader.readLine()) != null;) {
            int equals = line.indexOf('=');
            // Lines without '=' or starting with it are skipped; the text splits at the first '=',
            // and every value is stored as a string.
            if (equals > 0) {
                Cytoscape.getNodeAttributes().setAttribute(line.substring(0, equals).trim(), name, line.substring(equals + 1).trim());
            }
        }
        reader.close();
        return name;
    }
}
