/*
 * The main frame of the viewer. initComponents builds the menu, a toolbar of parameter fields and
 * the scrollable Drawing, and must run before initActions, whose listeners use those fields.
 * Opening a file loads it into a new HTDData held by the root, after which the toolbar is enabled.
 * Every parameter change rebuilds the layer through makeDrawingVisible, which reads the root's
 * current data and the four parameters stored here. A timer drives a replay of the pen data until
 * timedDraw reports the end.
 */
package kck.gui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.Timer;

import kck.HTDView;
import kck.logic.GeneralizedImage;
import kck.logic.HTDData;

public class MainWindow extends JFrame {

    private static final long serialVersionUID = 1L;
    private GeneralizedImage gi;
    private JMenuBar menubar;
    private JMenu file;
    private JMenuItem file_open;
    private JMenuItem file_exit;
    private Drawing drawing;
    private JScrollPane drawingScroll;
    private JToolBar toolbar;
    private JComboBox t_view;
    private JComboBox cmap;
    private JTextField msd, pd, sa, sr;
    private JButton anim;
    /**
     * The selected index becomes viewMode: 0 is the raw data, 1 the stripped points, 2 the mesh,
     * and 3 and 4 the reduced mesh.
     */
    private static String[] view_modes = { "Obraz", "Selekc.Pktów", "Siatka", "Zreduk.Siatka", "Figury" };
    /**
     * The index is passed straight to ColorScale.setMode, so the order must stay 0 pressure, 1
     * azimuth, 2 altitude.
     */
    private static String[] color_mappings = { "Nacisk", "Kąt.nachylenia", "wysokość" };
    private int viewMode, maxSeqDist, pointsDist;
    private double simplAngle;
    private int simplRadius;
    private JFileChooser open_chooser;
    private Timer draw_timer;
    /**
     * Replay clock. It goes back to 0 when a replay starts and advances by 10 on each 10 ms timer
     * tick.
     */
    private int timestamp;
    /**
     * True while a replay runs; the anim button decides between starting and stopping on it.
     */
    private boolean drawingNow;
    private HTDView root;

    /**
     * Only sets the default parameters; no components exist until initComponents runs.
     */
    public MainWindow(HTDView root) {
        this.root = root;
        viewMode = 0;
        maxSeqDist = 5;
        pointsDist = 5;
        simplAngle = 0.3;
        simplRadius = 6;
        drawingNow = false;
    }

