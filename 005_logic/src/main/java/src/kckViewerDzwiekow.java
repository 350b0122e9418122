package src;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.io.File;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.filechooser.FileNameExtensionFilter;

import src.logic.Amplituda;
import src.logic.CzestPodstawowa;
import src.logic.F0;
import src.logic.Spektrogram;

/**
 * Główne okno przeglądarki dźwięków: przebieg, spektrogram i częstotliwość podstawowa
 * widocznego zakresu próbek, jeden pod drugim. Panele czytają dane z pól publicznych.
 */
public class kckViewerDzwiekow extends JFrame {

	private static final long serialVersionUID = 1L;

	// Próbki pierwszego kanału ze znakiem; null, dopóki nie otwarto pliku
	public int[] sample;

	// Format otwartego pliku
	public AudioFormat af;

	// Widoczny zakres indeksów próbek [frameStart, frameEnd)
	public long frameStart, frameEnd;

	// Przesunięcie dodawane do próbki przy rysowaniu: 2^(bity-1)
	public int ileodjalem;

	// Częstotliwość podstawowa każdej próbki i górna granica jej wykresu (Hz)
	public double[] f0;
	public int f0_maxfreq = 500;

	// Długość bloku spektrogramu (potęga dwójki) i liczba jego wierszy
	public int s_scount = 256;
	public int s_mterm = 128;

	// Panele
	Amplituda amplituda;
	private Spektrogram spektrogram;
	private CzestPodstawowa czestPodstawowa;

	// Przewijanie i powiększanie widocznego zakresu
	JScrollBar przewijanie;
	private JButton przybliz, oddal;

	// Menu
	private JMenuItem file_open, file_save_markers, file_clear_markers;

	// Wybór pliku
	private JFileChooser fc;

	private void initComponents() {
		this.setTitle("kckViewerDzwiekow");
		this.setDefaultCloseOperation(EXIT_ON_CLOSE);
		fc = new JFileChooser();

		// Tworzenie menu
		JMenuBar menu = new JMenuBar();
		JMenu menu_file = new JMenu("File");
		file_open = new JMenuItem("Open...");
		file_save_markers = new JMenuItem("Save markers...");
		file_clear_markers = new JMenuItem("Clear markers");
		menu_file.add(file_open);
		menu_file.addSeparator();
		menu_file.add(file_save_markers);
		menu_file.add(file_clear_markers);
		menu.add(menu_file);
		this.setJMenuBar(menu);

		// Panele jeden pod drugim
		amplituda = new Amplituda(this);
		spektrogram = new Spektrogram(this);
		czestPodstawowa = new CzestPodstawowa(this);
		JPanel panele = new JPanel(new GridLayout(3, 1));
		panele.add(amplituda);
		panele.add(spektrogram);
		panele.add(czestPodstawowa);
		panele.setPreferredSize(new Dimension(800, 600));

		// Pasek przewijania i przyciski powiększania pod panelami
		przewijanie = new JScrollBar(JScrollBar.HORIZONTAL, 0, 0, 0, 0);
		przybliz = new JButton("Zoom in");
		oddal = new JButton("Zoom out");
		JPanel dol = new JPanel();
		dol.setLayout(new BoxLayout(dol, BoxLayout.LINE_AXIS));
		dol.add(przewijanie);
		dol.add(przybliz);
		dol.add(oddal);

		this.getContentPane().add(panele, BorderLayout.CENTER);
		this.getContentPane().add(dol, BorderLayout.SOUTH);
		pack();
	}

