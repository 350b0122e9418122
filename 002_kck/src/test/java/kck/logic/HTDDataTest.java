/*
 * Checks HTDData's reader for little-endian .htd pen recordings and the GeneralizedImage views
 * built from the loaded strokes. The helpers write three length-prefixed strings, a
 * minx/maxx/miny/maxy header, a point count and six ints per point, then load the file with a
 * chosen maximum gap between samples. Tests cover dropping zero-pressure samples, flipping and
 * scaling coordinates, inserting virtual points, rejecting bad lengths and counts, the point, mesh
 * and reduced-mesh views, and the colour scale's modes.
 */
package kck.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class HTDDataTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static void int32(DataOutputStream out, int v) throws IOException {
        // DataOutputStream writes big-endian, so reversing the bytes first produces little-endian
        // ints; 1 is written as bytes 01 00 00 00.
        out.writeInt(Integer.reverseBytes(v));
    }

    /**
     * Writes a .htd file: a header of minx, maxx, miny, maxy and points of time, x, y, pressure,
     * azimuth, altitude. A negative count writes that count instead of the number of points.
     */
    private File htd(int[] header, int[][] points, int count) throws IOException {
        File f = tmp.newFile();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        for (String s : new String[] { "test.htd", "2026-12-17", "memo" }) {
            int32(out, s.length());
            // writeBytes keeps only the low byte of each char, which is enough for these ASCII
            // strings.
            out.writeBytes(s);
        }
        for (int v : header)
            int32(out, v);
        // A non-negative count is written as given, so the declared count can disagree with the
        // points that follow.
        int32(out, count < 0 ? points.length : count);
        for (int[] p : points)
            for (int v : p)
                int32(out, v);
        out.close();
        return f;
    }

    private static HTDData load(File f, double maxSeqDist) throws IOException {
        // as MainWindow.openDrawing does
        HTDData data = new HTDData();
        data.setMaxSeqDist(maxSeqDist);
        data.load(f);
        return data;
    }

    /** A horizontal stroke of n points, step apart, 10 time units apart. */
    private static int[][] stroke(int n, int x0, int y, int step) {
        int[][] p = new int[n][];
        for (int i = 0; i < n; i++)
            p[i] = new int[] { 10 * i, x0 + step * i, y, 500, 800, 450 };
        return p;
    }

    @Test
    public void loadDropsPenUpSamplesAndFlipsY() throws IOException {
        int[][] p = { { 0, 110, 150, 300, 700, 200 }, { 10, 120, 160, 0, 700, 200 }, { 20, 130, 170, 900, 900, 400 } };
        HTDData d = load(htd(new int[] { 100, 400, 100, 300 }, p, -1), 999999);
        // The middle sample has pressure 0 and is dropped, leaving two points.
        assertEquals(2, d.getPointsCount());
        // x is shifted by minx 100, so 110 becomes 10 and 130 becomes 30.
        assertEquals(10, d.x[0]);
        assertEquals(30, d.x[1]);
        // y counts down from maxy, inside 0..maxy-miny
        assertEquals(150, d.y[0]);
        assertEquals(130, d.y[1]);
        assertEquals(900, d.pressure[1]);
        assertEquals("memo", d.getMemo());
    }

    @Test
    public void loadScalesDownPastMaxWidthAndHeight() throws IOException {
        int[][] p = { { 0, 2000, 1000, 500, 800, 450 }, { 10, 4000, 3000, 500, 800, 450 } };
        // Each axis is scaled on its own to 1000. x is scaled by 1000/4000, so 2000 becomes 500. y
        // is flipped first, 3000 - 1000 = 2000, then scaled by 1000/3000, giving 666 after
        // truncation.
        HTDData d = load(htd(new int[] { 0, 4000, 0, 3000 }, p, -1), 999999);
        assertEquals(1000, d.getMaxx());
        assertEquals(1000, d.getMaxy());
        assertEquals(500, d.x[0]);
        assertEquals(1000, d.x[1]);
        assertEquals(666, d.y[0]);
        assertEquals(0, d.y[1]);
    }

    @Test
    public void loadAddsVirtualPointsBetweenFarSamples() throws IOException {
        int[][] p = { { 0, 0, 50, 500, 800, 450 }, { 10, 40, 50, 500, 800, 450 }, { 20, 80, 50, 500, 800, 450 },
            { 30, 120, 50, 500, 800, 450 }, { 40, 121, 50, 500, 800, 450 }, { 50, 122, 50, 500, 800, 450 } };
        File f = htd(new int[] { 0, 200, 0, 100 }, p, -1);
        // With a maximum gap of 999999, no points are added.
        assertEquals(6, load(f, 999999).getPointsCount());
        HTDData d = load(f, 30);
        // room for a third more points: the first gap of 40 gets two, the next none
        assertEquals(8, d.getPointsCount());
        // The inserted points split the gap into thirds, truncated: 40/3 gives x values 13 and 26,
        // and 10/3 gives time 3.
        assertEquals(0, d.x[0]);
        assertEquals(13, d.x[1]);
        assertEquals(26, d.x[2]);
        assertEquals(40, d.x[3]);
        assertEquals(80, d.x[4]);
        assertEquals(3, d.time[1]);
    }

    @Test
    public void loadRejectsBadStringLengthAndPointCount() throws IOException {
        File f = tmp.newFile();
        DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
        // A file holding only a string length of 1000, with no bytes after it, fails with the
        // string-length message.
        int32(out, 1000);
        out.close();
        try {
            load(f, 999999);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Invalid string length"));
        }
        try {
            // Declaring 4 points when only 3 are written fails with the point-count message.
            load(htd(new int[] { 0, 100, 0, 100 }, stroke(3, 0, 0, 1), 4), 999999);
            fail();
        } catch (IOException e) {
            assertTrue(e.getMessage().startsWith("Invalid number of points"));
        }
    }

    /** Builds the view of the given mode the way MainWindow.makeDrawingVisible does. */
    private static GeneralizedImage view(HTDData data, int viewMode, int pointsDist) {
        // Each mode builds on the one before it. Mode 1 only strips close points and draws them.
        // Mode 2 adds a mesh. Mode 3 and above also simplify until a pass returns 0, and every
        // mode from 2 up redraws the mesh.
        GeneralizedImage gi = new GeneralizedImage(data);
        gi.stripClosePoints(pointsDist);
        gi.pointsDraw();
        if (viewMode >= 2) {
            gi.pointsToMesh1();
            if (viewMode >= 3)
                while (gi.simplifyMesh(0.3, 6) > 0)
                    ;
            gi.initDraw();
        }
        return gi;
    }

    @Test
    public void generalizedViews() throws IOException {
        // a straight stroke of 41 points 1 pixel apart, on a header whose minx and miny are not 0
        HTDData d = load(htd(new int[] { 500, 900, 100, 400 }, stroke(41, 600, 300, 1), -1), 999999);

        GeneralizedImage points = view(d, 1, 5);
        // one averaged point per 5x5 cell
        assertEquals(9, points.getPointsCount());
        assertEquals(100, points.x[0]);
        assertEquals(100, points.y[0]);
        assertEquals(HTDData.maxPressure / 2, points.pressure[0]);

        GeneralizedImage mesh = view(d, 2, 5);
        // Nine points in a row are joined by eight lines.
        assertEquals(8, meshLines(mesh));
        // The drawing covers the header's extent: maxy - miny = 300 high by maxx - minx = 400
        // wide.
        assertEquals(d.getMaxy() - d.getMiny(), mesh.getDataDraw().getHeight());
        assertEquals(d.getMaxx() - d.getMinx(), mesh.getDataDraw().getWidth());

        // collinear lines merge until one line is left
        GeneralizedImage reduced = view(d, 3, 5);
        assertEquals(1, meshLines(reduced));
        // The corner pixel is fully transparent, while the pixel on the remaining line at y 100
        // has nonzero alpha.
        assertEquals(0, reduced.getDataDraw().getRGB(0, 0));
        assertTrue((reduced.getDataDraw().getRGB(120, 100) >>> 24) != 0);
    }

    @Test
    public void meshOnAStrokeAlongTheEdges() throws IOException {
        // from the first column to the right edge, past the last cell, on the bottom edge
        HTDData d = load(htd(new int[] { 0, 100, 0, 100 }, stroke(101, 0, 0, 1), -1), 999999);
        assertEquals(19, meshLines(view(d, 2, 5)));
        // Mode 4 also simplifies, merging the straight run down to one line.
        assertEquals(1, meshLines(view(d, 4, 5)));
    }

    @Test
    public void reducedMeshKeepsOneLineToEachEndOfACross() throws IOException {
        // The first 61 points run from x 20 to 80 at y 50, and copyOf leaves 61 slots for the
        // vertical stroke.
        int[][] p = java.util.Arrays.copyOf(stroke(61, 20, 50, 1), 122);
        for (int i = 0; i < 61; i++)
            p[61 + i] = new int[] { 610 + 10 * i, 50, 20 + i, 500, 800, 450 };
        GeneralizedImage cross = view(load(htd(new int[] { 0, 100, 0, 100 }, p, -1), 999999), 4, 5);
        // the cluster at the crossing is joined to the four ends, and no other line is left
        assertEquals(4, meshLines(cross));
        for (int[] end : new int[][] { { 22, 50 }, { 78, 50 }, { 50, 22 }, { 50, 78 } })
            assertTrue((cross.getDataDraw().getRGB(end[0], end[1]) >>> 24) != 0);
    }

    private static int meshLines(GeneralizedImage gi) {
        try {
            // Reads the private meshLinesCount field reflectively. If the field is renamed, this
            // throws an AssertionError instead of a reflection error.
            java.lang.reflect.Field f = GeneralizedImage.class.getDeclaredField("meshLinesCount");
            f.setAccessible(true);
            return f.getInt(gi);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void colorScaleMapsEachMode() {
        ColorScale cs = new ColorScale();
        HTDData d = new HTDData();
        d.pressure = new int[] { 0, 2000 };
        d.azimuth = new int[] { 300, 1400 };
        d.altitude = new int[] { 450, 900 };
        cs.setData(d);

        cs.setMode(0); // pressure, 0..1024
        // getColor(i) maps sample i of the current channel, here pressures 0 and 2000, while
        // getColorValue maps a raw value directly.
        assertEquals(Color.WHITE, cs.getColor(0));
        assertEquals(new Color(0, 0, 250), cs.getColor(1));
        assertEquals(new Color(250, 0, 125), cs.getColorValue(256));

        cs.setMode(1); // azimuth, 400..1400
        assertEquals(new Color(250, 0, 125), cs.getColorValue(250));
        assertEquals(new Color(125, 0, 250), cs.getColorValue(750));
        assertEquals(Color.WHITE, cs.getColor(0));
        assertEquals(new Color(0, 0, 250), cs.getColor(1));

        cs.setMode(2); // altitude, 0..900
        assertEquals(new Color(250, 0, 250), cs.getColor(0));
        assertEquals(new Color(0, 0, 250), cs.getColor(1));
    }
}
