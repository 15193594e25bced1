/*
 * Searches a target Cytoscape network for subgraphs that match a query graph, then draws each
 * match as an image. run builds a GraphLoader and Graph for the target, does the same for the
 * query (or takes a loader from the graph editor), chooses comparators from Common.LABELED, hands
 * both graphs to VF2MonoState and myMatch, and finally renders the results. A TaskMonitor must be
 * given through setTaskMonitor before run. halt only raises a volatile flag that checkTask polls
 * between steps and inside loops; a halted or failed run sets the target's "DravaRio_running"
 * client data to false. Callers read the results afterwards through getImageList, getArrayDest and
 * getArraySource.
 */
package dravario.algorithm;

import cytoscape.CyEdge;
import cytoscape.CyNetwork;
import cytoscape.CyNode;
import cytoscape.Cytoscape;
import cytoscape.data.CyAttributes;
import cytoscape.task.Task;
import cytoscape.task.TaskMonitor;

import giny.model.GraphPerspective;
import giny.view.EdgeView;
import giny.view.NodeView;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

import phoebe.PGraphView;

public class dravaRio implements Task {

    private String DBName;
    private String queryName;
    private JFrame frame;
    private CyNetwork target;
    private CyNetwork query;
    private TaskMonitor taskMonitor;
    /**
     * volatile so that a halt() call from another thread is seen by the thread running run() at
     * its next checkTask poll.
     */
    private volatile boolean interrupted;
    private boolean completedSuccessfully;
    /**
     * Filled by myMatch.match; each element is later cast to int[] and used as node indices of the
     * target network to build one GraphPerspective per match.
     */
    private ArrayList array;
    private ArrayList source;
    /**
     * One image per entry of array; stays null when there are no matches or the user declines to
     * draw a large result set.
     */
    private Image[] imageList;
    /**
     * Target edge and node attribute names used as labels; a node attribute of "Default Names
     * Attributes" means node identifiers are used as labels instead.
     */
    private String tea;
    private String tna;
    private String qea;
    private String qna;
    /**
     * Used as the query loader instead of building one from a query network when isUsedEditor is
     * true.
     */
    private GraphLoader qeLoader;
    private boolean isUsedEditor = false;

    //Constructor
    public dravaRio(String DBName, String queryName) {
        this.DBName = DBName;
        this.queryName = queryName;
        this.frame = null;
        this.target = null;
        this.query = null;
        this.taskMonitor = null;
        this.interrupted = false;
        this.completedSuccessfully = false;
        this.array = null;
        this.source = null;
        this.imageList = null;
        this.tea = null;
        this.tna = null;
        this.qea = null;
        this.qna = null;
    }

    //Constructor
    public dravaRio(JFrame frame, CyNetwork target, String tea, String tna, CyNetwork query, String qea, String qna) {
        this.DBName = null;
        this.queryName = null;
        this.frame = frame;
        this.target = target;
        this.query = query;
        this.tea = tea;
        this.tna = tna;
        this.qea = qea;
        this.qna = qna;
        this.taskMonitor = null;
        this.interrupted = false;
        this.completedSuccessfully = false;
        this.array = null;
        this.imageList = null;
        this.source = null;
    }

    //Constructor when used Graph Editor option
    public dravaRio(JFrame frame, CyNetwork target, String tea, String tna, GraphLoader gl) {
        // query, qea and qna are left unset here because run takes the query from qeLoader
        // whenever isUsedEditor is true.
        this.DBName = null;
        this.queryName = null;
        this.frame = frame;
        this.target = target;
        this.tea = tea;
        this.tna = tna;
        this.qeLoader = gl;
        this.isUsedEditor = true;
        this.taskMonitor = null;
        this.interrupted = false;
        this.completedSuccessfully = false;
        this.array = null;
        this.imageList = null;
        this.source = null;
    }

