/*
 * A Swing component that stacks HTDData layers. Its size follows the first layer's coordinate
 * extent. Painting fills that area white, draws every layer's image at the origin, then overlays a
 * colour legend. Callers clear and add layers, then repaint.
 */
package kck.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.Vector;

import javax.swing.JComponent;

import kck.logic.ColorScale;
import kck.logic.HTDData;

public class Drawing extends JComponent {
    private ColorScale cs = new ColorScale();
    private Vector layers;
    private static final long serialVersionUID = 1L;

    public Drawing() {
        this.layers = new Vector();
    }

    public void clearLayers() {
        layers.clear();
    }

    public void addLayer(HTDData layer) {
        layers.add(layer);
    }

    /**
     * Reports the first layer's x extent rather than a laid-out width, and getPreferredSize uses
     * it to size the scroll pane content; with no layers it reports 640.
     */
    public int getWidth() {
        return layers.size() == 0 ? 640 :
            (int)(((HTDData)layers.get(0)).getMaxx() - ((HTDData)layers.get(0)).getMinx());
    }

    public int getHeight() {
        return layers.size() == 0 ? 480 :
            (int)(((HTDData)layers.get(0)).getMaxy() - ((HTDData)layers.get(0)).getMiny());
    }

    public Dimension getPreferredSize() {
        return new Dimension(getWidth(), getHeight());
    }

    public void paint(Graphics g) {
        Rectangle r = g.getClipBounds();
        if (layers.size() > 0) {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, (int)(((HTDData)layers.get(0)).getMaxx() -
                    ((HTDData)layers.get(0)).getMinx()), (int)(((HTDData)layers.get(0)).getMaxy() -
                    ((HTDData)layers.get(0)).getMiny()));
            int i;
            for (i = 0; i < layers.size(); i++) {
                g.drawImage(((HTDData)layers.get(i)).getDataDraw(), 0, 0, this);
            }
            // The legend is 201 one-pixel strips sampling values 0, 5, ..., 1000 (i = 100 gives
            // 500), placed 10 pixels in from the clip's corner. This component's scale never has
            // its mode set, so the legend always uses the pressure range and clamps above it.
            for (i = 0; i <= 200; i++) {
                g.setColor(cs.getColorValue(i * 5));
                g.fillRect(r.x + 10 + i, r.y + 10, 1, 20);
            }
        } else {
            g.setColor(Color.WHITE);
            g.fillRect(0, 0, getWidth(), getHeight());
        }
    }

}
