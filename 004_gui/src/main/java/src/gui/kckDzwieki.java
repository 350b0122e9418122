/*
 * Runs an ABX listening test in a Swing window: the user loads two WAV files as A and B, can play
 * either, then plays X, which is drawn at random as A or B on each X click, and ticks the checkbox
 * naming the sound X was. Each answer raises a total count and, if right, a correct count; both
 * counts feed an HTML report with a two-sided z-test against guessing. The start and stop sliders
 * set a range in whole seconds that each playback uses, and loading a file lowers their maximum to
 * the shorter loaded duration when that is smaller. Playback runs on one background executor
 * thread, so clicks queue and play in order while the window stays responsive. main must call
 * initComponents before initActions, because the listeners are attached to components that
 * initComponents creates.
 */
package src.gui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.swing.Box;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.filechooser.FileFilter;

/**
 * The frame holds all state for one test session: the loaded files, the X draw for the current
 * round and the answer counts, all read and written by the listeners set up in initActions.
 */
public class kckDzwieki extends JFrame {

	private static final long serialVersionUID = 1L;

	// Rozmiar bufora odtwarzania
	private static final int EXTERNAL_BUFFER_SIZE = 128000;

	// Pliki dźwiękowe
	private File soundFileA, soundFileB;

	// Zmienna do zatrzymywania odtwarzania
	private boolean stopPlayingFlag;

	// Zmienna na odpowiedź
	private boolean correctAnswer;

	// Ile razy dobrze odpowiedziano
	private int correctAnswersCount;

	// Ile razy odpowiedziano
	private int answersCount;

	// Etykiety czasowe
	private JLabel startSliderValue, stopSliderValue;

	// Klawisze z dźwiękiem
	JButton soundA, soundB;
	/**
	 * Enabled only once both files are loaded; see reenableControls.
	 */
	private JButton soundX;

	// Suwaki
	private JSlider startSlider, stopSlider;

	// Chcekboksy
	private JCheckBox xIsA, xIsB;

	// Label do statusu na dole
	JLabel statusLabel;

	// Panele
	private JPanel buttonsPanel, slidersPanel, slider1Panel, slider2Panel,
			checkboxesPanel, statusPanel;

	// Menu
	private JMenuBar menu;

	// Menu
	private JMenu menu_file, menu_report;

	// Opcje w menu
	private JMenuItem file_open_a, file_open_b, file_exit, report_show,
			report_reset;

	// Okno dialogowe raportu
	JDialog reportDialog;

	// Wybór pliku
	JFileChooser fc;

	// Odtwarzanie poza wątkiem zdarzeń, dźwięki po kolei
	final ExecutorService odtwarzacz = Executors.newSingleThreadExecutor();

