/*
 * Draws a zoomable waveform of app.sample between app.frameStart and app.frameEnd, with red
 * vertical markers that the user toggles by clicking. paint and mouseClicked work out the same
 * horizontal scale from the panel width: xstep is pixels per sample, and samplestep is how many
 * samples each drawn segment spans. Because both use that scale, a click maps back onto the sample
 * index drawn under it. The markery list is shared by paint, mouseClicked, clearMarkers and
 * saveMarkers.
 */
package src.logic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.geom.Line2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

import javax.swing.JPanel;

import src.kckViewerDzwiekow;

public class Amplituda extends JPanel implements MouseListener {
	private static final long serialVersionUID = 1L;

	ArrayList<Integer> markery;
	private static final int MIN_MARKER_DIST = 10;
	private kckViewerDzwiekow app;
	
	@Override
	public void paint(Graphics g) {
		int y;
		Line2D l;
		int samplesToShow;
		float xstep;
		int samplestep;
		float yratio;
		
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (app.sample == null) return;
		
		samplesToShow = (int) (app.frameEnd - app.frameStart);
		// With more samples than pixels, xstep is below 1. For example, 8000 samples on 400 px
		// gives xstep 400/7999, so 1/xstep is about 19.998 and samplestep becomes 19, then 19/4 =
		// 4. Steps of 7 or less are not divided.
		if (samplesToShow > getWidth()) {
			xstep = (float)getWidth() / (samplesToShow-1);
			samplestep = (int) (1. / xstep);
			if ((samplestep / 4) > 1) {
				samplestep /= 4;
			}
		}
		else {
			samplestep = 1;
			if (samplesToShow - 1 > 0)
				xstep = (float)getWidth() / (samplesToShow-1);
			else xstep = 0; 			
		}
		yratio = (getHeight()-1) / ( (float)Math.pow(2.0, app.af.getSampleSizeInBits() ) - 1 );
		
		// Rounds frameStart down to a multiple of samplestep, so 1003 with step 4 gives 1000, and
		// the joined samples are always multiples of the step.
		int pocz_ramki = (((int)(app.frameStart / samplestep))*samplestep);

		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				             RenderingHints.VALUE_ANTIALIAS_ON);

		g.setColor(Color.RED);
		for (y = 0; y < markery.size(); y++) {
Integer marker = markery.get(y);
if (marker < pocz_ramki || marker > app.frameEnd) continue;
g.drawLine((int)((marker - app.frameStart) * xstep), 0, 
           (int)((marker - app.frameStart) * xstep), getHeight());
// The label is the sample value at the marker, drawn 4 px right of the line on the bottom edge.
g.drawString(Integer.toString(app.sample[marker]),
		     (int)((marker - app.frameStart) * xstep)+4, 
		     getHeight());
		}
		g.setColor(Color.GREEN);

		// Stopping one step before frameEnd keeps y + samplestep inside the frame. Heights are
		// measured up from the bottom row.
		for (y = pocz_ramki; y < app.frameEnd - samplestep; y += samplestep) {
l = new Line2D.Double((y-app.frameStart)*xstep, getHeight() - 1 - (app.ileodjalem + app.sample[y])*yratio, 
		              (y-app.frameStart+samplestep)*xstep, getHeight() - 1 - (app.ileodjalem + app.sample[y+samplestep])*yratio);
g2d.draw(l);	
		}
	}
		
	public Amplituda(kckViewerDzwiekow app) {
		this.app = app;
		addMouseListener(this);

		markery = new ArrayList<Integer>();
	}


	@Override
	public void mouseClicked(MouseEvent e) {
		boolean markerek_znaleziony = false;
		Point p = e.getPoint();
		int nr_ramki;
		int samplestep;
		float xstep;
		int samplesToShow;

		if (app.sample == null) return;
		samplesToShow = (int) (app.frameEnd - app.frameStart);
		if (samplesToShow > getWidth()) {
			xstep = (float)getWidth() / (samplesToShow-1);
			samplestep = (int) (1. / xstep);
			if ((samplestep / 4) > 1) {
				samplestep /= 4;
			}
		} else {
			samplestep = 1;
			if (samplesToShow - 1 > 0)
				xstep = (float)getWidth() / (samplesToShow-1);
			else return; 			
		}

		int pocz_ramki = (((int)(app.frameStart / samplestep))*samplestep);
		// Converts the click x into x / xstep samples past pocz_ramki, so x 20 with xstep 0.5
		// lands 40 samples on.
		nr_ramki = (int) (pocz_ramki + p.x / xstep);

		// Removes at most the first marker closer than MIN_MARKER_DIST and then stops; if none is
		// near, the click adds a marker. With a marker at 1000, a click at 1007 removes it, while
		// a click at 1010 adds a new one.
		for (int i = 0; i < markery.size() && !markerek_znaleziony; i++) {

Integer markerek = markery.get(i);
if (Math.abs(nr_ramki - markerek.intValue()) < MIN_MARKER_DIST) {
markery.remove(i);
markerek_znaleziony = true;
}

		}

		if (!markerek_znaleziony)
			markery.add(new Integer(nr_ramki));

		((Amplituda)e.getSource()).repaint();				
	} 



	@Override
	public void mouseEntered(MouseEvent arg0) {

	}



	@Override
	public void mouseExited(MouseEvent arg0) {

	}



	@Override
	public void mousePressed(MouseEvent e) {

	}



	@Override
	public void mouseReleased(MouseEvent e) {

	}


	/**
	 * Does not repaint, so the markers stay on screen until the next paint.
	 */
	public void clearMarkers() {
		markery.clear();
	}


	/**
	 * Writes one line per marker as "sample <index>: <value>". Nothing is written when no sample
	 * is loaded. Returns false when nothing was written or the write failed.
	 */
	public boolean saveMarkers(File file) {
		if (app.sample == null ) return false;

		try (BufferedWriter out = new BufferedWriter(new FileWriter(file))) {
for (int i = 0; i< markery.size(); i++) {
	int sampl = markery.get(i).intValue();
	out.write("sample "+sampl+": "+app.sample[sampl]+"\n");		
}
out.close();			
		}
		catch (Exception e) {		
			return false;
		}
		return true;
	}
}