    //Create an object GraphLoader (network, edge attribute, node attribute)
    public GraphLoader loadGraphFromNetwork(
            CyNetwork network,
            String edgeAttr,
            String nodeAttr) throws Exception {
        // names maps each node identifier to a running index that increases by one per InsertNode
        // call, and those indices are what InsertEdge receives, so node insertion and edge
        // insertion share one numbering.
        Hashtable names = new Hashtable();
        int size;
        int index;
        int k;
        String name1;
        String name2;
        String name1Attr;
        String name2Attr;
        String type;

        index = k = 0;
        GraphLoader loader = new GraphLoader(this.frame);

        List nodes = network.nodesList();
        List edges = network.edgesList();

        CyAttributes nodesAttributes = Cytoscape.getNodeAttributes();
        CyAttributes edgesAttributes = Cytoscape.getEdgeAttributes();

        Iterator it;
        boolean selfEdge;

        // Progress denominator covering both loops; with 3 nodes and 5 edges, size is 8, and after
        // the fourth item the bar shows 400 / 8 = 50 percent.
        size = nodes.size() + edges.size();

        it = nodes.iterator();
        while (it.hasNext()) {
            CyNode node = (CyNode) it.next();
            name1 = node.getIdentifier();
            // The identifier keeps nodes distinct while the attribute value becomes the label used
            // for matching, so two nodes can share a label.
            name1Attr = getAttribute(nodesAttributes, node.getIdentifier(), nodeAttr);
            if (names.containsKey(name1) == false) {
                names.put(name1, new Integer(index++));
                loader.InsertNode(name1Attr, node.getRootGraphIndex());
            }

            taskMonitor.setPercentCompleted((++k * 100) / size);
            // Returning null on a halt relies on run calling checkTask right after this method and
            // stopping before the null loader is used.
            if (this.checkTask()) {
                return null;
            }
        }

        it = edges.iterator();
        while (it.hasNext()) {
            CyEdge edge = (CyEdge) it.next();
            type = getAttribute(edgesAttributes, edge.getIdentifier(), edgeAttr);
            CyNode source = (CyNode) edge.getSource();
            CyNode dest = (CyNode) edge.getTarget();
            name1 = source.getIdentifier();
            name2 = dest.getIdentifier();
            // Edge endpoints are looked up by identifier in names, so only nodes already inserted
            // by the first loop get valid indices.
            name1Attr = getAttribute(nodesAttributes, source.getIdentifier(), nodeAttr);
            name2Attr = getAttribute(nodesAttributes, dest.getIdentifier(), nodeAttr);

            //Fix for self-edges
            selfEdge = false;
            // A loop is replaced by an edge to a separate companion node, created once per looping
            // node and sharing its root graph index. Example: node "A" with a loop of type "binds"
            // yields node "A[SELFEDGE]" and edge A to A[SELFEDGE] labelled "binds[SELFEDGE]".
            if (name1.equals(name2)) {
                name2 = name2 + "[SELFEDGE]";
                // The suffix on the label keeps the companion node from comparing equal to an
                // ordinary node that has the same attribute value.
                name2Attr = name2Attr + "[SELFEDGE]";

                if (names.containsKey(name2) == false) {
                    names.put(name2, new Integer(index++));
                    loader.InsertNode(name2Attr, source.getRootGraphIndex());
                }
                selfEdge = true;
            }
            if (selfEdge) {
                loader.InsertEdge((Integer) names.get(name1), (Integer) names.get(name2), type + "[SELFEDGE]");
                // When the graph is treated as undirected, each edge is inserted in both
                // directions so matching can follow it either way.
                if (Common.DIRECTED == false) {
                    loader.InsertEdge((Integer) names.get(name2), (Integer) names.get(name1), type + "[SELFEDGE]");
                }
            } else {
                loader.InsertEdge((Integer) names.get(name1), (Integer) names.get(name2), type);
                if (Common.DIRECTED == false) {
                    loader.InsertEdge((Integer) names.get(name2), (Integer) names.get(name1), type);
                }
            }

            taskMonitor.setPercentCompleted((++k * 100) / size);
            if (this.checkTask()) {
                return null;
            }
        }
        return loader;
    }

