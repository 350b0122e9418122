/*
 * Checks Raport's XML output. Snapshot descriptions are XML-escaped, and each image is saved as a
 * numbered PNG in a folder named after the report file plus "_pliki". That folder also receives a
 * raport.xsl stylesheet. A missing target folder makes outputHTML return false.
 */
package src.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RaportTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void raportZDwomaSnapshotami() throws Exception {
        // as the Snapshot and Report buttons do
        Raport raport = new Raport();
        raport.addSnapshot(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "naprężenia <max> & min");
        raport.addSnapshot(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "drugi");
        File xml = new File(tmp.getRoot(), "wynik.xml");
        assertTrue(raport.outputHTML(xml));

        String text = new String(Files.readAllBytes(xml.toPath()), "UTF-8");
        // Paths in the XML are relative to the report's own folder, pointing into the sibling
        // _pliki folder.
        assertTrue(text.contains("href=\"wynik.xml_pliki/raport.xsl\""));
        assertTrue(text.contains("<description>naprężenia &lt;max&gt; &amp; min</description><image>wynik.xml_pliki/0.png</image>"));
        assertTrue(text.contains("<description>drugi</description><image>wynik.xml_pliki/1.png</image>"));

        File pliki = new File(tmp.getRoot(), "wynik.xml_pliki");
        // Widths 40 and 20 show that each PNG holds the snapshot added at that position.
        assertEquals(40, ImageIO.read(new File(pliki, "0.png")).getWidth());
        assertEquals(20, ImageIO.read(new File(pliki, "1.png")).getWidth());
        // The stylesheet is decoded as ISO-8859-2 and must loop over profil/snapshot.
        assertTrue(new String(Files.readAllBytes(new File(pliki, "raport.xsl").toPath()), "ISO-8859-2")
                .contains("<xsl:for-each select=\"profil/snapshot\">"));
        // Only the XML file and its _pliki folder are created in the target folder.
        assertEquals(2, tmp.getRoot().list().length);
    }

    @Test
    public void raportBezSnapshotowIBlad() throws Exception {
        File xml = new File(tmp.getRoot(), "pusty.xml");
        assertTrue(new Raport().outputHTML(xml));
        assertTrue(new File(tmp.getRoot(), "pusty.xml_pliki/raport.xsl").isFile());

        // the target folder does not exist: nothing is written, and the caller is told
        assertFalse(new Raport().outputHTML(new File(tmp.getRoot(), "brak/wynik.xml")));
    }
}