    public void initComponents() {
        menubar = new JMenuBar();
        file = new JMenu("Plik");
        file_open = new JMenuItem("Otwórz...");
        file_exit = new JMenuItem("Zakończ");
        open_chooser = new JFileChooser();
        toolbar = new JToolBar();
        toolbar.setPreferredSize(new Dimension(15, 22));
        toolbar.setMaximumSize(new Dimension(10000, 22));
        t_view = new JComboBox(view_modes);
        toolbar.add(t_view);
        toolbar.addSeparator();
        t_view.setPreferredSize(new Dimension(100, 22));
        t_view.setMaximumSize(new Dimension(100, 22));

        msd = new JTextField(Integer.toString(maxSeqDist));
        msd.setPreferredSize(new Dimension(40, 22));
        msd.setMaximumSize(new Dimension(40, 22));
        pd = new JTextField(Integer.toString(pointsDist));
        pd.setPreferredSize(new Dimension(40, 22));
        pd.setMaximumSize(new Dimension(40, 22));
        sa = new JTextField(Double.toString(simplAngle));
        sa.setPreferredSize(new Dimension(40, 22));
        sa.setMaximumSize(new Dimension(40, 22));
        sr = new JTextField(Integer.toString(simplRadius));
        sr.setPreferredSize(new Dimension(40, 22));
        sr.setMaximumSize(new Dimension(40, 22));
        cmap = new JComboBox(color_mappings);
        cmap.setPreferredSize(new Dimension(100, 22));
        cmap.setMaximumSize(new Dimension(100, 22));
        anim = new JButton("Przebieg");
        anim.setPreferredSize(new Dimension(80, 22));
        anim.setMaximumSize(new Dimension(80, 22));
        toolbar.add(new JLabel("MSD:"));
        toolbar.add(msd);
        toolbar.add(new JLabel("PD:"));
        toolbar.add(pd);
        toolbar.add(new JLabel("SA:"));
        toolbar.add(sa);
        toolbar.add(new JLabel("SR:"));
        toolbar.add(sr);
        toolbar.addSeparator();
        toolbar.add(new JLabel("Kolor:"));
        toolbar.add(cmap);
        toolbar.addSeparator();
        toolbar.add(anim);
        toolbar.add(Box.createHorizontalGlue());
        // Each 10 ms tick moves the replay clock on by 10 and asks the data to draw up to it. When
        // timedDraw returns false the replay is over, and the last frame is still repainted.
        draw_timer = new Timer(10, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                timestamp += 10;
                if (!root.data.timedDraw(timestamp)) {
                    draw_timer.stop();
                    drawingNow = false; // the next press replays again
                }
                drawing.repaint();
            }
        });

        // Every control but the menu starts disabled, because their listeners act on root.data,
        // which holds only an empty HTDData until openDrawing succeeds.
        t_view.setEnabled(false);
        msd.setEnabled(false);
        pd.setEnabled(false);
        sa.setEnabled(false);
        sr.setEnabled(false);
        cmap.setEnabled(false);
        anim.setEnabled(false);
        setJMenuBar(menubar);
        menubar.add(file);
        file.add(file_open);
        file.addSeparator();
        file.add(file_exit);
        drawing = new Drawing();
        drawingScroll = new JScrollPane(drawing);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.PAGE_AXIS));
        getContentPane().add(toolbar);
        getContentPane().add(drawingScroll);
    }

    /**
     * Rebuilds the single layer from root.data for viewMode. Mode 0 draws the data directly. Any
     * other mode builds a GeneralizedImage, stripped to one point per pointsDist cell, meshed from
     * mode 2 and reduced from mode 3, so mode 4 renders the same as mode 3.
     */
    private void makeDrawingVisible() {
        drawing.clearLayers();
        if (viewMode == 0) {
            root.data.initDraw();
            drawing.addLayer(root.data);
        } else {
            gi = new GeneralizedImage(root.data);
            gi.stripClosePoints(pointsDist);
            gi.pointsDraw();
            if (viewMode >= 2) { // MESH
                gi.pointsToMesh1();
                if (viewMode >= 3) {
                    int reduction;
                    // Repeats reduction passes until one removes nothing. A pass can add lines
                    // back when it collapses a cluster, so a zero or negative result also ends the
                    // loop.
                    do {
                        reduction = gi.simplifyMesh(simplAngle, simplRadius);
                    } while (reduction > 0);
                }
                // Only the mesh modes draw lines; mode 1 keeps the point image from pointsDraw.
                gi.initDraw();
            }
            drawing.addLayer(gi);
        }
        drawing.repaint();
        // revalidate makes the scroll pane pick up the new preferred size, which Drawing takes
        // from its first layer.
        drawingScroll.revalidate();
    }

    private void openDrawing() {
        if (open_chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // The file is loaded into fresh data, so one that fails leaves the current view as it
            // was.
            HTDData data = new HTDData();
            // The new data starts with the selected colour mode, so the view matches the combo
            // box.
            data.cs.setMode(cmap.getSelectedIndex());
            try {
                data.setMaxSeqDist(maxSeqDist);
                data.load(open_chooser.getSelectedFile());
            } catch (IOException e) {
                JOptionPane.showMessageDialog(this, e.toString(), "Błąd", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Only a successful load replaces the shared data and enables the controls.
            root.data = data;
            makeDrawingVisible();
            t_view.setEnabled(true);
            msd.setEnabled(true);
            pd.setEnabled(true);
            sa.setEnabled(true);
            sr.setEnabled(true);
            cmap.setEnabled(true);
            anim.setEnabled(true);
        }
    }

    public void initActions() {
        file_open.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                openDrawing();
            }
        });
        file_exit.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                System.exit(0);
            }
        });

        // Changing the sequence distance reloads the last chosen file from scratch with the new
        // value. Text that is not a number makes parseInt throw before maxSeqDist is assigned, so
        // the old value stays. If the reload fails, maxSeqDist keeps the new number while the
        // shown data stays as it was.
        msd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                maxSeqDist = Integer.parseInt(msd.getText());
                HTDData data = new HTDData();
                data.cs.setMode(cmap.getSelectedIndex());
                try {
                    data.setMaxSeqDist(maxSeqDist);
                    data.load(open_chooser.getSelectedFile());
                } catch (IOException e2) {
                    JOptionPane.showMessageDialog(MainWindow.this, e2.toString(), "Błąd", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                root.data = data;
                makeDrawingVisible();
            }
        });

        // pd, sa and sr change only the generalisation, so they rebuild from the loaded data
        // without reloading. As with msd, text that does not parse throws and leaves the old
        // value.
        pd.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                pointsDist = Integer.parseInt(pd.getText());
                makeDrawingVisible();
            }
        });

        sa.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                simplAngle= Double.parseDouble(sa.getText());
                makeDrawingVisible();
            }
        });

        sr.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                simplRadius = Integer.parseInt(sr.getText());
                makeDrawingVisible();
            }
        });

        t_view.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                viewMode = t_view.getSelectedIndex();
                makeDrawingVisible();
            }
        });

        cmap.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The mode is changed on the live data's scale and the layer is rebuilt so the
                // colours are redrawn; mesh lines are drawn in random colours regardless.
                root.data.cs.setMode(cmap.getSelectedIndex());
                makeDrawingVisible();
            }
        });

        // A first press resets the clock, switches to the raw image view and starts the timer. A
        // press during a replay stops it and redraws the full current view.
        anim.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                if (!drawingNow) {
                    timestamp = 0;
                    t_view.setSelectedIndex(0);
                    root.data.timedDrawInit();
                    draw_timer.start();
                } else {
                    draw_timer.stop();
                    makeDrawingVisible();
                }
                drawingNow = !drawingNow;
            }
        });


    }

}