    //Create an object GraphLoader (network, edge attribute)
    public GraphLoader loadGraphFromNetwork(
            CyNetwork network,
            String edgeAttr) throws Exception {
        // Same construction as the overload above, but node labels are the node identifiers
        // themselves, so no node attribute lookup is done.
        Hashtable names = new Hashtable();
        int size;
        int index;
        int k;
        String name1;
        String name2;
        String type;

        index = k = 0;
        GraphLoader loader = new GraphLoader(this.frame);

        List nodes = network.nodesList();
        List edges = network.edgesList();

        CyAttributes edgesAttributes = Cytoscape.getEdgeAttributes();

        Iterator it;
        boolean selfEdge;

        size = nodes.size() + edges.size();

        it = nodes.iterator();
        while (it.hasNext()) {
            CyNode node = (CyNode) it.next();
            name1 = node.getIdentifier();
            if (names.containsKey(name1) == false) {
                names.put(name1, new Integer(index++));
                loader.InsertNode(name1, node.getRootGraphIndex());
            }

            taskMonitor.setPercentCompleted((++k * 100) / size);
            if (this.checkTask()) {
                return null;
            }
        }

        it = edges.iterator();
        while (it.hasNext()) {
            CyEdge edge = (CyEdge) it.next();
            type = getAttribute(edgesAttributes, edge.getIdentifier(), edgeAttr);
            CyNode source = (CyNode) edge.getSource();
            CyNode dest = (CyNode) edge.getTarget();
            name1 = source.getIdentifier();
            name2 = dest.getIdentifier();

            //Fix for self-edges
            selfEdge = false;
            if (name1.equals(name2)) {
                // The companion node's label is its own suffixed identifier, so it differs from
                // the label of the looping node.
                name2 = name2 + "[SELFEDGE]";

                if (names.containsKey(name2) == false) {
                    names.put(name2, new Integer(index++));
                    loader.InsertNode(name2, source.getRootGraphIndex());
                }
                selfEdge = true;
            }
            if (selfEdge) {
                loader.InsertEdge((Integer) names.get(name1), (Integer) names.get(name2), type + "[SELFEDGE]");
                if (Common.DIRECTED == false) {
                    loader.InsertEdge((Integer) names.get(name2), (Integer) names.get(name1), type + "[SELFEDGE]");
                }
            } else {
                loader.InsertEdge((Integer) names.get(name1), (Integer) names.get(name2), type);
                if (Common.DIRECTED == false) {
                    loader.InsertEdge((Integer) names.get(name2), (Integer) names.get(name1), type);
                }
            }

            // Progress and halt checks run per edge as well as per node, so a halt takes effect
            // within one item of either loop.
            taskMonitor.setPercentCompleted((++k * 100) / size);
            if (this.checkTask()) {
                return null;
            }
        }
        return loader;
    }

    //Retrieve the attribute from a picked cynode or cyedge  (attributes class, id, name)
    private String getAttribute(CyAttributes attributes, String id, String attr) {
        // Returned when there are no attributes, the attribute type is not string, boolean,
        // floating or integer, or a non-string attribute has no value for this element. Non-string
        // values are turned into text so all labels compare as strings.
        String value = "UNDEFINED";
        if (attributes != null) {
            if (attributes.getType(attr) == CyAttributes.TYPE_STRING) {
                value = attributes.getStringAttribute(id, attr);
            } else if (attributes.getType(attr) == CyAttributes.TYPE_BOOLEAN) {
                value = Objects.toString(attributes.getBooleanAttribute(id, attr), value);
            } else if (attributes.getType(attr) == CyAttributes.TYPE_FLOATING) {
                value = Objects.toString(attributes.getDoubleAttribute(id, attr), value);
            } else if (attributes.getType(attr) == CyAttributes.TYPE_INTEGER) {
                value = Objects.toString(attributes.getIntegerAttribute(id, attr), value);
            }
        }
        return value;
    }

    public boolean isCompletedSuccessfully() {
        return this.completedSuccessfully;
    }

    public String getTitle() {
        return "DravaRio";
    }

