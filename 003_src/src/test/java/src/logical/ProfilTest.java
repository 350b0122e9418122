/*
 * Loads an L-shaped outline from a text file of "x y" corner pairs and checks its bounding
 * rectangle, point containment and a failed load. It then checks that Funkcja gives -1 while no
 * native library is loaded. After a JNI library is compiled with gcc and loaded, Funkcja gives the
 * library's value inside the outline and -1 outside it.
 */
package src.logical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProfilTest {

    @ClassRule
    public static TemporaryFolder tmp = new TemporaryFolder();

    private static File profilL;

    /** An L-shaped outline: 100..300 wide at the bottom, 100..150 wide above y 250. */
    @BeforeClass
    public static void zapiszProfil() throws IOException {
        profilL = tmp.newFile("profil.txt");
        FileWriter out = new FileWriter(profilL);
        // with a trailing blank line, as many editors leave
        out.write("100 100\n150 100\n150 250\n300 250\n300 300\n100 300\n\n");
        out.close();
    }

    private static Profil wczytaj() {
        // as the "profile" button does
        Profil profil = new Profil();
        assertTrue(profil.load(profilL.getAbsolutePath()));
        return profil;
    }

    @Test
    public void wczytanyProfil() {
        Profil profil = wczytaj();
        // The corners span 100..300 on both axes, so the bounds are 200 by 200 at 100,100.
        assertEquals(new Rectangle(100, 100, 200, 200), profil.getRectangle());
        assertTrue(profil.contains(120, 200));
        assertTrue(profil.contains(250, 280));
        // 250,200 lies right of the narrow part, which ends at x 150, and above the wide bar that
        // starts at y 250, so it is outside.
        assertFalse(profil.contains(250, 200));
        assertFalse(profil.contains(50, 50));
        // A Profil that was never loaded contains no point.
        assertFalse(new Profil().contains(120, 200));
        assertFalse(new Profil().load(new File(tmp.getRoot(), "brak.txt").getAbsolutePath()));
    }

    @Test
    public void funkcjaZBibliotekiTylkoWProfilu() throws Exception {
        Funkcja funkcja = new Funkcja(wczytaj());
        assertEquals(-1, funkcja.f(120, 200), 0);

        // a function library built the way the README shows
        File c = tmp.newFile("fval.c");
        FileWriter out = new FileWriter(c);
        // The exported name Java_src_logical_Funkcja_fval binds this C function to the native fval
        // of src.logical.Funkcja, which takes two doubles.
        out.write("#include <jni.h>\n"
                + "JNIEXPORT jdouble JNICALL Java_src_logical_Funkcja_fval(JNIEnv *env, jclass cls, jdouble x, jdouble y)\n"
                + "{ return x * 10 + y; }\n");
        out.close();
        File dll = new File(tmp.getRoot(), "fval.dll");
        String jdk = System.getProperty("java.home");
        // The build needs gcc on the path, plus the JDK's include and include/linux folders for
        // jni.h.
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-I" + jdk + "/include",
                "-I" + jdk + "/include/linux", "-o", dll.getPath(), c.getPath()).inheritIO().start();
        assertEquals(0, gcc.waitFor());

        assertTrue(funkcja.load(dll.getAbsolutePath()));
        // Inside the outline the library gives 120 × 10 + 200 = 1400. Outside it, Funkcja still
        // returns -1 without calling the library.
        assertEquals(1400, funkcja.f(120, 200), 0);
        assertEquals(-1, funkcja.f(250, 200), 0);
    }
}
