/*
 * Plots the values of app.f0 across the current frame as a green trace over dark grey lines every
 * 100 Hz, scaled so that app.f0_maxfreq reaches the top edge.
 */
package src.logic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;

import javax.swing.JPanel;

import src.kckViewerDzwiekow;

public class CzestPodstawowa extends JPanel {
private static final long serialVersionUID = 1L;
	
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
		if (app.f0 == null) return;
		
		samplesToShow = (int) (app.frameEnd - app.frameStart);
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
		// f0_maxfreq maps to the full height, so 200 px for 500 gives 0.4 px per unit.
		yratio = (float)getHeight() / app.f0_maxfreq ;
		
		int pocz_ramki = (((int)(app.frameStart / samplestep))*samplestep);

		// rysujemy szare linie
		g.setColor(Color.darkGray);
		// Lines are drawn at 0, 100, 200 and so on while below f0_maxfreq, and the zero line is
		// labelled Hz instead of a number.
		for (y = 0; y < app.f0_maxfreq; y += 100) {
g.drawLine(0, getHeight() - (int)(y*yratio), 
		   getWidth(), getHeight() - (int)(y*yratio) );
g.drawString(y == 0?"Hz" : Integer.toString(y), 10, getHeight() - (int)(y*yratio) );
		}

		// rysujemy czestotliwosc
		g.setColor(Color.GREEN);

		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				             RenderingHints.VALUE_ANTIALIAS_ON);
		// Steps through every index whatever samplestep is; samplestep here only sets pocz_ramki.
		int wielkosc_ramki = 1;
		for (y = pocz_ramki; y < app.frameEnd - wielkosc_ramki ; y += wielkosc_ramki) {
			// Zero values are skipped, which leaves gaps. When the next value is zero, the segment
			// is drawn flat at the current height, so a run ends without dropping to zero.
			if (app.f0[y] > 0) {
				int next = y + wielkosc_ramki;
				if (app.f0[next] == 0) next = y;

l = new Line2D.Double((y - app.frameStart)*xstep, getHeight() - 1 - ((float)app.f0[y])*yratio, 
		              (y+wielkosc_ramki - app.frameStart)*xstep, getHeight() - 1 - ((float)app.f0[next] )*yratio);

g2d.draw(l);	
			}
		}

	}
		
	public CzestPodstawowa(kckViewerDzwiekow app) {
		this.app = app;
	}

	
}
