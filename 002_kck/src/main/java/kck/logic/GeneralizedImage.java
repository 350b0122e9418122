/*
 * Simplifies a pen drawing into a line mesh. stripClosePoints must run first: it averages points
 * into square cells of the given size and rewrites the point arrays with one point per occupied
 * cell, keeping the cell grid. pointsToMesh then links each cell's point to points in chosen
 * neighbour cells, storing lines as pairs of point indices in meshLines. simplifyMesh merges
 * nearly straight chains and collapses clusters, one pass per call. initDraw renders the lines,
 * while pointsDraw renders only the points.
 */
package kck.logic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class GeneralizedImage extends HTDData {

    private Point[][] matrix; // uśrednione punkty w kolejnych komórkach
    private int[][] count; // licznik punktów w komórce
    /**
     * Cell size in coordinate units, set by stripClosePoints; a point's cell index is its
     * coordinate divided by this.
     */
    private int matrixDensity;
    /**
     * Each row is a pair of point indices. Only the first meshLinesCount rows are live, and their
     * order is not kept, because a removal moves the last row into the gap.
     */
    private int[][] meshLines;
    private int meshLinesCount;

    public GeneralizedImage(HTDData source) {
        super(source);
    }

    public void toHTDData(HTDData dest) {
        dest.copyHeader(this);
        dest.copyBody(this);
    }

    /**
     * Makes a new array of the same element type and copies the overlapping part. For the int[][]
     * used here, rows beyond the old length are null.
     */
    private static Object resizeArray (Object oldArray, int newSize)
    {
       int oldSize = Array.getLength(oldArray);
       Class elementType = oldArray.getClass().getComponentType();
       Object newArray = Array.newInstance(
             elementType, newSize);
       int preserveLength = Math.min(oldSize, newSize);
       if (preserveLength > 0)
          System.arraycopy(oldArray,0, newArray,0, preserveLength);
       return newArray;
    }

    /**
     * Zamienia obraz punktowy na linie
     */
    public void pointsToMesh1() {
        // The four offsets are right, down-right, down and down-left, half of the eight
        // neighbours, so each adjacent pair of cells is linked at most once. A dropy of -1 means
        // no cell is cleared.
        int[] xoffs = new int[] { 1, 1, 0, -1 };
        int[] yoffs = new int[] { 0, 1, 1, 1 };
        int[] dropx = new int[] { 0, 0, 0, 0 };
        int[] dropy = new int[] { -1, -1, -1, -1 };
        pointsToMesh(xoffs, yoffs, dropx, dropy);
    }

    public void pointsToMesh2() {
        // Reaches cells up to two away. Each drop cell is a neighbour of the start cell on the way
        // to the linked cell, e.g. offset (2,0) clears (1,0), so a longer link replaces the cell
        // it skips.
        int[] xoffs = new int[] { 2, 2, 1, 0, -1, -2 };
        int[] yoffs = new int[] { 0, 1, 2, 2, 2, 1 };
        int[] dropx = new int[] { 1, 1, 1, 0, -1, -1 };
        int[] dropy = new int[] { 0, 0, 1, 1, 1, 1 };
        pointsToMesh(xoffs, yoffs, dropx, dropy);
    }

    public void pointsToMesh(int[] xoffs, int[] yoffs, int[] dropx, int[] dropy) {
        // Starts with room for two lines per point and grows by half when full; e.g. 10 points
        // give 20 rows, then 30.
        meshLines = new int[pointsCount * 2][2];
        meshLinesCount = 0;
        for(int i = 0; i < pointsCount; i++) { // for each point
            // Uses the same clamped cell mapping as stripClosePoints. A point whose cell was
            // cleared by an earlier drop is skipped.
            int ax = Math.min(matrix.length - 1, x[i] / matrixDensity);
            int ay = Math.min(matrix[ax].length - 1, y[i] / matrixDensity);
            if (matrix[ax][ay] == null) continue;
            for (int v = 0; v < xoffs.length; v++) {
                int bx = ax + xoffs[v];
                int by = ay + yoffs[v];
                if (bx < 0 || by < 0 || bx >= matrix.length || by >= matrix[bx].length || matrix[bx][by] == null) continue;
                if (meshLinesCount == meshLines.length)
                    meshLines = (int[][]) resizeArray(meshLines, (int)(meshLinesCount * 1.5));
                if (meshLines[meshLinesCount] == null)
                    meshLines[meshLinesCount] = new int[2];
                // The drop happens only when the linked cell is occupied. It clears the grid cell,
                // not the point arrays, which matrixToPoints rebuilds from the grid at the end.
                if (dropy[v] != -1) {
                    int dx = ax + dropx[v];
                    int dy = ay + dropy[v];
                    if (matrix[dx][dy] != null) // usuń punkt
                        matrix[dx][dy] = null;
                }
                int p = getPointAtMatrix(bx, by);
                if (p != -1) {
                    meshLines[meshLinesCount][0] = i;
                    meshLines[meshLinesCount][1] = p;
                    ++meshLinesCount;
                }
            }
        }
        matrixToPoints();
    }

    /**
     * A linear scan for the first point whose clamped cell is (px, py), returning -1 if there is
     * none. This makes meshing quadratic in the number of points.
     */
    private int getPointAtMatrix(int px, int py) {
        int i = -1;
        do
            i++;
        while (!(i >= pointsCount || ((Math.min(matrix.length - 1, x[i] / matrixDensity) == px)
            && (Math.min(matrix[px].length - 1, y[i] / matrixDensity) == py))));
        if (i >= pointsCount)
            return -1;
        else
            return i;
    }

    /**
     * Jeden krok upraszczania siatki; zwraca liczbę usuniętych odcinków.
     */
    public int simplifyMesh(double angle, int radius) {
        // Degrees are counted from the current lines. Each degree-2 point then tries a straight
        // merge, and each point of higher degree tries a cluster collapse. The result is the line
        // count before minus the count after.
        int reduction = meshLinesCount;
        int[] vertices = new int[pointsCount];
        for (int i = 0; i < meshLinesCount; i++) {
            vertices[meshLines[i][0]]++;
            vertices[meshLines[i][1]]++;
        }
        for (int i = 0; i < pointsCount; i++) {
            if (vertices[i] == 2)
                simplify3PointLine(vertices, i, angle);
            else if (vertices[i] > 2 && radius > 0)
                groupClique(i, radius);
        }
        return reduction - meshLinesCount;
    }

    /**
     * Collapses a cluster around center only when more than two points are reached along lines
     * while staying within radius of center. Their lines are removed, center moves to their
     * average, and center is reconnected to every point reached just outside the radius.
     */
    private void groupClique(int center, int radius) {
        HashSet toGather = new HashSet(); // Integer(i) numery punktow do klastrowania
        HashSet toConnect = new HashSet(); // Integer(i) numery punktow sasiadow
        HashSet linesToRemove = new HashSet(); // Integer(i) numery odcinkow do wycięcia
        findCloseNeighbour(toGather, toConnect, linesToRemove, center, center, radius);
        // With two or fewer close points nothing changes, even though the search has already
        // filled linesToRemove.
        if (toGather.size() > 2) {
            removeConnections(linesToRemove);
            groupPoints(center, toGather);
            connectPoints(center, toConnect);
        }
    }

    private void removeConnections(Set linesToRemove) {
        Object[] l = linesToRemove.toArray();
        Arrays.sort(l); // od najwyższego, bo removeMeshLine przenosi ostatni odcinek
            // With 5 lines and {1,4} to remove, 4 goes first and the count drops to 4, then row 3
            // moves into slot 1. Removing 1 first would move row 4 into slot 1, where it would
            // survive.
            for(int i=l.length-1;i>=0;i--) {
            int n = ((Integer)l[i]).intValue();
            removeMeshLine(n);
        }
    }

    /** Dodaje odcinki wierzcholka pointA do wierzcholkow pointsB */
    private void connectPoints(int pointA, Set pointsB) {
        // Appends without growing meshLines. This runs right after removeConnections, and each
        // point in the set was reached over a line that was removed, so there are at least as many
        // free rows as new lines.
        Object[] g = pointsB.toArray();
        for (int i = 0; i < g.length; i++) {
            int n = ((Integer)g[i]).intValue();
            meshLines[meshLinesCount][0] = pointA;
            meshLines[meshLinesCount][1] = n;
            meshLinesCount++;
        }
    }

    /**
     * Przesuwa punkt destPointNo do środka ciężkości punktów z grupy.
     */
    private void groupPoints(int destPointNo, Set group) {
        // Integer average that truncates: (0,0), (3,0) and (3,4) move the point to (2,1). The
        // group's own points stay where they are.
        Object[] g = group.toArray();
        int dx = 0;
        int dy = 0;
        for (int i = 0; i < g.length; i++) {
            int n = ((Integer)g[i]).intValue();
            dx += x[n];
            dy += y[n];
        }
        x[destPointNo] = dx / g.length;
        y[destPointNo] = dy / g.length;
    }

    /**
     * Wyszukuje punktów znajdujacych sie w okregu o srodku w center
     * Rekurencyjnie wyszukuje i sprwdza warunki
     * Jesli wezeł jest dalej niz radius, umieszczamy w toConnect.
     * @param toGather [out] - numery punktów w grupie
     * @param toConnect [out] numery punktów do podłączenia.
     * @param linesToRemove [out] - nr linii do usunięcia
     * @param center - punkt wyjściowy
     * @param current - punkt aktualny
     * @param radius - promień okręgu
     */
    private void findCloseNeighbour(HashSet toGather,
        HashSet toConnect, HashSet linesToRemove, int center, int current, int radius) {
        // Each unvisited line touching current is marked for removal, which also keeps the
        // recursion from walking it again. Distance is measured from center, not from current, so
        // a chain is followed only while each point stays within radius of center. The int cast
        // truncates, so 5.9 counts as 5.
        for (int i = 0; i < meshLinesCount; i++) {
            if (linesToRemove.contains(new Integer(i)))
                continue;
            if (meshLines[i][0] == current || meshLines[i][1] == current) {
                int k = meshLines[i][0] == current ? meshLines[i][1] : meshLines[i][0];
                int dist = (int)distance(center, k);
                linesToRemove.add(new Integer(i));
                if (dist < radius) {
                    toGather.add(new Integer(k));
                    findCloseNeighbour(toGather, toConnect, linesToRemove, center, k, radius);
                } else
                    toConnect.add(new Integer(k));
            }
        }
    }

    /**
     * Finds the first two lines touching i. If they are within angle of parallel, a-i and i-c
     * become one line a-c: line a's end at i is replaced by line b's other end, and b is removed.
     * Point i stays in the arrays with no lines, and its degree is set to 0.
     */
    private void simplify3PointLine(int[] vertices, int i, double angle) {
        int a = -1;
        int b = -1;
        int j = 0;
        while (j < meshLinesCount && a == -1) { // szukaj pierwszego
            a = meshLines[j][0] == i || meshLines[j][1] == i ? j : a;
            j++;
        }
        while (j < meshLinesCount && b == -1) { // szukaj drugiego
            b = meshLines[j][0] == i || meshLines[j][1] == i ? j : b;
            j++;
        }
        // b stays -1 when only one line touching i is found, and the mesh is then left unchanged.
        if (b != -1 && paralell(a, b, angle)) {
            // zamien zakodowane punkty w pierwszej i usuń drugą informacje z tablicy
            int to = meshLines[a][0] == i ? 0 : 1;
            meshLines[a][to] = meshLines[b][0] != i ? meshLines[b][0] : meshLines[b][1];
            removeMeshLine(b);
            vertices[i] = 0;

        }
    }

    /**
     * Copies the last live line into slot i and shrinks the count, so removal takes constant time
     * but changes line order. Removing the last line copies it onto itself.
     */
    private void removeMeshLine(int i) {
        meshLinesCount--;
        System.arraycopy(meshLines[meshLinesCount], 0, meshLines[i], 0, 2);
    }

    /**
     * Czy linie są podobne pod kątem
     *
     * @param i index linii 1. w meshLines
     * @param j index linii 2. w meshLines
     * @param difference podobieństwo od 0 - do 1 - 0 równoległe.
     *  sterownane tangensem
     */
    private boolean paralell(int i, int j, double difference) {
        // Reversing a line negates both deltas and leaves the ratios unchanged, so line
        // orientation does not matter.
        int dxi = x[meshLines[i][0]] - x[meshLines[i][1]];
        int dyi = y[meshLines[i][0]] - y[meshLines[i][1]];
        int dxj = x[meshLines[j][0]] - x[meshLines[j][1]];
        int dyj = y[meshLines[j][0]] - y[meshLines[j][1]];
        // The ratio is taken over line i's larger delta, which keeps its value within -1..1. E.g.
        // line i with (dx,dy)=(1,4) gives 0.25 and line j with (2,6) gives 0.333; the difference
        // of 0.083 passes a limit of 0.3. A zero divisor gives an infinite or NaN ratio, and the
        // test then fails.
        if (Math.abs(dxi) <= Math.abs(dyi)) {
            if (Math.abs(((double)dxi / (double)dyi) - ((double)dxj / (double)dyj)) < difference)
                return true;
            else
                return false;
        } else {
            if (Math.abs(((double)dyi / (double)dxi) - ((double)dyj / (double)dxj)) < difference)
                return true;
            else
                return false;
        }
    }

    /**
     * Zamienia matryce z punktami ponownie na tablicę punktów.
     */
    private void matrixToPoints() {
        // Rewrites the leading entries of x, y and pressure in column order, cell x outer and cell
        // y inner, so point indices change. Every point's pressure becomes half of maxPressure.
        // Occupied cells never outnumber the points that filled them, so the arrays have room.
        pointsCount = 0;
        for (int ax = 0; ax < matrix.length; ax++) {
            for (int ay = 0; ay < matrix[ax].length; ay++) {
                if (matrix[ax][ay] != null) {
                    x[pointsCount] = matrix[ax][ay].x;
                    y[pointsCount] = matrix[ax][ay].y;
                    pressure[pointsCount] = maxPressure / 2;
                    pointsCount++;
                }
            }
        }
    }

    /**
     * Wypisz tylko sam obraz punktowy
     */
    public void pointsDraw() {
        // Draws only the points, using the inherited HTDData drawing and not this class's mesh
        // override.
        super.initDraw();
    }

    /**
     * Rysuje odcinki siatki w losowych kolorach
     */
    public void initDraw() {
        // Creates a new transparent ARGB image sized by the data extent, so Drawing's white fill
        // shows behind the lines. Each line gets one of four colours at random, so the colours
        // change on every rebuild.
        dataDraw = new BufferedImage((int)(getMaxx() - getMinx()), (int)(getMaxy() - getMiny()), BufferedImage.TYPE_INT_ARGB);
        Graphics g = dataDraw.getGraphics();
        if (meshLinesCount > 0) {
            for (int i = 0; i < meshLinesCount; i++) {
                switch ((int)(Math.random()*4)) {
                case 0: g.setColor(Color.BLACK); break;
                case 1: g.setColor(Color.GREEN); break;
                case 2: g.setColor(Color.BLUE); break;
                case 3: g.setColor(Color.RED); break;
                }
                g.drawLine(x[meshLines[i][0]], y[meshLines[i][0]], x[meshLines[i][1]], y[meshLines[i][1]]);
            }
        }
    }

    /**
     * Tworzenie macierzy rzdzieszałe min dist
     */
    public void stripClosePoints(int dist) {
        // The grid size is the extent divided by dist, truncated, while cell indices use raw
        // coordinates clamped to the last cell. E.g. an extent of 100 and dist 5 give 20 columns,
        // and x = 103 lands in column 19.
        int w = (maxx - minx) / dist;
        int h = (maxy - miny) / dist;
        matrix = new Point[w][h];
        count = new int[w][h];
        matrixDensity = dist;
        for (int i = 0; i < pointsCount; i++) {
            int ax = Math.min(w - 1, x[i] / dist);
            int ay = Math.min(h - 1, y[i] / dist);
            // Keeps a running mean per cell with integer division: a cell at (10,10) that receives
            // (14,12) becomes (12,11).
            count[ax][ay]++;
            if (count[ax][ay] == 1) {
                matrix[ax][ay] = new Point(x[i], y[i]);
            } else {
                matrix[ax][ay].x = (x[i] + (count[ax][ay] - 1) * matrix[ax][ay].x) / count[ax][ay];
                matrix[ax][ay].y = (y[i] + (count[ax][ay] - 1) * matrix[ax][ay].y) / count[ax][ay];
            }
        }
        matrixToPoints();
    }
    
}