	/**
	 * Tworzy i inicjalizuje wszelkie zmienne, aby aplikacja zaczęła się
	 * prawidłowo wyświetlać
	 * 
	 */
	private void initComponents() {

		// The look and feel is set before any component is created so they all pick it up; if it
		// can't be set, the exception is swallowed and the default stays.
		try {
			UIManager
					.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Exception e) {
		}

		// Inicjalizacja wartości
		JFrame.setDefaultLookAndFeelDecorated(true);
		// The third argument makes the dialog modal, so the setVisible(true) call in the Show
		// handler blocks until the dialog is hidden; the same dialog is reused for every report.
		reportDialog = new JDialog(this, "Report", true);
		fc = new JFileChooser();
		// Counts start at zero; the Reset menu item sets them back to these values.
		correctAnswersCount = 0;
		answersCount = 0;

		this.setTitle("kckDzwieki");

		// Tworzenie menu
		this.menu = new JMenuBar();
		menu_file = new JMenu("File");
		menu_report = new JMenu("Report");
		this.menu.add(menu_file);
		this.menu.add(menu_report);

		// Tworzenie opcji menu
		file_open_a = new JMenuItem("Open A...");
		file_open_b = new JMenuItem("Open B...");
		file_exit = new JMenuItem("Exit");
		report_show = new JMenuItem("Show...");
		report_reset = new JMenuItem("Reset");

		// Dodawanie kilku opcji do menu file
		menu_file.add(file_open_a);
		menu_file.add(file_open_b);
		menu_file.addSeparator();
		menu_file.add(file_exit);

		// Dodawanie opcji do menu report
		menu_report.add(report_show);
		menu_report.addSeparator();
		menu_report.add(report_reset);

		// Dodanie menu do okna programu
		this.setJMenuBar(this.menu);

		// Tworzenie przycisków A, B, X
		this.soundA = new JButton("A");
		this.soundB = new JButton("B");
		this.soundX = new JButton("X");

		// Wyłączenie przycisków (bo brak plików)
		this.soundA.setEnabled(false);
		this.soundB.setEnabled(false);
		this.soundX.setEnabled(false);

		// Tworzenie layoutu
		this.buttonsPanel = new JPanel();
		// Zero rows with three columns lets the grid add rows as needed; buttons are added A, X, B
		// so X sits between the two sounds.
		this.buttonsPanel.setLayout(new GridLayout(0, 3));
		this.buttonsPanel.setBorder(BorderFactory
				.createEmptyBorder(10, 10, 10, 10));
		this.buttonsPanel.add(this.soundA);
		this.buttonsPanel.add(this.soundX);
		this.buttonsPanel.add(this.soundB);

		// Tworzenie suwaków
		this.startSliderValue = new JLabel("0:00:00");
		this.stopSliderValue = new JLabel("0:00:00");
		// Slider values are whole seconds; 180 is only the starting upper bound, which
		// reenableControls lowers to the shorter loaded file.
		this.startSlider = new JSlider();
		this.startSlider.setValue(0);
		this.startSlider.setMinimum(0);
		this.startSlider.setMaximum(180);
		this.startSlider.setMajorTickSpacing(10);
		this.startSlider.setPaintTicks(true);
		this.stopSlider = new JSlider();
		this.stopSlider.setValue(0);
		this.stopSlider.setMinimum(0);
		this.stopSlider.setMaximum(180);
		this.stopSlider.setPaintTicks(true);
		this.stopSlider.setMajorTickSpacing(10);

		// Wyłącznie suawków
		this.startSlider.setEnabled(false);
		// Sliders stay disabled until reenableControls sees at least one loaded file.
		this.stopSlider.setEnabled(false);

		// Dodawanie paneli
		this.slider1Panel = new JPanel();
		this.slider1Panel.setLayout(new BoxLayout(slider1Panel,
				BoxLayout.LINE_AXIS));
		this.slider1Panel.add(new JLabel("Start"));
		this.slider1Panel.add(Box.createHorizontalGlue());
		this.slider1Panel.add(this.startSliderValue);
		this.slider1Panel.setBorder(BorderFactory
				.createEmptyBorder(0, 10, 0, 10));

		this.slider2Panel = new JPanel();
		this.slider2Panel.setLayout(new BoxLayout(slider2Panel,
				BoxLayout.LINE_AXIS));
		this.slider2Panel.add(new JLabel("Stop"));
		this.slider2Panel.add(Box.createHorizontalGlue());
		this.slider2Panel.add(this.stopSliderValue);
		this.slider2Panel.setBorder(BorderFactory
				.createEmptyBorder(0, 10, 0, 10));

		this.slidersPanel = new JPanel();
		this.slidersPanel.setLayout(new BoxLayout(this.slidersPanel,
				BoxLayout.PAGE_AXIS));
		this.slidersPanel.add(this.slider1Panel);
		this.slidersPanel.add(this.startSlider);
		this.slidersPanel.add(this.slider2Panel);
		this.slidersPanel.add(this.stopSlider);

		// Dodawanie chcekboksów
		this.xIsA = new JCheckBox("X is sound A");
		this.xIsB = new JCheckBox("X is sound B");

		// The answer checkboxes stay disabled until X is played, so every answer refers to a round
		// with a drawn X.
		this.xIsA.setEnabled(false);
		this.xIsB.setEnabled(false);

		this.checkboxesPanel = new JPanel();
		this.checkboxesPanel.setLayout(new BoxLayout(checkboxesPanel,
				BoxLayout.PAGE_AXIS));
		this.checkboxesPanel.add(this.xIsA);
		this.checkboxesPanel.add(this.xIsB);

		// Status label
		this.statusPanel = new JPanel();
		this.statusPanel
				.setLayout(new BoxLayout(statusPanel, BoxLayout.LINE_AXIS));
		// The status label is the single message channel: file paths, load and playback errors,
		// and answer results are all written here.
		this.statusLabel = new JLabel("Open the sound files...");
		this.statusPanel.add(this.statusLabel);
		this.statusPanel.add(Box.createHorizontalGlue());
		this.statusPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
		this.statusPanel.setBorder(BorderFactory.createMatteBorder(1, 1, 1, 1,
				Color.GRAY));

		// Dodawanie elementów do okna głównego
		this.getContentPane().setLayout(
				new BoxLayout(this.getContentPane(), BoxLayout.PAGE_AXIS));
		this.getContentPane().add(this.buttonsPanel);
		this.getContentPane().add(this.slidersPanel);
		this.getContentPane().add(this.checkboxesPanel);
		this.checkboxesPanel.setAlignmentX(Component.RIGHT_ALIGNMENT); // Alignment to right
		this.getContentPane().add(this.statusPanel);
		this.statusPanel.setAlignmentX(Component.CENTER_ALIGNMENT);

		// Pozycja po prawo i do dołu
		this.setLocation(100, 100);

		// Dopasowanie rozmiaru okna
		pack();

	}

