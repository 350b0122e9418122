/*
 * Drives the kckDzwieki ABX listening window end to end. It loads two WAV tones through the File
 * menu, using a file chooser that returns a fixed file. It then sets the range sliders, clicks
 * buttons on the event thread and compares the bytes played with slices of the generated PCM.
 * Tests cover playing A and B, scoring ABX answers, the report's counts, statistic and hypothesis,
 * HTML escaping of the listener's name, resetting, and a file that is not audio. Playback runs on
 * the window's player executor, so each click waits for work submitted there.
 */
package src.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JSlider;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs under a display, with the stand-in sound device (stubs/asound.conf) that writes what is
 * played to played.raw in the working directory.
 */
public class kckDzwiekiTest {

	/**
	 * At 8000 samples a second and 2 bytes a sample, one second is 16000 bytes, so bytes
	 * 16000..32000 are seconds 1 to 2.
	 */
	private static final int RATE = 8000;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private kckDzwieki okno;
	private byte[] danaA, danaB;
	private File plikA;

	/** 16-bit mono PCM: a tone of the given frequency for the given number of seconds. */
	private static byte[] ton(double czestotliwosc, int sekundy) {
		byte[] b = new byte[RATE * sekundy * 2];
		for (int i = 0; i < b.length / 2; i++) {
			// An amplitude of 8000 fits in 16 signed bits, and the low byte is stored first to
			// match the little-endian format declared in wav.
			int v = (int) (8000 * Math.sin(2 * Math.PI * czestotliwosc * i / RATE));
			b[2 * i] = (byte) v;
			b[2 * i + 1] = (byte) (v >> 8);
		}
		return b;
	}

