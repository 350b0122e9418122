/*
 * Runs the viewer window end to end on the event thread. Each test gets a fresh window built
 * through main, writes a synthetic 200 Hz tone as a .wav file into a temporary folder, opens it,
 * and checks the public fields that the panels read. Every interaction with the window goes
 * through invokeAndWait, so each assertion runs only after the event-thread work before it has
 * finished.
 */
package src;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.JButton;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Runs under a display. */
public class kckViewerDzwiekowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private kckViewerDzwiekow okno;

	/** A 200 Hz tone at 8000 Hz, 8- or 16-bit mono, as a .wav file. */
	private File ton(int bity, int amplituda, int[] probki) throws Exception {
		// One byte per sample at 8 bits and two at 16 bits, so 8000 samples at 16 bits take 16000
		// bytes.
		byte[] dane = new byte[probki.length * bity / 8];
		for (int i = 0; i < probki.length; i++) {
			// The generated values are written back into the caller's array, so the test can
			// compare them with what the viewer decoded; at 8000 Hz one period of 200 Hz spans 40
			// samples.
			probki[i] = (int) (amplituda * Math.sin(2 * Math.PI * 200 * i / 8000));
			// 8-bit WAV data is unsigned, so the sample is shifted by 128; 16-bit data is written
			// low byte first, matching the little-endian, signed format declared below.
			if (bity == 8)
				dane[i] = (byte) (probki[i] + 128);
			else {
				dane[2 * i] = (byte) probki[i];
				dane[2 * i + 1] = (byte) (probki[i] >> 8);
			}
		}
		AudioFormat af = new AudioFormat(8000, bity, 1, bity == 16, false);
		File f = tmp.newFile();
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(dane), af, probki.length),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	private void naEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	private void otworz(File f) throws Exception {
		// A checked exception from opening is rethrown as AssertionError, which invokeAndWait
		// passes back to the test so that it fails.
		naEdt(() -> {
			try {
				okno.otworz(f);
			} catch (Exception e) {
				throw new AssertionError(e);
			}
		});
	}

	private static JButton przycisk(Container c, String tekst) {
		for (Component k : c.getComponents()) {
			if (k instanceof JButton && tekst.equals(((JButton) k).getText()))
				return (JButton) k;
			// Depth-first search through nested containers; the result is null when no button has
			// that text.
			if (k instanceof Container && przycisk((Container) k, tekst) != null)
				return przycisk((Container) k, tekst);
		}
		return null;
	}

	private void klik(int x) throws Exception {
		// A single click with no modifiers at height 10, delivered straight to the waveform panel.
		naEdt(() -> okno.amplituda.dispatchEvent(new MouseEvent(okno.amplituda, MouseEvent.MOUSE_CLICKED,
				0, 0, x, 10, 1, false)));
	}

	@Before
	public void uruchom() throws Exception {
		// the window as main builds it
		List<Frame> byly = Arrays.asList(Frame.getFrames());
		// main only queues construction with invokeLater; an empty task queued afterwards on the
		// same queue guarantees that the window exists by the time it returns, and the window is
		// then found as the frame not present before.
		kckViewerDzwiekow.main(new String[0]);
		naEdt(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof kckViewerDzwiekow && !byly.contains(f))
				okno = (kckViewerDzwiekow) f;
	}

	@Test
	public void otwieraPlik8i16Bitowy() throws Exception {
		int[] probki = new int[8000];
		for (int bity : new int[] { 8, 16 }) {
			// The same array is refilled each round; amplitudes 100 and 16000 stay within the 8-
			// and 16-bit ranges.
			otworz(ton(bity, bity == 8 ? 100 : 16000, probki));
			assertEquals(bity, okno.af.getSampleSizeInBits());
			assertEquals(8000, okno.af.getSampleRate(), 0);
			assertTrue(Arrays.equals(probki, okno.sample));
			assertEquals(1 << (bity - 1), okno.ileodjalem);
			assertEquals(0, okno.frameStart);
			assertEquals(8000, okno.frameEnd);
			// częstotliwość podstawowa w pierwszej połowie pliku bliska 200 Hz
			for (int i = 0; i < 4000; i++)
				assertEquals(200, okno.f0[i], 20);
		}
	}

	@Test
	public void przewijanieIPowiekszanieWGranicachPliku() throws Exception {
		otworz(ton(16, 8000, new int[8000]));
		JButton przybliz = przycisk(okno.getContentPane(), "Zoom in");
		JButton oddal = przycisk(okno.getContentPane(), "Zoom out");
		// Zooming in on 8000 samples gives length 4000 around the centre, so the range starts at
		// 2000.
		naEdt(() -> przybliz.doClick());
		assertEquals(2000, okno.frameStart);
		assertEquals(6000, okno.frameEnd);
		// Start 7000 is clamped to 8000 - 4000 = 4000 so that the range stays inside the file.
		naEdt(() -> okno.przewijanie.setValue(7000));
		assertEquals(4000, okno.frameStart);
		assertEquals(8000, okno.frameEnd);
		naEdt(() -> okno.przewijanie.setValue(500));
		assertEquals(500, okno.frameStart);
		assertEquals(4500, okno.frameEnd);
		// Zooming out from start 500 requests start -1500 and length 8000; both are clamped to the
		// whole file.
		naEdt(() -> oddal.doClick());
		assertEquals(0, okno.frameStart);
		assertEquals(8000, okno.frameEnd);
		// Integer halving goes 8000, 4000, ..., 7, 3, 1, and the length is held at the minimum of
		// 2.
		for (int i = 0; i < 20; i++)
			naEdt(() -> przybliz.doClick());
		assertEquals(2, okno.frameEnd - okno.frameStart);
	}

	@Test
	public void znacznikiDodajUsunZapisz() throws Exception {
		int[] probki = new int[8000];
		otworz(ton(16, 8000, probki));
		naEdt(() -> okno.pokaz(1000, 101));
		int szerokosc = okno.amplituda.getWidth();
		// 100 próbek na szerokość panelu: klik w x odpowiada próbce 1000 + x * 100 / szerokosc
		klik(szerokosc / 10);
		klik(szerokosc / 2);
		klik(szerokosc / 2 + szerokosc / 100 * 3);
		klik(szerokosc * 9 / 10);
		File plik = tmp.newFile();
		okno.amplituda.saveMarkers(plik);
		List<String> linie = Files.readAllLines(plik.toPath());
		// Only the clicks at samples 1010 and 1090 are expected in the saved file, one line each
		// in the form "sample N: value".
		assertEquals(2, linie.size());
		assertEquals("sample 1010: " + probki[1010], linie.get(0));
		assertEquals("sample 1090: " + probki[1090], linie.get(1));

		okno.amplituda.clearMarkers();
		okno.amplituda.saveMarkers(plik);
		assertEquals(0, Files.readAllLines(plik.toPath()).size());
	}
}
