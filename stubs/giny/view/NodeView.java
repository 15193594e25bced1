// Stand-in for the Cytoscape 2.x host API (giny): a node drawn by piccolo2d as an ellipse with its
// label, centred on its position. The shape code is only kept.
package giny.view;

import cytoscape.CyNode;
import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.nodes.PPath;
import edu.umd.cs.piccolo.nodes.PText;

import java.awt.Paint;
import java.util.ArrayList;
import java.util.List;

/**
 * A concrete class here, while giny declares NodeView as an interface that phoebe's node views
 * implement.
 */
public class NodeView {
    private final PPath ellipse = new PPath();
    final List<EdgeView> edgeViews = new ArrayList<EdgeView>();
    private final PText label = new PText();
    private final CyNode node;
    private double x;
    private double y;
    private double width = 30;
    private double height = 30;
    private int shape;

    public NodeView(CyNode node, PLayer layer) {
        this.node = node;
        ellipse.addChild(label);
        layer.addChild(ellipse);
        update();
    }

    public CyNode getNode() {
        return node;
    }

    public PText getLabel() {
        return label;
    }

    public void setWidth(double width) {
        this.width = width;
        update();
    }

    public void setHeight(double height) {
        this.height = height;
        update();
    }

    public void setShape(int shape) {
        this.shape = shape;
    }

    public void setUnselectedPaint(Paint paint) {
        ellipse.setPaint(paint);
    }

    public void setBorderPaint(Paint paint) {
        ellipse.setStrokePaint(paint);
    }

    public void setXPosition(double x) {
        this.x = x;
        update();
    }

    public void setYPosition(double y) {
        this.y = y;
        update();
    }

    double getXPosition() {
        return x;
    }

    double getYPosition() {
        return y;
    }

    private void update() {
        ellipse.setPathToEllipse((float) (x - width / 2), (float) (y - height / 2), (float) width, (float) height);
        label.setOffset(x - label.getWidth() / 2, y - label.getHeight() / 2);
        for (EdgeView edgeView : edgeViews) {
            edgeView.update();
        }
    }
}