	/**
	 * Formatuje liczbę sekund jako gg:mm:ss
	 * 
	 */
	private String printTime(int time) {
		// Each field is zero-padded to two digits, e.g. 3725 s gives 3725/3600 = 1 h, 125/60 = 2
		// min, 3725 % 60 = 5 s, printed as "01:02:05".
		DecimalFormat nf = new DecimalFormat("00");
		int hours = time / 3600;
		int mins = (time % 3600) / 60;
		int secs = time % 60;
		return nf.format(hours) + ":" + nf.format(mins) + ":"
				+ nf.format(secs);
	}

	/**
	 * Inicjalizacja przypisań klawiszom
	 * 
	 */
	private void initActions() {

		// Jak startslider się ruszy
		this.startSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				startSliderValue.setText(printTime(source.getValue()));
				// Start may not pass stop: dragging start beyond stop moves stop to the same
				// value. That setValue fires the stop listener, which updates its label but finds
				// the values equal, so the two listeners don't bounce.
				if (source.getValue() > stopSlider.getValue()) {
					stopSlider.setValue(startSlider.getValue());
				}
			}
		});

		// Jak stopslider się ruszy
		this.stopSlider.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				JSlider source = (JSlider) e.getSource();
				stopSliderValue.setText(printTime(source.getValue()));
				// Mirror rule: stop can't go below start, so start is pulled down with it and the
				// start..stop range is never inverted.
				if (source.getValue() < startSlider.getValue()) {
					startSlider.setValue(stopSlider.getValue());
				}
			}
		});

		// Akcja, jak kliknie się opcje otwórz A
		this.file_open_a.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fc.setFileFilter(new FileFilter() {
					public boolean accept(File f) {
						// Directories pass so the user can browse; the suffix test is
						// case-sensitive, so a name ending in ".WAV" is not matched by this
						// filter.
						if (f.isDirectory() || f.getName().endsWith(".wav"))
							return true;
						return false;
					}

					public String getDescription() {
						return "Wave sound file (*.wav)";
					}
				});
				// The chooser is shared with Open B, so it reopens in the last directory used by
				// either.
				if (fc.showOpenDialog(kckDzwieki.this) == JFileChooser.APPROVE_OPTION) {
					// plik, który nie jest dźwiękiem, nie zastępuje wczytanego ("Invalid file")
					AudioInputStream stream = openStream(fc.getSelectedFile());
					if (stream == null)
						return;
					// The stream is opened here only to check that the file parses as audio; it is
					// closed at once and play reopens the file for each playback.
					close(stream);
					soundFileA = fc.getSelectedFile();
					soundA.setEnabled(true);
					// reenableControls recomputes the slider range from both files, so loading
					// either one can shorten it.
					reenableControls();
				}
			}
		});

		// Akcja, jak kliknie się opcje otwórz B
		this.file_open_b.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fc.setFileFilter(new FileFilter() {
					public boolean accept(File f) {
						if (f.isDirectory() || f.getName().endsWith(".wav"))
							return true;
						return false;
					}

					public String getDescription() {
						return "Wave sound file (*.wav)";
					}
				});
				if (fc.showOpenDialog(kckDzwieki.this) == JFileChooser.APPROVE_OPTION) {
					// plik, który nie jest dźwiękiem, nie zastępuje wczytanego ("Invalid file")
					AudioInputStream stream = openStream(fc.getSelectedFile());
					if (stream == null)
						return;
					close(stream);
					soundFileB = fc.getSelectedFile();
					soundB.setEnabled(true);
					reenableControls();
				}
			}
		});

		// Akcja, jak kliknie się opcje pokaż report w
		this.report_show.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPanel panel = new JPanel();
				final JTextField decisionMaker = new JTextField();
				final JTextField usedHardware = new JTextField();
				final JTextArea comments = new JTextArea(5, 20);
				JScrollPane commentsscroll = new JScrollPane(comments,
						ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS,
						ScrollPaneConstants.HORIZONTAL_SCROLLBAR_ALWAYS);
				// Placeholder texts go into the report as they stand if left unchanged; their
				// angle brackets are escaped by escapeHtml.
				decisionMaker.setText("<Your Name>");
				usedHardware.setText("<Your soundcard and speakers>");
				comments.setText("<Additional comments>");
				panel.setLayout(new BoxLayout(panel, BoxLayout.PAGE_AXIS));
				panel.add(decisionMaker);
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
				panel.add(usedHardware);
				panel.add(Box.createRigidArea(new Dimension(0, 5)));
				panel.add(commentsscroll);
				// A new pane is built on each Show, so its value starts unset and a fresh property
				// listener is attached to it below.
				final JOptionPane optionPane = new JOptionPane(panel,
						JOptionPane.QUESTION_MESSAGE,
						JOptionPane.OK_CANCEL_OPTION);
				reportDialog.setContentPane(optionPane);
				// Closing the window does nothing but set the status text; the dialog is hidden
				// only by the pane's value change handled below.
				reportDialog
						.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
				// The dialog is reused for every report, so its listener is added only once.
				if (reportDialog.getWindowListeners().length == 0)
					reportDialog.addWindowListener(new WindowAdapter() {
						public void windowClosing(WindowEvent we) {
							statusLabel.setText("Thwarted user attempt to close window.");
						}
					});
				optionPane.addPropertyChangeListener(new PropertyChangeListener() {
					public void propertyChange(PropertyChangeEvent e) {
						String prop = e.getPropertyName();
						// The checks limit hiding to a value change from this pane while the
						// dialog is shown; other property events are ignored.
						if (reportDialog.isVisible()
								&& (e.getSource() == optionPane)
								&& (prop.equals(JOptionPane.VALUE_PROPERTY))) {
							reportDialog.setVisible(false);
						}
					}
				});
				reportDialog.pack();
				// Being modal, this call blocks on the event thread until the listener above hides
				// the dialog, so the value read next is the user's choice.
				reportDialog.setVisible(true);
				int value = ((Integer) optionPane.getValue()).intValue();
				// Cancel writes nothing.
				if (value == JOptionPane.OK_OPTION) {
					// Relative path: the report lands in the process working directory and
					// replaces any earlier report there.
					File reportfile = new File("report.html");
					if (!outputReport(reportfile, decisionMaker.getText(),
							usedHardware.getText(), comments.getText())) {
						statusLabel.setText("Can't create report.xml");
					} else {
						try {
							// Hands the absolute path to the Windows command shell to open in a
							// browser; any failure to launch is ignored and the file stays on
							// disk.
							Runtime.getRuntime().exec(new String[] { "cmd", "/C",
									"start", "iexplore.exe", reportfile.getAbsolutePath() });
						} catch (Exception ignore) {
						}
					}
				}
			}
		});

		// Akcja, jak kliknie się opcje
		// Reset
		this.report_reset.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Only the counters are cleared; the current X draw and checkbox state are left as
				// they are.
				correctAnswersCount = 0;
				answersCount = 0;
			}
		});

		// Akcja, jak kliknie się klawisz A
		this.soundA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Queued on the player thread; the slider range is read when the clip actually
				// starts, not at click time.
				playInBackground(soundFileA);
			}
		});

		// Akcja, jak kliknie się klawisz B
		this.soundB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				playInBackground(soundFileB);
			}
		});

		// Akcja, jak kliknie się klawisz X
		this.soundX.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {

				File randomStream = null;

				// Losowanie dźwięku X i zwolnienie checkboxów
				correctAnswer = (Math.random() > 0.5 ? true : false);
				// Each X click draws anew, so replaying X may switch sounds; correctAnswer true
				// means X is A, and Math.random() > 0.5 picks each side about half the time.
				randomStream = (correctAnswer ? soundFileA : soundFileB);
				// The checkboxes open only after a draw, so each answer is scored against the most
				// recent draw.
				xIsA.setEnabled(true);
				xIsB.setEnabled(true);
				playInBackground(randomStream);
			}
		});

		// Akcja, jak kliknie się chcekbox: x jest a
		this.xIsA.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ticking "X is sound A" is right exactly when the draw picked A; the xIsB handler
				// uses the opposite test.
				if (correctAnswer == true) {
					correctAnswersCount++;
					statusLabel.setText("Success!");
				} else
					statusLabel.setText("Wrong");
				answersCount++;
				// Both boxes are disabled and this one unticked so each enable yields at most one
				// answer; the next X click enables them again.
				xIsA.setEnabled(false);
				xIsB.setEnabled(false);
				xIsA.setSelected(false);
			}
		});

		// Akcja, jak kliknie się chcekbox: x jest b
		this.xIsB.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				if (correctAnswer == false) {
					correctAnswersCount++;
					statusLabel.setText("Success!");
				} else
					statusLabel.setText("Wrong");
				answersCount++;
				xIsA.setEnabled(false);
				xIsB.setEnabled(false);
				xIsB.setSelected(false);
			}
		});

		// Akcja, jak kliknie się opcje z menu: exit
		this.file_exit.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Ends the JVM at once, which also stops the player thread and any sound still
				// queued on it.
				Runtime.getRuntime().exit(0);
			}
		});

	}

	/**
	 * Zamienia znaki specjalne HTML na encje
	 * 
	 */
	private static String escapeHtml(String text) {
		// A null value passes through unchanged. String concatenation then writes it as the text
		// "null".
		if (text == null)
			return null;
		// The ampersand is replaced first; doing it later would turn the entities just added into
		// "&amp;lt;" and similar. Example: "a<b" becomes "a&lt;b".
		return text.replace("&", "&amp;").replace("<", "&lt;")
				.replace(">", "&gt;").replace("\"", "&quot;")
				.replace("'", "&#39;");
	}

	/**
	 * Metoda generująca raport
	 * 
	 */
	public boolean outputReport(File outFile, String decisionMaker,
			String usedHardware, String comments) {
		// statistics stays 0 with no answers, which avoids dividing by sqrt(0).
		float statistics = 0.0f;
		float guessProbability = 0.5f;
		if (answersCount > 0) {
			// z = (correct − n·p) / √(n·p·(1−p)) with p = 0.5; e.g. 12 correct of 16 gives (12 −
			// 8) / √4 = 2.0.
			statistics = ((float) correctAnswersCount - (float) answersCount
					* guessProbability)
					/ (float) Math.sqrt(answersCount * guessProbability
							* (1.0f - guessProbability));
		}
		// Any exception while opening or writing the file lands in the empty catch and makes the
		// method return false; the writer is closed either way.
		try (OutputStreamWriter out = new OutputStreamWriter(
					new FileOutputStream(outFile), "UTF-8")) {

			// Dodawanie sekcji
			out
					.write("<html><head><meta http-equiv='Content-Type' "
							+ "content='text/html; charset=UTF-8'><title>Report</title>"
							+ "<style>th {text-align: left}</style></head><body>");
			// In the table below the ratio cell shows 0.0 when there are no answers, otherwise
			// correct/total, e.g. 12/16 = 0.75.
			out.write("<h1>Report</h1><h2>Results</h2>");

			// Dodawanie tabeli
			out.write("<table><tr><th>Correct answers</th><td>"
					+ correctAnswersCount
					+ "</td></tr><tr><th>Total answers</th><td>"
					+ answersCount
					+ "</td></tr><tr><th>Ratio</th><td>"
					+ (answersCount == 0 ? 0.0f
							: (float) correctAnswersCount / answersCount)
					+ "</td></tr></table>");
			out.write("<h2>Statistics</h2>");

			// Test statystyczny dopiero przy co najmniej 16 odpowiedziach
			if (answersCount > 15) {
				// Two-sided test at 95 %: |z| below 1.96 keeps H0 (no audible difference); with 12
				// of 16, z = 2.0, so H1 is reported.
				boolean decision = (Math.abs(statistics) < 1.96);
				out.write("<table><tr><th>Statistics</th><td>"
						+ statistics
						+ "</td></tr><tr><th>Confidence level</th><td>95%</td></tr><tr><th>H0</th><td>Sounds A and B are not hear distinguishable</td></tr><tr><th>H1</th><td>Sounds A and B are hear distinguishable</td></tr><tr><th>Decision</th><td>"
						+ (decision ? "H0" : "H1")
						+ " is valid</td></tr></table>");
			} else {
				out
						.write("<div style='color: red'>To small number of tries. At least 16 required.</div>");
			}

			// The user-entered fields below go through escapeHtml so typed markup appears as plain
			// text in the page.
			out.write("<h2>Experiment parameters</h2>");

			// Parametry eksperymentu
			out.write("<table><tr></tr><tr><th>Decision Maker</th><td>"
					+ escapeHtml(decisionMaker)
					+ "</td></tr><tr><th>Used hardware</th><td>"
					+ escapeHtml(usedHardware)
					+ "</td></tr><tr><th>Comments</th><td>"
					+ escapeHtml(comments) + "</td></tr></table>");
			out.write("</body></html>");
			out.close();
			// true only after every write succeeded; the caller opens the browser only in that
			// case.
			return true;
		} catch (Exception e) {
		}
		// Reached only through the catch, i.e. when the file could not be created or written.
		return false;
	}

	/**
	 * Metoda odblokowywująca
	 * 
	 */
	final void reenableControls() {
		boolean enabled = false;
		int maxtime = 0;
		// With no file loaded the sliders stay disabled and their range is untouched.
		if (soundFileA != null || soundFileB != null) {
			enabled = true;
			// Czas trwania krótszego z wczytanych plików
			if (soundFileA != null) {
				// Each call reopens the files to read their length, which also writes their paths
				// to the status label.
				AudioInputStream stream = openStream(soundFileA);
				AudioFormat af = stream.getFormat();
				// Duration is frames divided by frames per second, truncated to whole seconds:
				// 8,841,000 frames at 44,100 Hz give 200.47, stored as 200.
				maxtime = (int) (stream.getFrameLength() / af.getFrameRate());
				close(stream);
			}
			if (soundFileB != null) {
				AudioInputStream stream = openStream(soundFileB);
				AudioFormat af = stream.getFormat();
				int tmp = (int) (stream.getFrameLength() / af.getFrameRate());
				// Keeps the shorter duration, or B's alone when A is not loaded; e.g. A 200 s and
				// B 150 s give 150.
				maxtime = (soundFileA == null || maxtime > tmp ? tmp : maxtime);
				close(stream);
			}
			// The maximum is only ever lowered here, never raised, so loading a longer file later
			// leaves the range as it was; JSlider also pulls values above the new maximum down to
			// it.
			if (stopSlider.getMaximum() > maxtime) {
				startSlider.setMaximum(maxtime);
				stopSlider.setMaximum(maxtime);
			}
			// A stop of 0 would make the range empty, so it is moved to the end of the shorter
			// file; a stop the user already set is kept.
			if (stopSlider.getValue() == 0) {
				stopSlider.setValue(maxtime);
			}
		}
		// X needs both files since it plays one of them.
		soundX.setEnabled(soundFileA != null && soundFileB != null);

		startSlider.setEnabled(enabled);
		stopSlider.setEnabled(enabled);
	}

	/**
	 * Otwiera strumień audio z pliku
	 * 
	 */
	private AudioInputStream openStream(File soundFile) {
		AudioInputStream result = null;
		// The path is shown first and replaced by "Invalid file" if parsing fails, so the label
		// names the last file tried.
		statusLabel.setText(soundFile.getAbsolutePath());
		try {
			result = AudioSystem.getAudioInputStream(soundFile);
			// Marks the start with a read limit of the whole audio length in bytes, so play can
			// reset to the start and then skip forward.
			result.mark((int) (result.getFrameLength() * result.getFormat()
					.getFrameSize()));
		} catch (Exception ex) {
			statusLabel.setText("Invalid file");
		}
		// null means the file could not be read as audio; the open handlers and play check for it.
		return result;
	}

	/**
	 * Odtwarza plik w zakresie wyznaczonym suwakami
	 * 
	 */
	private void play(File file) {
		// set up an audio input stream
		AudioInputStream stream = openStream(file);
		// openStream has already shown "Invalid file"
		if (stream == null)
			return;

		// What is the format of the stream?
		AudioFormat af = stream.getFormat();

		// Get local player
		SourceDataLine line = null;

		// Slider seconds become byte offsets: seconds × frames per second × bytes per frame; 10 s
		// at 44,100 Hz with 4-byte frames is 1,764,000 bytes.
		long startPos = (long) (startSlider.getValue() * af.getFrameRate() * af
				.getFrameSize());
		// Bytes between start and stop; equal sliders give 0, and the read loop below then plays
		// nothing.
		long bytesToPlay = (long) (stopSlider.getValue() * af.getFrameRate() * af
				.getFrameSize())
				- startPos;
		long currPos = startPos;

		DataLine.Info info = new DataLine.Info(SourceDataLine.class, af);

		try { // Try to get a compatible line
			// The line is requested in the file's own format, so no conversion is done; an
			// unsupported format ends in one of the catches.
			line = (SourceDataLine) AudioSystem.getLine(info);
			line.open(af); // open the line
		} catch (LineUnavailableException ex) {
			statusLabel.setText("Can't open sound device"); // Troubles with open line
			// play owns the stream it opened, so every early exit closes it.
			close(stream);
			return;
		} catch (Exception ex) {
			statusLabel.setText("Can't play sound");
			close(stream);
			return;
		}
		// Starting the line before writing lets data play as soon as it is written.
		line.start();

		// Set position to start
		try {
			// Back to the mark set in openStream; skip may move fewer bytes than asked, so it
			// repeats until the whole offset is consumed. If this fails, the error is shown and
			// playback goes on from wherever the stream stands.
			stream.reset();
			while (startPos > 0) {
				startPos -= stream.skip(startPos);
			}
		} catch (Exception ex) {
			statusLabel.setText("Sound file error");
			System.out.println(ex.getMessage());
		}

		stopPlayingFlag = false;
		int nBytesRead = 0;
		byte[] abData = new byte[EXTERNAL_BUFFER_SIZE];
		// Stops at end of stream (-1), when the range is used up, or when stopPlayingFlag is set.
		while (nBytesRead != -1 && bytesToPlay > 0 && !stopPlayingFlag) {
			try {
				// Reads at most the 128,000-byte buffer and never past the stop point: with
				// 300,000 bytes left the reads are 128,000, 128,000 and 44,000.
				int bytesToRead = (int) (bytesToPlay < abData.length ? bytesToPlay
						: abData.length);
				nBytesRead = stream.read(abData, 0, bytesToRead);
				bytesToPlay -= nBytesRead;
				currPos += nBytesRead; // Update position
			} catch (Exception ex) {
				statusLabel.setText("Play error");
				nBytesRead = -1; // koniec odtwarzania
			}
			// A -1 read means end of stream and has nothing to write; write blocks while the
			// line's buffer is full, which paces the loop to playback speed.
			if (nBytesRead >= 0)
				line.write(abData, 0, nBytesRead);
		}
		stopPlayingFlag = false;
		// drain waits until the queued audio has played, so close does not cut off the tail.
		line.drain();
		line.close();
		close(stream);
	}

	/**
	 * Odtwarza plik w wątku odtwarzacza, aby okno reagowało podczas odtwarzania
	 * 
	 */
	private void playInBackground(final File file) {
		// The executor has a single thread, so clips play one after another in click order and
		// play never runs on the event thread.
		odtwarzacz.execute(new Runnable() {
			public void run() {
				play(file);
			}
		});
	}

	/**
	 * Zamyka strumień audio
	 * 
	 */
	private static void close(AudioInputStream stream) {
		try {
			// Close failures are ignored; the stream is being discarded anyway.
			stream.close();
		} catch (Exception ignore) {
		}
	}

	/**
	 * Main Method
	 * 
	 */
	public static void main(String args[]) {
		// The window is built and shown on the event dispatch thread, as Swing requires.
		SwingUtilities.invokeLater(new Runnable() {

			public void run() {

				// Tworzenie instancji klasy
				kckDzwieki appMainWindow = new kckDzwieki();

				// Inicjalizacja Komponentów
				appMainWindow.initComponents();

				// Akcje klawiszy
				appMainWindow.initActions();

				// Ustawienie widoczności aplikacji
				appMainWindow.setVisible(true);
			}
		});
	}

}
