/*
 * Loads one pen recording from a little-endian binary file, holds its points in parallel arrays
 * and renders them into an image, either all at once or step by step by timestamp. load reads the
 * header, which sets the scaled bounds and the point count, then sizes the arrays and reads the
 * point records, shifting, scaling and flipping coordinates as it goes. Points with zero pressure
 * are dropped, and interpolated points can be inserted between fast, distant neighbours. initDraw,
 * or timedDrawInit followed by repeated timedDraw calls, paints the stored points using colours
 * from the attached ColorScale.
 */
package kck.logic;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Class storing and providing access to the data for one user.
 *
 */
public class HTDData {

    // settings
    public static int maxPressure = 1024; // maximum pressure value (for displaying)
    /**
     * Each limit is compared with the raw coordinate span in loadHeader: a wider span gets a ratio
     * below 1, a narrower one keeps ratio 1.
     */
    protected long maxWidth = 1000; // width above which the data is scaled down
    protected long maxHeight = 1000; // height above which the data is scaled down

    // file info
    protected String filename, date, memo; // filename, date (string) and memo (string)

    /**
     * These bounds are multiplied by the scaling ratio at load time, so they describe the drawing
     * image, not the raw file coordinates.
     */
    protected int minx; // minimum x value (after scaling)
    protected int maxx; // maximum x value (after scaling)

    protected int miny; // same for y
    protected int maxy;

    protected int pointsCount; // number of points

    protected double xScalingRatio; // x axis scaling ratio
    protected double yScalingRatio; // y axis scaling ratio

    // data arrays
    protected int time[]; // timestamp
    /**
     * The arrays are parallel: index i in each one describes the same point, and only the first
     * pointsCount entries are valid.
     */
    public int x[];
    public int y[];
    protected int pressure[];
    protected int azimuth[];
    protected int altitude[];

    /**
     * With this large default, interpolated points are practically never added unless
     * setMaxSeqDist lowers the limit.
     */
    protected double maxSeqDist = 999999; // distance between consecutive points above which virtual points are added

    /**
     * A value of -1 means nothing has been drawn yet; timedDrawInit resets it to that value.
     */
    private int lastDrawn; // index of the last point drawn by timedDraw

    protected BufferedImage dataDraw; // image showing all the points

    public ColorScale cs = new ColorScale();

    public void initDraw() {
        if (pointsCount > 0) {
            // The image is as large as the scaled bounding box, and x and y were already shifted
            // into that box by loadBody.
            dataDraw = new BufferedImage((int) (getMaxx() - getMinx()), (int) (getMaxy() - getMiny()), BufferedImage.TYPE_INT_ARGB);
            Graphics g = dataDraw.getGraphics();
            for (int i = 0; i < getPointsCount(); i++) {
                drawPoint(g, i);
            }
        }
    }

    public void timedDrawInit() {
        if (pointsCount > 0)
            dataDraw = new BufferedImage((int) (getMaxx() - getMinx()), (int) (getMaxy() - getMiny()), BufferedImage.TYPE_INT_ARGB);
        lastDrawn = -1;
    }

    /**
     * Each call draws at least one point and continues through the first point whose time is not
     * below timestamp, so the replay may draw slightly past it. It returns true while points
     * remain. timedDrawInit must be called before the first call.
     */
    public boolean timedDraw(int timestamp) {
        if (pointsCount == 0) return false; // nothing to replay
        do {
            lastDrawn++;
            drawPoint(dataDraw.getGraphics(), lastDrawn);
        } while (lastDrawn < (pointsCount - 1) && time[lastDrawn] < timestamp);

        if (lastDrawn < (pointsCount - 1)) return true;
        return false;
    }

    protected void drawPoint(Graphics g, int no) {
        g.setColor(cs.getColor(no));
        g.drawOval(x[no], y[no], 2, 2);
    }

    public HTDData() {
        cs.setData(this);
    }

    /**
     * this() links the colour scale to the copy, and the header is copied before the body because
     * copyBody sizes its arrays from pointsCount.
     */
    public HTDData(HTDData original) {
        this();
        copyHeader(original);
        copyBody(original);
    }

