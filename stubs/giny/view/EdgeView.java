// Stand-in for the Cytoscape 2.x host API (giny): an edge drawn by piccolo2d as a line between the
// current centres of its two nodes. The edge-end code and paints are only kept.
package giny.view;

import edu.umd.cs.piccolo.PLayer;
import edu.umd.cs.piccolo.nodes.PPath;

import java.awt.Paint;
import java.awt.Stroke;

/**
 * A concrete class here, while giny declares EdgeView as an interface that phoebe's edge views
 * implement.
 */
public class EdgeView {
    private final PPath line = new PPath();
    private final NodeView source;
    private final NodeView target;
    private int targetEdgeEnd;
    private Paint sourceEdgeEndPaint;
    private Paint targetEdgeEndPaint;

    /** Added under the layer's nodes. */
    public EdgeView(NodeView source, NodeView target, PLayer layer) {
        this.source = source;
        this.target = target;
        source.edgeViews.add(this);
        target.edgeViews.add(this);
        layer.addChild(0, line);
        update();
    }

    void update() {
        line.setPathToPolyline(new float[] {(float) source.getXPosition(), (float) target.getXPosition()},
                new float[] {(float) source.getYPosition(), (float) target.getYPosition()});
    }

    public void setUnselectedPaint(Paint paint) {
        line.setStrokePaint(paint);
    }

    public void setStroke(Stroke stroke) {
        line.setStroke(stroke);
    }

    public void setTargetEdgeEnd(int code) {
        this.targetEdgeEnd = code;
    }

    public void setSourceEdgeEndPaint(Paint paint) {
        this.sourceEdgeEndPaint = paint;
    }

    public void setTargetEdgeEndPaint(Paint paint) {
        this.targetEdgeEndPaint = paint;
    }
}