	private void initActions() {
		file_open.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fc.setFileFilter(new FileNameExtensionFilter("Wave sound file (*.wav)", "wav"));
				if (fc.showOpenDialog(kckViewerDzwiekow.this) == JFileChooser.APPROVE_OPTION) {
					try {
						otworz(fc.getSelectedFile());
					} catch (Exception ex) {
						JOptionPane.showMessageDialog(kckViewerDzwiekow.this, "Invalid file");
					}
				}
			}
		});

		file_save_markers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// nowy wybór w tym samym katalogu: otwarty plik nie jest domyślnym celem zapisu
				JFileChooser zapis = new JFileChooser(fc.getCurrentDirectory());
				if (zapis.showSaveDialog(kckViewerDzwiekow.this) == JFileChooser.APPROVE_OPTION
						&& !amplituda.saveMarkers(zapis.getSelectedFile()))
					JOptionPane.showMessageDialog(kckViewerDzwiekow.this, "Markers not saved");
			}
		});

		file_clear_markers.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				amplituda.clearMarkers();
				amplituda.repaint();
			}
		});

		przewijanie.addAdjustmentListener(new AdjustmentListener() {
			public void adjustmentValueChanged(AdjustmentEvent e) {
				pokaz(przewijanie.getValue(), frameEnd - frameStart);
			}
		});

		// Przybliżenie i oddalenie zachowują środek widocznego zakresu
		przybliz.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long dlugosc = frameEnd - frameStart;
				pokaz(frameStart + dlugosc / 4, dlugosc / 2);
			}
		});

		oddal.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				long dlugosc = frameEnd - frameStart;
				pokaz(frameStart - dlugosc / 2, dlugosc * 2);
			}
		});
	}

	/**
	 * Wczytuje plik .wav: próbki pierwszego kanału, częstotliwość podstawową i spektrogram;
	 * cały plik staje się widoczny.
	 */
	void otworz(File plik) throws Exception {
		AudioInputStream stream = AudioSystem.getAudioInputStream(plik);
		AudioFormat format = stream.getFormat();
		byte[] dane = stream.readAllBytes();
		stream.close();

		// Dane 8-bitowe są bez znaku, 16-bitowe ze znakiem, little-endian
		int[] probki = new int[dane.length / format.getFrameSize()];
		for (int i = 0; i < probki.length; i++) {
			int p = i * format.getFrameSize();
			if (format.getSampleSizeInBits() == 8)
				probki[i] = (dane[p] & 0xff) - 128;
			else
				probki[i] = (dane[p] & 0xff) | (dane[p + 1] << 8);
		}
		af = format;
		sample = probki;
		ileodjalem = 1 << (format.getSampleSizeInBits() - 1);

		// Okno i przesunięcia w próbkach: najmniejsze przesunięcie (okno/3 + 1) odpowiada
		// f0_maxfreq, największe 50 Hz
		int czestotliwosc = (int) format.getSampleRate();
		f0 = new double[sample.length];
		new F0().computeF0(czestotliwosc, sample, f0, 3 * czestotliwosc / f0_maxfreq, czestotliwosc / 50);

		spektrogram.init();
		amplituda.clearMarkers();
		pokaz(0, sample.length);
	}

	/**
	 * Ustawia widoczny zakres, nigdy poza plikiem, wraz z paskiem przewijania, i odświeża panele.
	 */
	void pokaz(long start, long dlugosc) {
		if (sample == null)
			return;
		dlugosc = Math.min(Math.max(2, dlugosc), sample.length);
		start = Math.max(0, Math.min(start, sample.length - dlugosc));
		frameStart = start;
		frameEnd = start + dlugosc;
		przewijanie.setValues((int) start, (int) dlugosc, 0, sample.length);
		przewijanie.setUnitIncrement(Math.max(1, (int) dlugosc / 10));
		przewijanie.setBlockIncrement((int) dlugosc);
		repaint();
	}

	public static void main(String[] args) {
		// Okno jest budowane i pokazywane w wątku obsługi zdarzeń
		EventQueue.invokeLater(new Runnable() {
			public void run() {
				kckViewerDzwiekow okno = new kckViewerDzwiekow();
				okno.initComponents();
				okno.initActions();
				okno.setVisible(true);
			}
		});
	}
}