    protected void copyHeader(HTDData orig) {
        // header
        filename = new String(orig.filename);
        date = new String(orig.date);
        memo = new String(orig.memo);

        minx = orig.minx;
        maxx = orig.maxx;

        miny = orig.miny;
        maxy = orig.maxy;

        pointsCount = orig.pointsCount;

        xScalingRatio = orig.xScalingRatio;
        yScalingRatio = orig.yScalingRatio;
    }

    /**
     * The new arrays hold exactly pointsCount entries, so unlike loaded data a copy has no spare
     * room for interpolated points.
     */
    protected void copyBody(HTDData orig) {
        // arrays
        time = new int[pointsCount];
        x = new int[pointsCount];
        y = new int[pointsCount];
        pressure = new int[pointsCount];
        azimuth = new int[pointsCount];
        altitude = new int[pointsCount];

        System.arraycopy(orig.time, 0, time, 0, pointsCount);
        System.arraycopy(orig.x, 0, x, 0, pointsCount);
        System.arraycopy(orig.y, 0, y, 0, pointsCount);
        System.arraycopy(orig.pressure, 0, pressure, 0, pointsCount);
        System.arraycopy(orig.azimuth, 0, azimuth, 0, pointsCount);
        System.arraycopy(orig.altitude, 0, altitude, 0, pointsCount);


    }

    public String getDate() {
        return date;
    }

    public long getMiny() {
        return miny;
    }

    public long getMaxy() {
        return maxy;
    }

    public String getFilename() {
        return filename;
    }

    public String getMemo() {
        return memo;
    }

    public long getMinx() {
        return minx;
    }

    public long getMaxx() {
        return maxx;
    }

    public int getPointsCount() {
        return pointsCount;
    }


    /**
     * The bytes are read little-endian: 01 02 00 00 gives 1 + 2*256 = 513.
     */
    private int readInt(FileInputStream file) throws IOException {
        byte data[] = new byte[4];
        new DataInputStream(file).readFully(data, 0, 4); // EOFException on a truncated file
        return ((0xFF & data[0]) | (0xFF & data[1]) << 8
                | (0xFF & data[2]) << 16 | (0xFF & data[3]) << 24);
    }

    private String readString(FileInputStream file, int len) throws IOException {
        // The length is checked against the bytes still available before it is used, so a bad
        // length never causes a huge allocation. The bytes are decoded with the platform default
        // charset.
        if (len < 0 || len > file.available()) {
            throw new IOException("Invalid string length in file: " + len);
        }
        byte data[] = new byte[len];
        new DataInputStream(file).readFully(data, 0, len);
        return new String(data);
    }

    private void loadHeader(FileInputStream file) throws IOException {
        filename = readString(file, readInt(file));
        date = readString(file, readInt(file));
        memo = readString(file, readInt(file));
        minx = readInt(file);
        maxx = readInt(file);
        miny = readInt(file);
        maxy = readInt(file);
        pointsCount = readInt(file);

        // Example: minx 100 and maxx 2100 give a span of 2000, which is above 1000, so the ratio
        // is 0.5 and the bounds become 50 and 1050.
        xScalingRatio = (((maxx - minx) > maxWidth) ? ((double) maxWidth / (maxx - minx)) : 1);
        yScalingRatio = (((maxy - miny) > maxHeight) ? ((double) maxHeight / (maxy - miny)) : 1);
        minx = (int) (minx * xScalingRatio);
        maxx = (int) (maxx * xScalingRatio);
        miny = (int) (miny * yScalingRatio);
        maxy = (int) (maxy * yScalingRatio);
    }