    public void run() {
        // run cannot report progress or errors without a monitor, so setTaskMonitor must be called
        // first.
        if (this.taskMonitor == null) {
            throw new IllegalStateException("Task Monitor is not set.");
        }
        try {
            taskMonitor.setPercentCompleted(0);
            taskMonitor.setStatus("Create Network Loader (Step 1 of 5)");

            GraphLoader dbLoader;

            // The sentinel "Default Names Attributes" selects the overload that labels nodes by
            // identifier.
            if (tna.equals("Default Names Attributes")) {
                //loading database (network, edge attribute)
                dbLoader = this.loadGraphFromNetwork(this.target, this.tea);
            } else {
                //loading database (network, edge attribute, node attribute)
                dbLoader = this.loadGraphFromNetwork(this.target, this.tea, this.tna);
            }

            // Also catches the null loader returned when the build was halted midway.
            if (this.checkTask()) {
                return;
            }

            taskMonitor.setPercentCompleted(0);
            taskMonitor.setStatus("Create Network Graph Data (Step 2 of 5)");

            Graph db = new Graph(dbLoader, this);

            if (this.checkTask()) {
                return;
            }

            taskMonitor.setPercentCompleted(0);
            taskMonitor.setStatus("Create Query Loader (Step 3 of 5)");

            //loading query (from the editor or from a network)
            GraphLoader qLoader;
            // With the editor option the query loader was built elsewhere, so qea and qna are not
            // consulted.
            if (isUsedEditor) {
                qLoader = qeLoader;
            } else {
                if (qna.equals("Default Names Attributes")) {
                    qLoader = this.loadGraphFromNetwork(this.query, this.qea);
                } else {
                    qLoader = this.loadGraphFromNetwork(this.query, this.qea, this.qna);
                }
            }


            if (this.checkTask()) {
                return;
            }

            taskMonitor.setPercentCompleted(0);
            taskMonitor.setStatus("Create Query Graph Data (Step 4 of 5)");

            Graph q = new Graph(qLoader, this);

            //Set up user query comparator for query
            if (Common.LABELED) {
                q.SetNodeComparator(new exactNodeComparator());
                q.SetEdgeComparator(new exactEdgeComparator());
            } else {
                q.SetNodeComparator(new approxNodeComparator());
                q.SetEdgeComparator(new approxEdgeComparator());
            }

            if (this.checkTask()) {
                return;
            }

            // Cytoscape's TaskMonitor treats -1 as an indeterminate progress value, as no
            // percentage is reported while matching runs here.
            taskMonitor.setPercentCompleted(-1);
            taskMonitor.setStatus("Start Matching... (Step 5 of 5)");

            VF2MonoState s0 = new VF2MonoState(q, db);

            if (this.checkTask()) {
                return;
            }

            // Fresh lists on every run, so results of an earlier run are not mixed with new ones.
            array = new ArrayList();
            source = new ArrayList();
            myMatch m = new myMatch(this, this.frame);
            myInteger val = m.match(s0, array, source);

            if (this.checkTask()) {
                return;
            }

            // A count of zero skips drawing and leaves imageList null; counts above 500 ask the
            // user first. Example: 501 matches shows the dialog, while 500 are drawn straight
            // away.
            if (val.intValue() > 0) {
                if (val.intValue() <= 500) {
                    taskMonitor.setPercentCompleted(0);
                    taskMonitor.setStatus("Draw results...");

                    GraphPerspective[] gpComplexArray = this.convertComplexListToNetworkList(array, target);
                    imageList = new Image[array.size()];
                    for (int i = 0; i < array.size(); ++i) {
                        if (this.checkTask()) {
                            return;
                        }
                        // Example: with 4 matches, image index 2 reports 2 * 100 / 4 = 50 percent.
                        taskMonitor.setPercentCompleted((i * 100) / gpComplexArray.length);
                        imageList[i] = convertNetworkToImage(gpComplexArray[i], Common.imageSize, Common.imageSize);
                    }

                } else {
                    int r = JOptionPane.showConfirmDialog(this.frame, "The number of matches is " + val.intValue() + ". Do you really want to draw all matches?", "DravaRio", JOptionPane.YES_NO_OPTION);

                    if (r == JOptionPane.YES_OPTION) {
                        taskMonitor.setPercentCompleted(0);
                        taskMonitor.setStatus("Draw results...");

                        GraphPerspective[] gpComplexArray = this.convertComplexListToNetworkList(array, target);
                        imageList = new Image[array.size()];
                        for (int i = 0; i < array.size(); ++i) {
                            if (this.checkTask()) {
                                return;
                            }
                            taskMonitor.setPercentCompleted((i * 100) / gpComplexArray.length);
                            imageList[i] = convertNetworkToImage(gpComplexArray[i], Common.imageSize, Common.imageSize);
                        }
                    } else {
                        // Declining keeps array and source with the matches; only the images are
                        // skipped.
                        imageList = null;
                    }
                }
            }

            if (this.checkTask()) {
                return;
            }

            // Reached only when no step was halted, so a halted run leaves this false.
            this.completedSuccessfully = true;
        } catch (Exception e) {
            completedSuccessfully = false;
            target.putClientData("DravaRio_running", new Boolean(false));
            taskMonitor.setException(e, "Please check data!");
        } catch (Error e) {
            completedSuccessfully = false;
            target.putClientData("DravaRio_running", new Boolean(false));
            taskMonitor.setException(e, "DravaRio cancelled!");
        }
    }

