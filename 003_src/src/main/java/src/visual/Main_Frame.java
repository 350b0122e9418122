/*
 * Builds the main window of a Swing tool in which the user loads an outline from a text file and a
 * function from a native library. Once both exist, the visualization panel draws and the zoom,
 * snapshot and report controls are enabled. main constructs the frame on the event thread and then
 * calls initComponents, which creates and lays out every widget. It then calls initActions, which
 * attaches the listeners, in that order. Snapshots captured from the panel's image accumulate in a
 * Raport, which the report button writes as XML and then tries to open with iexplore.exe.
 */
package src.visual;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;

import org.jdesktop.layout.GroupLayout;
import org.jdesktop.layout.LayoutStyle;

import src.logical.Funkcja;
import src.logical.Profil;
import src.logical.Raport;

public class Main_Frame extends JFrame {
    private static final long serialVersionUID = 1L;

    /**
     * Current outline, null until a profile file is chosen; it is replaced with a new Profil on
     * every load and handed to both the panel and any existing Funkcja.
     */
    Profil profil;

    /**
     * Current function, null until a library is chosen; activateAll does nothing while this or
     * profil is null.
     */
    Funkcja funkcja;

    /**
     * Disabled check boxes used only as indicators: the user cannot toggle them, and the load
     * listeners tick them after a file is chosen.
     */
    JCheckBox CBfunctionLoaded;

    JCheckBox CBprofileLoaded;

    /**
     * Builds the widgets and layout without attaching listeners, since only initActions wires
     * them; main calls initComponents directly instead of this.
     */
    public void NewFrame() {
        initComponents();
    }