    private void loadBody(FileInputStream file) throws IOException {
        for (int i = 0; i < pointsCount; i++) {
            time[i] = readInt(file);
            // Subtracting the scaled minx moves the leftmost point to column 0.
            x[i] = (int) (xScalingRatio * readInt(file) - minx); // translate and scale
            // Subtracting from maxy flips the axis, so larger file y values end up nearer the top
            // of the image.
            y[i] = (int) (maxy - yScalingRatio * readInt(file));
            pressure[i] = readInt(file);
            azimuth[i] = readInt(file);
            altitude[i] = readInt(file);
            // A zero-pressure record is overwritten by the next read into the same slot. Because
            // pointsCount shrinks with i, the loop still consumes every record in the file.
            if (pressure[i] == 0) {
                pointsCount--;
                i--;
            }
            if (i > 0) {
                if (time[i] - time[i - 1] == 10) {
                    if (distance(i, i - 1) > maxSeqDist) {
                        // add virtual points
                        i += addVirtualPoints(i - 1);
                    }
                }
            }
        }
    }

    private int addVirtualPoints(int from) {
        // Example: a distance of 25 with maxSeqDist 10 gives 3 steps, each 1/4 of the gap. The
        // count is capped by the spare capacity left in the arrays.
        int steps = (int) Math.floor(distance(from, from + 1) / maxSeqDist) + 1;
        steps = Math.min(steps, x.length - pointsCount);
        if (steps <= 0) {
            return 0;
        }
        int x0 = x[from];
        int y0 = y[from];
        int pressure0 = pressure[from];
        int altitude0 = altitude[from];
        int azimuth0 = azimuth[from];
        int time0 = time[from];

        int dx = (x[from + 1] - x0) / (steps + 1);
        int dy = (y[from + 1] - y0) / (steps + 1);
        int dAltitude = (altitude[from + 1] - altitude0) / (steps + 1);
        int dAzimuth = (azimuth[from + 1] - azimuth0) / (steps + 1);
        int dPressure = (pressure[from + 1] - pressure0) / (steps + 1);
        int dTime = (time[from + 1] - time0) / (steps + 1);

        // move the next real point behind the virtual ones
        x[from + steps + 1] = x[from + 1];
        y[from + steps + 1] = y[from + 1];
        azimuth[from + steps + 1] = azimuth[from + 1];
        pressure[from + steps + 1] = pressure[from + 1];
        altitude[from + steps + 1] = altitude[from + 1];
        time[from + steps + 1] = time[from + 1];

        for (int i = 1; i <= steps && pointsCount < x.length; i++) {
            x[from + i] = x0 + dx * i;
            y[from + i] = y0 + dy * i;
            altitude[from + i] = altitude0 + dAltitude * i;
            azimuth[from + i] = azimuth0 + dAzimuth * i;
            pressure[from + i] = pressure0 + dPressure * i;
            time[from + i] = time0 + dTime * i;
            pointsCount++;
        }
        // The caller adds this to its index, so the next comparison starts after the inserted
        // points.
        return steps;
    }

    public void setMaxSeqDist(double val) {
        maxSeqDist = val;
    }

    /**
     * This is the Euclidean distance between two stored points, measured in scaled image pixels.
     */
    public double distance(int p1, int p2) {
        return Math.sqrt((x[p1] - x[p2]) * (x[p1] - x[p2]) + (y[p1] - y[p2]) * (y[p1] - y[p2]));
    }

	public void load(File filename) throws IOException {
        FileInputStream file = new FileInputStream(filename);
        try {
            loadHeader(file);
            // Each point record is six 4-byte ints, 24 bytes in all, so a count larger than the
            // remaining bytes allow is rejected before any allocation.
            if (pointsCount < 0 || pointsCount > file.available() / 24) {
                throw new IOException("Invalid number of points in file: " + pointsCount);
            }
            // Example: 300 points give 400 slots, leaving room for 100 interpolated points.
            time = new int[pointsCount * 4 / 3]; // 33% extra space for the points if addVirtualPoints feature is used
            x = new int[pointsCount * 4 / 3];
            y = new int[pointsCount * 4 / 3];
            pressure = new int[pointsCount * 4 / 3];
            azimuth = new int[pointsCount * 4 / 3];
            altitude = new int[pointsCount * 4 / 3];
            loadBody(file);
        } finally {
            file.close();
        }
    }

    public BufferedImage getDataDraw() {
		return dataDraw;
	}
}
