/*
 * Draws app.sample between frameStart and frameEnd as a green line, with no markers. With more
 * samples than pixels it joins every samplestep-th sample one pixel apart; otherwise it stretches
 * the samples across the width.
 */
package src.logic;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;

import javax.swing.JPanel;

import src.kckViewerDzwiekow;

public class Amplituda_org extends JPanel {
	private static final long serialVersionUID = 1L;
	
	private kckViewerDzwiekow app;
	
	@Override
	public void paint(Graphics g) {
		int i, y;
		int samplesToShow;
		float xstep;
		int samplestep;
		float yratio;
		
		g.setColor(getBackground());
		g.fillRect(0, 0, getWidth(), getHeight());
		if (app.sample == null) return;
		
		i = 0;
		samplesToShow = (int) (app.frameEnd - app.frameStart);
		if (samplesToShow > getWidth()) {
			xstep = 1;
			// Integer division: 1000 samples on 300 px gives samplestep 3, and i advances one
			// pixel per 3 samples.
			samplestep = samplesToShow / getWidth();			
		}
		else {
			samplestep = 1;
			if (samplesToShow - 1 > 0)
				xstep = (float)getWidth() / (samplesToShow-1);
			else xstep = 0; 			
		}
		yratio = (getHeight()-1) / ( (float)Math.pow(2.0, app.af.getSampleSizeInBits() ) - 1 );

		g.setColor(Color.GREEN);
		Graphics2D g2d = (Graphics2D)g;
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
				             RenderingHints.VALUE_ANTIALIAS_ON);

		for (y = (int) app.frameStart; y < app.frameEnd - samplestep; y += samplestep) {
			// Each value is shifted by 127 before scaling, and the heights are truncated to whole
			// pixels.
			g.drawLine( (int)(i*xstep), getHeight() - 1 - (int)((127 + app.sample[y])*yratio), 
					    (int) ((i+1)*xstep), getHeight() - 1 - (int)((127 + app.sample[y+samplestep])*yratio));
			
i++;
		}
	}
		
	public Amplituda_org(kckViewerDzwiekow app) {
		this.app = app;
	}

}
