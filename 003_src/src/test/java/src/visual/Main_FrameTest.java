/*
 * Opens the real Main_Frame, sets a square profile and a function on its visualisation panel as
 * the buttons do, and zooms in with the mouse wheel. It then checks that calling activateAll again
 * resets the zoom and both offsets to zero. Private panel fields are read by reflection, and all
 * Swing work runs on the event thread.
 */
package src.visual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.io.File;
import java.io.FileWriter;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import src.logical.Funkcja;
import src.logical.Profil;

public class Main_FrameTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static int pole(VisualizationPanel p, String nazwa) throws Exception {
        Field f = VisualizationPanel.class.getDeclaredField(nazwa);
        f.setAccessible(true);
        return f.getInt(p);
    }

    @Test
    public void drawPoPowiekszeniuWracaDoPoczatku() throws Exception {
        File plik = tmp.newFile("profil.txt");
        FileWriter out = new FileWriter(plik);
        out.write("100 100\n300 100\n300 300\n100 300\n");
        out.close();

        // the window as main builds it
        List<Frame> byly = Arrays.asList(Frame.getFrames());
        Main_Frame.main(new String[0]);
        // Running an empty task with invokeAndWait flushes any window setup main queued on the
        // event thread.
        EventQueue.invokeAndWait(() -> {});
        Main_Frame okno = null;
        for (Frame f : Frame.getFrames())
            if (f instanceof Main_Frame && !byly.contains(f))
                okno = (Main_Frame) f;
        final Main_Frame o = okno;
        final VisualizationPanel p = okno.PVizualization;
        EventQueue.invokeAndWait(() -> {
            // as the profile and function buttons do; with no library loaded f gives -1
            o.profil = new Profil();
            o.profil.load(plik.getAbsolutePath());
            p.setProfile(o.profil);
            o.funkcja = new Funkcja(o.profil);
            p.setFunction(o.funkcja);
            o.activateAll();
            // the wheel zooms in around the mouse
            p.dispatchEvent(new MouseEvent(p, MouseEvent.MOUSE_MOVED, 0, 0, 150, 120, 0, false));
            // A negative wheel rotation scrolls away from the user. The mouse-moved event before
            // it gives the panel the point to zoom around.
            p.dispatchEvent(new MouseWheelEvent(p, MouseEvent.MOUSE_WHEEL, 0, 0, 150, 120, 0, false,
                    MouseWheelEvent.WHEEL_UNIT_SCROLL, 3, -3));
        });
        // invokeAndWait has returned, so both events were handled before the offset is read.
        assertNotEquals(0, pole(p, "offsetX"));

        // a function loaded again resets the view to the origin
        EventQueue.invokeAndWait(() -> o.activateAll());
        assertEquals(0, pole(p, "magnify"));
        assertEquals(0, pole(p, "offsetX"));
        assertEquals(0, pole(p, "offsetY"));
    }
}
