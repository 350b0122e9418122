/*
 * Shows a spectrogram of app.sample. stworzObraz builds an image with one column per block of
 * app.s_scount samples and one row per coefficient up to app.s_mterm. paint then stretches the
 * columns for the current frame across the panel and draws green block boundaries on top. The
 * image is built on the first paint or by init, and is kept afterwards.
 */
package src.logic;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Line2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import src.kckViewerDzwiekow;
import src.logic.fourier.Probka;

public class Spektrogram extends JPanel {
	private BufferedImage spekt_img;
	private kckViewerDzwiekow app;
	
	private static final long serialVersionUID = 1L;
	
	public Spektrogram(kckViewerDzwiekow app) {
		this.app = app;
	}
	
	public void paint(Graphics g) {
		super.paint(g);

		if (app.sample == null ) return;
		setBackground(Color.BLACK);

		if (spekt_img == null) {
stworzObraz();
		}
		

int ile_sampli = (int) (app.frameEnd - app.frameStart);
float sampPerPix = (float)ile_sampli / (float)getWidth();
// Gives the first visible block start relative to frameStart, in samples, which is zero or
// negative. For example, frameStart 1300 with s_scount 512 gives 1024 - 1300 = -276.
int pocz_ramki = (((int)(app.frameStart / app.s_scount))*app.s_scount) - (int)app.frameStart;

double przeskalowany_poczatek = pocz_ramki / sampPerPix;
double delta = app.s_scount / sampPerPix;

int ile_ramek = (int)Math.ceil(ile_sampli / app.s_scount);
// Copies ile_ramek + 2 columns, starting at the block under frameStart, each stretched to delta
// pixels.
g.drawImage(spekt_img, (int)przeskalowany_poczatek, 0,
		                 (int)(przeskalowany_poczatek + (ile_ramek+2)*delta), getHeight(),
		                 (int)app.frameStart/app.s_scount, 0,
		                 (int)(app.frameStart/app.s_scount + ile_ramek+2), app.s_mterm, this );

g.setColor(new Color(6,68,6));
Graphics2D g2d = (Graphics2D)g;
g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
                     RenderingHints.VALUE_ANTIALIAS_ON);

// Boundary lines fade as the blocks narrow and are fully opaque from 20 px; 10 px gives alpha 0.5,
// and no lines are drawn at 2 px or less.
if (delta<20)
	g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, (float)delta/20.0F));
else
	g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 1.0F));

if (delta>2) {
	for (double x = przeskalowany_poczatek + delta; x < getWidth(); x +=delta) {
		Line2D l = new Line2D.Double(x, 0, x, getHeight());
		Line2D l2 = new Line2D.Double(x-3, 0, x+3, 0);
		g2d.draw(l);
		g2d.draw(l2);
	}		
}

	}
	
	public void init() {
		if (app.sample == null ) return;

		stworzObraz();
	}
	
	
	public void stworzObraz() {
		spekt_img = new BufferedImage ( (int)(app.sample.length/app.s_scount), app.s_mterm,
         		                        BufferedImage.TYPE_INT_RGB );
	
		for (long wsk = 0 ; wsk + app.s_scount < app.sample.length; wsk += app.s_scount) {
Probka probka = new Probka ( app.s_scount, app.s_mterm, wsk, app );

// Coefficient 0 is skipped. Coefficient i goes to row s_mterm - i, so higher coefficients sit
// higher.
for (int i = 1; i < app.s_mterm; i++) {

	// Values of 10^-4.8 and below give 0, and 1 and above give 255. For example, 0.001 gives
	// (-3+4.8)/4.8*255, which is about 95.
	int kol = (int)( (Math.log10(probka.gMan.magcoef[i])+4.8)/4.8* 255); // skala logarytmiczna
	if (kol < 0 ) kol = 0; else if (kol > 255) kol = 255;
	// przesuwamy o 1 wyraz w dol

	spekt_img.setRGB ( (int)wsk/app.s_scount, app.s_mterm - i, 
			   new Color(kol/4, kol, kol/4).getRGB() );

}
		}
		
	}
}