    /**
     * Creates every component, sets its initial state and nests everything with GroupLayout, then
     * packs the frame and initializes the visualization panel. Controls that need a loaded profile
     * and function start disabled, and activateAll enables them later.
     */
    private void initComponents() {
        // Any failure to apply the platform look and feel is ignored, so the default one stays in
        // effect.
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {
        }

        // All widgets are created first; their properties and layout are set further down, and
        // their listeners only in initActions.
        buttonGroup1 = new ButtonGroup();
        jPanel1 = new JPanel();
        // The panel receives this frame and starts with the P_RGB palette, which the preselected
        // stress radio button mirrors.
        PVizualization = new VisualizationPanel(this, VisualizationPanel.P_RGB);
        jPanel3 = new JPanel();
        BProfile = new JButton();
        BFunction = new JButton();
        CBprofileLoaded = new JCheckBox();
        CBfunctionLoaded = new JCheckBox();
        SZoom = new JSlider();
        jPanel4 = new JPanel();
        RBBlackAndWhite = new JRadioButton();
        RBRgb = new JRadioButton();
        jPanel5 = new JPanel();
        BReport = new JButton();
        BSnapshot = new JButton();
        jLabel1 = new JLabel();
        jLabel2 = new JLabel();
        jLabel3 = new JLabel();
        // Each call to initComponents starts a new, empty report, so snapshots exist only in
        // memory until Report writes them.
        raport = new Raport();
        // Color scale panel that loads the colormap2.jpg resource from the classpath root and
        // draws it on every paint.
        skalakolorow = new JPanel() {
            public void paintComponent(Graphics g) {
                super.paintComponent(g);
                Toolkit tk = Toolkit.getDefaultToolkit();
                Image im = tk.getImage(getClass().getResource(
                        "/colormap2.jpg"));

                // waitForAll blocks the painting thread until the image has fully loaded, so it is
                // drawn complete rather than partially; if the wait is interrupted, the stack
                // trace is printed and whatever has loaded is drawn.
                MediaTracker MedT = new MediaTracker(this);
                MedT.addImage(im, 0);
                try {
                    MedT.waitForAll();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // Drawn at (2,2) so it sits inside the etched border; transparent pixels are
                // filled white, and the null observer means no repaint is requested for later
                // image updates.
                g.drawImage(im, 2, 2, Color.WHITE, null);
            }
        };

        // Grouping the two radio buttons makes selecting one deselect the other.
        buttonGroup1.add(RBBlackAndWhite);
        buttonGroup1.add(RBRgb);

        // The window is not resizable; the layout below uses fixed preferred sizes, such as 454
        // pixels for the visualization width.
        setResizable(false);
        setTitle("StressVisualizator");
        // Closing the window ends the whole process through exitForm.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                exitForm(evt);
            }
        });

        PVizualization.setBackground(new Color(255, 254, 254));
        PVizualization.setBorder(BorderFactory.createEtchedBorder());

        jPanel3.setBorder(BorderFactory.createTitledBorder("Load"));
        BProfile.setText("profile");
        BFunction.setText("function");
        CBprofileLoaded.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CBprofileLoaded.setEnabled(false);
        CBprofileLoaded.setMargin(new Insets(0, 0, 0, 0));
        CBfunctionLoaded.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        CBfunctionLoaded.setEnabled(false);
        CBfunctionLoaded.setMargin(new Insets(0, 0, 0, 0));

        // Load panel: the profile and function buttons with their indicators.
        GroupLayout jPanel3Layout = new GroupLayout(jPanel3);
        jPanel3.setLayout(jPanel3Layout);
        // Horizontally the two buttons share one column and are stretched to the width of the
        // wider one; the indicator boxes form a second column, followed by a trailing gap of at
        // least 53 pixels.
        jPanel3Layout
                .setHorizontalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.LEADING,
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                GroupLayout.TRAILING,
                                                                false).add(
                                                                GroupLayout.LEADING,
                                                                BProfile,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE)
                                                        .add(
                                                                BFunction,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                Short.MAX_VALUE))
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(CBprofileLoaded).add(
                                                                CBfunctionLoaded)).addContainerGap(53,
                                        Short.MAX_VALUE)));
        // Vertically each button sits on one row with its indicator, aligned on the text baseline.
        jPanel3Layout
                .setVerticalGroup(jPanel3Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.LEADING,
                                jPanel3Layout
                                        .createSequentialGroup()
                                        .add(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(BProfile).add(
                                                                CBprofileLoaded))
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                jPanel3Layout
                                                        .createParallelGroup(
                                                                GroupLayout.BASELINE)
                                                        .add(BFunction).add(
                                                                CBfunctionLoaded))));

        // Range 0 to 100 with 50 as the midpoint; the release listener maps 50 to no
        // magnification, 0 to -1 and 100 to 1.
        SZoom.setMaximum(100);
        SZoom.setMajorTickSpacing(10);
        SZoom.setMinorTickSpacing(5);
        // Vertical, so the maximum is at the top, next to the "max" label.
        SZoom.setOrientation(JSlider.VERTICAL);
        SZoom.setPaintTicks(true);
        // Starts centered, which is magnification zero.
        SZoom.setValue(50);

        // Two rows, one per radio button.
        jPanel4.setLayout(new GridLayout(2, 1));
        jPanel4.setBorder(BorderFactory.createTitledBorder("Palette"));
        RBBlackAndWhite.setText("levels");
        RBBlackAndWhite.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        RBBlackAndWhite.setMargin(new Insets(0, 0, 0, 0));
        jPanel4.add(RBBlackAndWhite);

        // Preselected to match the VisualizationPanel palette P_RGB passed at construction
        // and by this button's listener.
        RBRgb.setSelected(true);
        RBRgb.setText("stress");
        RBRgb.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        RBRgb.setMargin(new Insets(0, 0, 0, 0));
        jPanel4.add(RBRgb);

        skalakolorow.setName("skalakolorow");
        skalakolorow
                .setBorder(BorderFactory.createEtchedBorder());

        BReport.setText("Report...");
        // Report, snapshot and zoom stay disabled until activateAll finds both a profile and a
        // function.
        BReport.setEnabled(false);

        BSnapshot.setText("Snapshot");
        BSnapshot.setEnabled(false);
        BSnapshot.setName("BSnapshot");

        SZoom.setEnabled(false);

        // Buttons panel: the color scale above the Snapshot and Report buttons.
        GroupLayout jPanel5Layout = new GroupLayout(jPanel5);
        jPanel5.setLayout(jPanel5Layout);
        // Horizontally the color scale, preferring 80 pixels, and the two buttons share one
        // left-aligned column.
        jPanel5Layout
                .setHorizontalGroup(jPanel5Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.LEADING,
                                jPanel5Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                jPanel5Layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(
                                                                skalakolorow,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                80,
                                                                Short.MAX_VALUE)
                                                        .add(BReport).add(
                                                                BSnapshot))
                                        .addContainerGap()));
        // Vertically: a 12 pixel top gap, then the color scale fixed at 125 pixels, then a gap of
        // at least 50 that absorbs extra height, then Snapshot above Report.
        jPanel5Layout.setVerticalGroup(jPanel5Layout
                .createParallelGroup(GroupLayout.LEADING).add(
                        GroupLayout.LEADING, jPanel5Layout
                                .createSequentialGroup().add(12, 12, 12).add(
                                        skalakolorow, GroupLayout.PREFERRED_SIZE,
                                        125, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.RELATED,
                                        50, Short.MAX_VALUE).add(
                                        BSnapshot).addPreferredGap(
                                        LayoutStyle.RELATED).add(BReport)
                                .addContainerGap()));

        // The min and max labels mark the ends of the vertical zoom slider; the vertical layout
        // puts max at the top and min at the bottom.
        jLabel1.setText("min");

        jLabel2.setText("max");

        jLabel3.setFont(new Font("Tahoma", Font.BOLD, 12));
        jLabel3.setText("zoom");

        // Top-level panel combining the visualization with the control panels.
        GroupLayout jPanel1Layout = new GroupLayout(jPanel1);
        jPanel1.setLayout(jPanel1Layout);
        // Horizontally: the 454 pixel visualization sits on the left. To its right is the Load
        // panel on top, and below it a column with the palette and buttons panels, preferring 106
        // pixels wide. Next to that column are the zoom label, the slider and its min and max
        // labels.
        jPanel1Layout
                .setHorizontalGroup(jPanel1Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.LEADING,
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                PVizualization,
                                                GroupLayout.PREFERRED_SIZE,
                                                454, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(
                                                LayoutStyle.RELATED)
                                        .add(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.LEADING)
                                                        .add(
                                                                GroupLayout.LEADING,
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .add(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.LEADING,
                                                                                                false)
                                                                                        .add(
                                                                                                jPanel5)
                                                                                        .add(
                                                                                                GroupLayout.TRAILING,
                                                                                                jPanel4,
                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                106,
                                                                                                Short.MAX_VALUE))
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.LEADING)
                                                                                        .add(
                                                                                                GroupLayout.LEADING,
                                                                                                jPanel1Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .add(
                                                                                                                SZoom,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                jPanel1Layout
                                                                                                                        .createParallelGroup(
                                                                                                                                GroupLayout.LEADING)
                                                                                                                        .add(
                                                                                                                                jLabel1)
                                                                                                                        .add(
                                                                                                                                jLabel2)))
                                                                                        .add(
                                                                                                jLabel3)))
                                                        .add(
                                                                jPanel3))
                                        .addContainerGap()));
        // Vertically the visualization prefers 445 pixels and can grow. Beside it, the Load panel
        // sits above two stacks. One stack holds palette then buttons after a 14 pixel gap. The
        // other holds the zoom label over the 337 pixel slider, whose max and min labels are kept
        // at least 309 pixels apart.
        jPanel1Layout
                .setVerticalGroup(jPanel1Layout
                        .createParallelGroup(GroupLayout.LEADING)
                        .add(
                                GroupLayout.TRAILING,
                                jPanel1Layout
                                        .createSequentialGroup()
                                        .addContainerGap()
                                        .add(
                                                jPanel1Layout
                                                        .createParallelGroup(
                                                                GroupLayout.TRAILING)
                                                        .add(
                                                                GroupLayout.LEADING,
                                                                PVizualization,
                                                                GroupLayout.DEFAULT_SIZE,
                                                                445, Short.MAX_VALUE)
                                                        .add(GroupLayout.TRAILING,
                                                                jPanel1Layout
                                                                        .createSequentialGroup()
                                                                        .add(jPanel3,
                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                GroupLayout.DEFAULT_SIZE,
                                                                                GroupLayout.PREFERRED_SIZE)
                                                                        .addPreferredGap(
                                                                                LayoutStyle.RELATED)
                                                                        .add(
                                                                                jPanel1Layout
                                                                                        .createParallelGroup(
                                                                                                GroupLayout.TRAILING)
                                                                                        .add(
                                                                                                GroupLayout.TRAILING,
                                                                                                jPanel1Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .add(
                                                                                                                14,
                                                                                                                14,
                                                                                                                14)
                                                                                                        .add(
                                                                                                                jPanel4,
                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                84,
                                                                                                                GroupLayout.PREFERRED_SIZE)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                jPanel5))
                                                                                        .add(
                                                                                                GroupLayout.LEADING,
                                                                                                jPanel1Layout
                                                                                                        .createSequentialGroup()
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                jLabel3)
                                                                                                        .addPreferredGap(
                                                                                                                LayoutStyle.RELATED)
                                                                                                        .add(
                                                                                                                jPanel1Layout
                                                                                                                        .createParallelGroup(
                                                                                                                                GroupLayout.LEADING,
                                                                                                                                false)
                                                                                                                        .add(
                                                                                                                                GroupLayout.TRAILING,
                                                                                                                                jPanel1Layout
                                                                                                                                        .createSequentialGroup()
                                                                                                                                        .add(
                                                                                                                                                jLabel2)
                                                                                                                                        .addPreferredGap(
                                                                                                                                                LayoutStyle.RELATED,
                                                                                                                                                309,
                                                                                                                                                Short.MAX_VALUE)
                                                                                                                                        .add(
                                                                                                                                                jLabel1))
                                                                                                                        .add(
                                                                                                                                SZoom,
                                                                                                                                GroupLayout.PREFERRED_SIZE,
                                                                                                                                337,
                                                                                                                                GroupLayout.PREFERRED_SIZE))))))
                                        .addContainerGap()));
        // The whole layout lives in jPanel1 at the center of the content pane, and pack sizes the
        // frame to the preferred sizes.
        getContentPane().add(jPanel1, BorderLayout.CENTER);
        pack();

        // Called after pack, so the panel has already been laid out at its packed size when it
        // initializes.
        PVizualization.init();
    }

    /*Exit the Application*/
    final void exitForm(WindowEvent evt) {
        // Ends the JVM with status 0; no other cleanup runs here.
        System.exit(0);
    }

    /**
     * Invoked by both load listeners, so whichever load completes the pair enables the controls,
     * and every later load of either file redraws with the new data.
     */
    final void activateAll() {
        if (funkcja == null || profil == null)
            return;

        // Redraws the panel from the current profile and function before the controls become
        // usable.
        PVizualization.draw();
        PVizualization.changes = true;

        // Enabling is repeated on each call, which has no further effect once the controls are on.
        SZoom.setEnabled(true);
        BReport.setEnabled(true);
        BSnapshot.setEnabled(true);

    }

    /**
     * Attaches a listener to each button, to the zoom slider and to the radio buttons. It must run
     * after initComponents, because every component it touches is created there and would
     * otherwise be null.
     */
    private void initActions() {
        /* PRZYCISK - ŁADOWANIE PROFILU Z *.TXT */

        BProfile.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                // A fresh chooser each time, so it opens in its default directory rather than
                // where the previous dialog was left.
                JFileChooser fc = new JFileChooser();
                // Accepts directories, so the user can navigate, and files whose name ends with
                // .txt; the match is case-sensitive, so NAME.TXT is hidden.
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()
                                || f.getName().endsWith(".txt"))
                            return true;
                        else
                            return false;
                    }

                    public String getDescription() {
                        return "Dynamically linked library (*.txt)";
                    }
                });
                // The dialog is modal and placed over this frame; only the approve option loads
                // anything.
                int returnVal = fc.showOpenDialog(Main_Frame.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // The Profil constructor already tries to read points from a file named zz in
                    // the working directory, and load appends, so any points found there come
                    // before the chosen file's points in the same polygon.
                    profil = new Profil();
                    profil.load(fc.getSelectedFile()
                            .getAbsolutePath());

                    // The panel gets the new outline even when no function exists yet.
                    PVizualization.setProfile(profil);

                    // A function loaded earlier would keep testing points against the old outline
                    // unless it is given the new one, because Funkcja.f returns -1 for points
                    // outside its profile.
                    if (funkcja != null)
                        funkcja.setProfil(profil);

                    CBprofileLoaded.setSelected(true);

                    // activateAll only enables the controls once a function is also loaded.
                    activateAll();
                }
            }

        });

        /* PRZYCISK - ŁADOWANIE FUNKCJI Z *.DLL  */

        BFunction.addActionListener(new ActionListener() {
            /*Load DLL*/

            public void actionPerformed(ActionEvent event) {

                JFileChooser fc = new JFileChooser();
                // Same directory-or-extension filter as for profiles, here for .dll names.
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()
                                || f.getName().endsWith(".dll"))
                            return true;
                        else
                            return false;
                    }

                    public String getDescription() {
                        return "Dynamically linked library (*.dll)";
                    }
                });
                int returnVal = fc.showOpenDialog(Main_Frame.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    // profil may still be null when the function is loaded first; the profile
                    // listener later passes the outline to it with setProfil.
                    funkcja = new Funkcja(profil);
                    // System.load is given the chosen absolute path; only after it returns does
                    // Funkcja mark itself loaded, so f can call into the library.
                    funkcja.load(fc.getSelectedFile()
                            .getAbsolutePath());

                    PVizualization.setFunction(funkcja);

                    // Ticked even when the function is the only file loaded so far; activateAll
                    // then waits for the profile.
                    CBfunctionLoaded.setSelected(true);

                    activateAll();
                }

            }

        });

        /* PRZYCISK - TWORZENIE SNAPSHOTA  */
        BSnapshot.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent arg0) {
                // Asks for a description; cancelling returns null and creates no snapshot, while
                // an empty string is accepted.
                String s = JOptionPane
                        .showInputDialog(null, "Podaj opis snapshota",
                                "Opis snapshota",
                                JOptionPane.PLAIN_MESSAGE);

                if (s == null)
                    return;

                // The copy has the panel's current size and no alpha channel.
                BufferedImage img = new BufferedImage(PVizualization
                        .getWidth(), PVizualization.getHeight(),
                        BufferedImage.TYPE_INT_RGB);

                // Draws the panel's BufImgScreen image, scaled to the panel size, into the new
                // image at the origin, so the snapshot is a separate image from the panel's
                // buffer.
                img
                        .getGraphics()
                        .drawImage(
                                PVizualization.BufImgScreen
                                        .getScaledInstance(PVizualization
                                                .getWidth(),
                                                PVizualization
                                                        .getHeight(),
                                                Image.SCALE_DEFAULT),
                                0, 0, null);

                // Snapshots accumulate in memory in the order taken; nothing is written until
                // Report is used.
                raport.addSnapshot(img, s);
            }
        });

        /* PRZYCISK - REPORT  */
        BReport.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                JFileChooser fc = new JFileChooser();
                fc.setFileFilter(new FileFilter() {
                    public boolean accept(File f) {
                        if (f.isDirectory()
                                || f.getName().endsWith(".xml"))
                            return true;
                        else
                            return false;
                    }

                    public String getDescription() {
                        return "XML Document (*.xml)";
                    }
                });
                // Save dialog, so the chosen file need not exist yet.
                int returnVal = fc.showSaveDialog(Main_Frame.this);

                if (returnVal == JFileChooser.APPROVE_OPTION) {
                    File s = fc.getSelectedFile();

                    // Adds the extension when it is missing: wyniki becomes wyniki.xml, and
                    // because the check is case-sensitive, raport.XML becomes raport.XML.xml.
                    if (!s.getName().endsWith(".xml"))
                        s = new File(s.getAbsolutePath() + ".xml");

                    // An existing file needs confirmation; showConfirmDialog offers yes, no and
                    // cancel, and OK_OPTION has the same value as YES_OPTION, so only Yes
                    // continues.
                    if (s.exists()) {
                        if (JOptionPane
                                .showConfirmDialog(Main_Frame.this,
                                        "Plik o tej nazwie już istnieje. Nadpisać?") != JOptionPane.OK_OPTION)
                            return;
                    }

                    // On failure the message shows the full path and no browser is started.
                    if (!raport.outputHTML(s)) {
                        JOptionPane.showMessageDialog(Main_Frame.this,
                                "Nie udało się zapisać raportu " + s.getAbsolutePath());
                        return;
                    }

                    // Runs cmd's start command to open the saved file with iexplore.exe; where cmd
                    // is unavailable, exec throws and the exception is ignored, and the report
                    // files stay written either way.
                    try {
                        Runtime.getRuntime().exec(new String[] { "cmd", "/C",
                                "start", "iexplore.exe", s.getAbsolutePath() });
                    } catch (Exception e) {
                    }
                }
            }
        });

        /* SUWAK - POWIĘKSZANIE  */

        SZoom.addMouseListener(new MouseListener() {

            // Only mouseReleased acts; the other MouseListener methods are empty because the
            // interface requires all five.
            public void mouseClicked(MouseEvent arg0) {
            }

            public void mousePressed(MouseEvent arg0) {
            }

            // The magnification is updated only when a mouse press on the slider is released, so
            // keyboard changes to the slider do not reach the panel.
            public void mouseReleased(MouseEvent arg0) {
                // lockSZoom is true only while setZoomSlider is changing the value from code.
                if (lockSZoom)
                    return;

                // Maps the slider to -1..1 around its midpoint: with maximum 100 the half is 50,
                // so value 75 gives (75 - 50) / 50 = 0.5 and value 10 gives -0.8. The cast to
                // float before dividing keeps the fraction, which integer division would drop.
                PVizualization
                        .setMagnify((float) (SZoom.getValue() - SZoom
                                .getMaximum() / 2)
                                / (SZoom.getMaximum() / 2));
            }

            public void mouseEntered(MouseEvent arg0) {
            }

            public void mouseExited(MouseEvent arg0) {
            }

        });

        /* RADIOBOX */

        RBRgb.addActionListener(new ActionListener() {
            // Both radio listeners just pass a palette constant to the panel and keep no state of
            // their own.
            public void actionPerformed(ActionEvent event) {
                PVizualization.setPalette(VisualizationPanel.P_RGB);
            }
        });

        RBBlackAndWhite.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                PVizualization.setPalette(VisualizationPanel.P_BW);
            }
        });

    }

    /**
     * Builds the frame on the Swing event thread; initComponents must precede initActions, and the
     * window is shown only once both have run.
     */
    public static void main(String[] args) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                Main_Frame My_Frame = new Main_Frame();
                My_Frame.initComponents();
                My_Frame.initActions();
                My_Frame.setVisible(true);
            }
        });
    }

    /**
     * Moves the slider to reflect a magnification given as value out of maxValue, the inverse of
     * the release listener's mapping. The integer arithmetic runs left to right: value 20 with
     * maxValue 40 gives 50 + 20*100/2/40 = 75, and value -20 gives 25. A maxValue of zero throws
     * ArithmeticException.
     */
    public void setZoomSlider(int value, int maxValue) {
        lockSZoom = true;

        // Only values above the slider maximum of 100 are clamped here; the bound is the slider's,
        // not maxValue.
        if (value > SZoom.getMaximum())
            value = SZoom.getMaximum();

        // The slider's default model keeps the stored value within 0..100 when the computed
        // position falls outside that range.
        SZoom
                .setValue((SZoom.getMaximum() / 2)
                        + (value * SZoom.getMaximum() / 2 / maxValue));
        
        // Cleared after the update so that releasing the mouse on the slider changes the
        // magnification again.
        lockSZoom = false;
    }
    
    
    /* Deklaracja  widokow */
    VisualizationPanel PVizualization;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel skalakolorow;
    private JRadioButton RBBlackAndWhite;
    private JRadioButton RBRgb;
    private JButton BFunction;
    private JButton BProfile;
    private JButton BReport;
    private JButton BSnapshot;
    private JLabel jLabel1;
    private JLabel jLabel2;
    private JLabel jLabel3;
    private JPanel jPanel1;

    
    private ButtonGroup buttonGroup1;
    /**
     * Zoom slider; its release listener converts positions to magnification, and setZoomSlider
     * converts back.
     */
    private JSlider SZoom;

    /**
     * Set only inside setZoomSlider, so the release listener skips while the value is being set
     * from code.
     */
    private boolean lockSZoom = false;

    /**
     * Report shared by the snapshot and report listeners; a new one is created in initComponents.
     */
    public Raport raport;
}