    //Return the Image
    public Image[] getImageList() {
        return this.imageList;
    }

    //Return the target nodes
    public ArrayList getArrayDest() {
        return this.array;
    }

    //Return the source nodes
    public ArrayList getArraySource() {
        return this.source;
    }

    //Retrieve the complex associated to the network specified
    private GraphPerspective convertComplexToNetwork(int[] complex, CyNetwork sourceNetwork) {
        // The int[] holds node indices of sourceNetwork, and the perspective is built on that
        // network from those nodes.
        return sourceNetwork.createGraphPerspective(complex);
    }

    //Retrieve the list of complex associated to the network specified
    private GraphPerspective[] convertComplexListToNetworkList(ArrayList complexList, CyNetwork sourceNetwork) {
        int i;
        // Output order matches the list order, so image i in run corresponds to match i in array.
        int val = complexList.size();
        GraphPerspective[] gpComplexArray = new GraphPerspective[val];
        for (i = 0; i < val; ++i) {
            gpComplexArray[i] = this.convertComplexToNetwork((int[]) complexList.get(i), sourceNetwork);
        }
        return gpComplexArray;
    }

    //Draw a network
    private Image convertNetworkToImage(GraphPerspective gpInput, int height, int width) {
        // Builds a standalone view of the perspective, styles every node and edge, and renders the
        // canvas layer to an image; run passes the same size for height and width.
        PGraphView view = new PGraphView(gpInput);
        Iterator in = view.getNodeViewsIterator();
        while (in.hasNext()) {
            NodeView nv = (NodeView) in.next();
            // Labels show node identifiers, not the attribute values used for matching.
            nv.getLabel().setText(nv.getNode().getIdentifier());
            nv.setWidth(40);
            nv.setHeight(40);
            //node shape code 2
            nv.setShape(2);
            nv.setUnselectedPaint(Color.RED);
            nv.setBorderPaint(Color.BLACK);
            // Positions are random within the current layer bounds (height extended by 100), so
            // drawing the same match twice gives different layouts.
            nv.setXPosition(view.getCanvas().getLayer().getGlobalFullBounds().getWidth() * Math.random());
            nv.setYPosition((view.getCanvas().getLayer().getGlobalFullBounds().getHeight() + 100) * Math.random());
        }

        Iterator ie = view.getEdgeViewsIterator();
        while (ie.hasNext()) {
            EdgeView ev = (EdgeView) ie.next();
            ev.setUnselectedPaint(Color.BLUE);
            //edge end shape code 5
            ev.setTargetEdgeEnd(5);
            ev.setTargetEdgeEndPaint(Color.CYAN);
            ev.setSourceEdgeEndPaint(Color.CYAN);
            ev.setStroke(new BasicStroke(5));
        }

        // Note the argument order: width first, then height.
        return view.getCanvas().getLayer().toImage(width, height, null);
    }

    /**
     * Halts the Current Task.
     */
    public void halt() {
        // Work does not stop here; run ends at its next checkTask call.
        this.interrupted = true;
    }

    /**
     * Sets the Task Monitor.
     *
     * @param taskMonitor TaskMonitor Object.
     * @throws IllegalThreadStateException IllegalStateException Occurs.
     */
    public void setTaskMonitor(TaskMonitor taskMonitor)
            throws IllegalThreadStateException {
        // The monitor can be set only once per task; a second call throws IllegalStateException.
        if (this.taskMonitor != null) {
            throw new IllegalStateException("Task Monitor is already set.");
        }
        this.taskMonitor = taskMonitor;
    }

    /**
     * Sets the Percentage Completed for the Task Monitor.
     *
     * @param val Percentage.
     */
    public void setPercentageComplete(int val) {
        // Requires setTaskMonitor to have been called, as taskMonitor is used without a null
        // check.
        this.taskMonitor.setPercentCompleted(val);
    }

    /**
     * Checks for Halts or Cancels
     *
     * @return Boolean Value.
     */
    public boolean checkTask() {
        // Each poll after a halt writes the running flag again; repeating the write is harmless
        // because it always stores false.
        if (this.interrupted == true) {
            target.putClientData("DravaRio_running", new Boolean(false));
        }
        return this.interrupted;
    }
}
