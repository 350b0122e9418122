/*
 * Starts the viewer on the Swing event thread: main queues this Runnable, and run creates empty
 * data and the main window, builds its components before wiring their actions, then shows it.
 */
package kck;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Toolkit;

import javax.swing.WindowConstants;

import kck.gui.MainWindow;
import kck.logic.HTDData;

public class HTDView implements Runnable {

    public HTDData data;
    private MainWindow mw;

    public void run() {
        Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
        data = new HTDData();
        mw = new MainWindow(this);
        mw.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        mw.initComponents();
        mw.initActions();
        mw.pack();
        // Puts the window's corner at 10% of the screen size, e.g. (192,108) on a 1920x1080
        // screen.
        mw.setLocation((int)(dim.getWidth() * 0.1), (int)(dim.getHeight() * 0.1));
        mw.setVisible(true);
    }

    public static void main(String[] args) {
        EventQueue.invokeLater(new HTDView());
    }

}