	private File wav(String nazwa, byte[] dane) throws Exception {
		File f = tmp.newFile(nazwa);
		AudioFormat af = new AudioFormat(RATE, 16, 1, true, false);
		// The frame count is bytes / 2, since each mono 16-bit frame takes two bytes.
		AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(dane), af, dane.length / 2),
				AudioFileFormat.Type.WAVE, f);
		return f;
	}

	private static void naEdt(Runnable r) throws Exception {
		EventQueue.invokeAndWait(r);
	}

	private static <T extends Component> T znajdz(Container c, Class<T> typ, String tekst) {
		for (Component k : c.getComponents()) {
			// Matching by text casts to AbstractButton, so a non-null text works only when
			// searching for buttons. The search is depth-first and returns the first match.
			if (typ.isInstance(k) && (tekst == null || tekst.equals(((AbstractButton) k).getText())))
				return typ.cast(k);
			if (k instanceof Container) {
				T t = znajdz((Container) k, typ, tekst);
				if (t != null)
					return t;
			}
		}
		return null;
	}

	private void otworz(final int pozycjaMenu, final File plik) throws Exception {
		naEdt(() -> {
			// This chooser's showOpenDialog selects the given file and approves it at once, so the
			// menu action runs without a dialog. Menu item 0 loads A and item 1 loads B.
			okno.fc = new JFileChooser() {
				private static final long serialVersionUID = 1L;

				public int showOpenDialog(Component parent) {
					setSelectedFile(plik);
					return APPROVE_OPTION;
				}
			};
			okno.getJMenuBar().getMenu(0).getItem(pozycjaMenu).doClick();
		});
	}

	private void klik(String przycisk) throws Exception {
		naEdt(() -> znajdz(okno.getContentPane(), AbstractButton.class, przycisk).doClick());
		// dźwięk gra w wątku odtwarzacza: czekamy, aż skończy
		okno.odtwarzacz.submit(() -> {}).get();
	}

	private static byte[] zagrane() throws Exception {
		// The bytes the sound device wrote for what was played.
		return Files.readAllBytes(new File("played.raw").toPath());
	}

	/** Plays X and ticks the right answer, or the wrong one, recognising X by what was played. */
	private void odpowiedz(boolean dobrze) throws Exception {
		klik("X");
		byte[] x = zagrane();
		// X is identified by comparing its bytes with seconds 1..2 of each tone, and the assertion
		// fails if it matches neither.
		boolean toA = Arrays.equals(x, Arrays.copyOfRange(danaA, 16000, 32000));
		assertTrue(toA || Arrays.equals(x, Arrays.copyOfRange(danaB, 16000, 32000)));
		// Ticks A when X is A and a right answer is wanted, or when X is B and a wrong one is
		// wanted; otherwise ticks B.
		klik(toA == dobrze ? "X is sound A" : "X is sound B");
	}

	private String raport(String kto) throws Exception {
		File f = tmp.newFile();
		assertTrue(okno.outputReport(f, kto, "stand-in", "brak"));
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	@Before
	public void uruchom() throws Exception {
		// the window as main builds it
		List<Frame> byly = Arrays.asList(Frame.getFrames());
		kckDzwieki.main(new String[0]);
		naEdt(() -> {});
		for (Frame f : Frame.getFrames())
			if (f instanceof kckDzwieki && !byly.contains(f))
				okno = (kckDzwieki) f;

		danaA = ton(440, 3);
		danaB = ton(550, 2);
		plikA = wav("a.wav", danaA);
		otworz(0, plikA);
		otworz(1, wav("b.wav", danaB));
		// suwaki sięgają do końca krótszego pliku
		JSlider start = znajdz(okno.getContentPane(), JSlider.class, null);
		// A lasts 3 seconds and B lasts 2, so the maximum is 2.
		assertEquals(2, start.getMaximum());
		naEdt(() -> start.setValue(1));
	}

	@Test
	public void testABX() throws Exception {
		// A i B grają zakres Start..Stop, czyli sekundy 1..2
		klik("A");
		assertTrue(Arrays.equals(Arrays.copyOfRange(danaA, 16000, 32000), zagrane()));
		klik("B");
		assertTrue(Arrays.equals(Arrays.copyOfRange(danaB, 16000, 32000), zagrane()));

		odpowiedz(true);
		assertEquals("Success!", okno.statusLabel.getText());
		odpowiedz(false);
		assertEquals("Wrong", okno.statusLabel.getText());
		String r = raport("Jan");
		// One right answer out of two gives a ratio of 0.5, and with fewer than 16 answers the
		// report asks for more.
		assertTrue(r.contains("<th>Correct answers</th><td>1</td></tr><tr><th>Total answers</th><td>2</td></tr><tr><th>Ratio</th><td>0.5</td>"));
		assertTrue(r.contains("At least 16 required."));
	}

	@Test
	public void raportPo16Odpowiedziach() throws Exception {
		// 12 z 16: z = 2.0, więc H1
		for (int i = 0; i < 16; i++)
			odpowiedz(i < 12);
		// The name's <, &, ' and > must come out as entities in the Decision Maker cell.
		String r = raport("<Jan & 'Ola'>");
		assertTrue(r.contains("<th>Statistics</th><td>2.0</td>"));
		assertTrue(r.contains("H1 is valid"));
		assertTrue(r.contains("<th>H1</th><td>Sounds A and B are hear distinguishable</td>"));
		assertTrue(r.contains("<th>Decision Maker</th><td>&lt;Jan &amp; &#39;Ola&#39;&gt;</td>"));

		// Report → Reset, potem 10 z 16: z = 1.0, więc H0
		naEdt(() -> okno.getJMenuBar().getMenu(1).getItem(2).doClick());
		assertTrue(raport("Jan").contains("<th>Total answers</th><td>0</td>"));
		for (int i = 0; i < 16; i++)
			odpowiedz(i < 10);
		r = raport("Jan");
		assertTrue(r.contains("<th>Statistics</th><td>1.0</td>"));
		assertTrue(r.contains("H0 is valid"));
	}

	@Test
	public void plikNieDzwiekowy() throws Exception {
		File zly = tmp.newFile("zly.wav");
		Files.write(zly.toPath(), "to nie jest dźwięk".getBytes("UTF-8"));
		// nie zastępuje wczytanego A
		otworz(0, zly);
		// The failed load sets the status, and A still plays the original tone.
		assertEquals("Invalid file", okno.statusLabel.getText());
		klik("A");
		assertTrue(Arrays.equals(Arrays.copyOfRange(danaA, 16000, 32000), zagrane()));

		// A przestał być dźwiękiem po wczytaniu: odtwarzanie tylko to zgłasza
		Files.write(plikA.toPath(), "to nie jest dźwięk".getBytes("UTF-8"));
		// play is private, so it is called reflectively on a file whose content is no longer
		// audio, and only the status changes.
		java.lang.reflect.Method play = kckDzwieki.class.getDeclaredMethod("play", File.class);
		play.setAccessible(true);
		play.invoke(okno, plikA);
		assertEquals("Invalid file", okno.statusLabel.getText());
	}
}
