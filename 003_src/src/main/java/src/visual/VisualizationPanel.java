/*
 * Renders a two-argument function over a profile's rectangle as a colour image on a Swing panel,
 * with mouse panning, wheel or slider zoom and a value box under the cursor. init must allocate
 * the panel-sized buffers and setProfile must fix baseScale before anything is drawn. drawProfile
 * samples the function into BufImg while changes is set, then stretches that image by
 * scale/baseScale at the pan offset over a white background in BufImgScreen and copies it to the
 * screen. Zooming goes through correctScale, which moves the offsets to hold the cursor point and
 * wakes a background thread that resamples at the new scale and hands the image back on the event
 * thread.
 */
package src.visual;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.awt.geom.RoundRectangle2D;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import src.logical.Funkcja;
import src.logical.Profil;

public class VisualizationPanel extends JPanel
{
	/**
	 * Largest truncated function value seen so far, used to normalise colours; starting at 1 keeps
	 * the divisions in getColor away from zero.
	 */
	private double maxf=1;
	private static final long serialVersionUID=1L;

	/**
	 * BufImg holds the sampled function, BufImgWhite is a filled background used to clear each
	 * frame, and BufImgScreen receives the composed frame.
	 */
	private BufferedImage BufImg, BufImgWhite;
	public BufferedImage BufImgScreen;
	private Rectangle ProfileRectangle;

	private int palette=P_RGB;
	/**
	 * baseScale is the pixels-per-profile-unit at which the whole rectangle fits the panel; scale
	 * is the current zoomed value.
	 */
	private double baseScale, scale;

	private Profil profil;

	private Funkcja funkcja;

	private int offsetX=0,offsetY=0;

	/**
	 * Zoom level in wheel steps; the wheel keeps it within minMagnify and maxMagnify.
	 */
	private int magnify=0;
	private final int maxMagnify=100;
	private final int minMagnify=-100;
	private float magnify_step_size=3;

	/**
	 * Last cursor position, used for drag deltas, as the zoom anchor and to place the value box.
	 */
	private int oldMouseX, oldMouseY;
	public boolean changes = true;
	/**
	 * Truncated function value under the cursor; -1 until the mouse first moves, and any value
	 * below zero hides the value box.
	 */
	private int f=-1;

	Main_Frame oknoGlowne;

	public static final int
		P_RGB=1,
		P_BW=0;

	public VisualizationPanel(Main_Frame rodzic,int Paleta)
	{
		oknoGlowne=rodzic;
		setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

		addMouseListener(new MyMouseListener());
		addMouseMotionListener(new MyMouseMotionListener());
		addMouseWheelListener(new MyMouseWheelListener());

		palette=Paleta;
	}


	public void paintComponent(Graphics g)
	{
		super.paintComponent(g);
		drawProfile();
	}

	/**
	 * Must run after layout, because BufferedImage rejects a width or height of zero.
	 */
	public void init()
	{
		BufImg=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		BufImgWhite=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		BufImgScreen=new BufferedImage(getWidth(), getHeight(), BufferedImage.TYPE_INT_RGB);
		BufImgWhite.getGraphics().fillRect(0, 0, getWidth(), getHeight());
	}

	/**
	 * With magnify 0, correctScale sets scale back to baseScale, so this returns to the fitted,
	 * unpanned view and syncs the slider.
	 */
	public void draw()
	{
		magnify=0;
		correctScale();
		// after correctScale, which moves the offsets to keep the point under the mouse
		offsetX=0;
		offsetY=0;
		oknoGlowne.setZoomSlider(magnify, maxMagnify);
		drawProfile();

	}

	/**
	 * Pixel (i,j) maps to profile point (i/scale + x, j/scale + y); at scale 2 with origin x 10,
	 * pixel 6 samples x 13.
	 */
	private void getProfileImage(BufferedImage BImg )
	{
		for(int i=0; i<BImg.getWidth(); i++ )
			for(int j=0; j<BImg.getHeight(); j++)
			{
				Color col=getColor(funkcja.f((float)i/scale+ProfileRectangle.x,(float)j/scale+ProfileRectangle.y));
				BImg.setRGB(i, j, col.getRGB());
			}
	}

	private void drawProfile()
	{
		if(profil==null || funkcja==null)
			return;
		// The function is sampled only when changes is set. Panning and zooming just restretch the
		// cached image. A new maximum found while sampling sets changes again, and the image is
		// sampled once more in the wider range.
		while(changes)
		{
			changes=false;
			getProfileImage(BufImg);
		}
		Graphics gs=BufImgScreen.getGraphics();
		gs.drawImage(BufImgWhite, 0,0, this);//rysuj białe tło
		// The destination width is getWidth()*scale/baseScale, so a 400-pixel panel at twice
		// baseScale draws an 800-pixel image of which only the part after offsetX shows.
		gs.drawImage(BufImg,
				offsetX, offsetY,(int)(getWidth()*scale/baseScale)+offsetX, (int)(getHeight()*scale/baseScale)+offsetY,
				0, 0, BufImg.getWidth(), BufImg.getHeight(), this); //rysuj przesunięty i powiększony obraz
		gs.dispose();

		// The clip leaves one pixel at the left and top and two at the right and bottom undrawn.
		Graphics g=getGraphics();
		g.setClip(1, 1, getWidth()-3,getHeight()-3);
		g.drawImage(BufImgScreen, 0, 0, this);


		if(f>-1)
			drawValueFrame((Graphics2D)g);


		g.dispose();

	}

	/**
	 * Chooses the axis that needs the smaller scale so the whole rectangle fits; a 200x100
	 * rectangle in a 400x400 panel gives 0.5 > 0.25, so scale is 400/200 = 2 and the height uses
	 * 200 pixels.
	 */
	public void setProfile(Profil p)
	{
		profil=p;
		ProfileRectangle=p.getRectangle();
		float DeltaX=ProfileRectangle.width;
		float DeltaY=ProfileRectangle.height;
		if(DeltaX/getWidth()>DeltaY/getHeight())
			scale=getWidth()/DeltaX;
		else
			scale=getHeight()/DeltaY;
		baseScale=scale;
	}

	public void setFunction(Funkcja f)
	{
		funkcja=f;
	}

	/**
	 * newMagnify is a fraction of maxMagnify, e.g. 0.5 gives magnify 50; no clamp is applied here.
	 */
	public void setMagnify(float newMagnify)
	{
		magnify=(int)(maxMagnify*newMagnify);
		correctScale();
		drawProfile();
	}

	/**
	 * Colours depend on the palette, so the cached image must be sampled again.
	 */
	public void setPalette(int p)
	{
		palette=p;
		changes=true;
		drawProfile();
	}

	/**
	 * In P_RGB with r = value/maxf, r below 0.5 runs from blue towards magenta with red 500r, and
	 * above it runs to red with blue 500(1-r); at maxf 100, value 25 gives (125,0,250). In P_BW
	 * the gray is 200 except where the percentage mod 2 is at most 0.2, giving bands: value 40
	 * gives gray 102, value 41 gives 200. Negative values are white in both.
	 */
	private Color getColor(float val)
	{
		int value=(int)val;
		// maxf only grows. A new maximum sets changes, so drawProfile samples again with the
		// larger range.
		if(value>maxf)
		{
			maxf=value;
			changes=true;
		}
			
		if(palette==P_RGB)
		{
			if(value<0)return new Color(255,255, 255);
			if(value/maxf<0.5)
				return new Color((int)((value/maxf)*2*250), 0,250);
			else
				return new Color(255,0,(int)((2*(1-value/maxf))*250));
		}else{
			int cval=200;
			if(value<0){
				return new Color(255,255, 255);
			}else if(((value/maxf*100))%2<=0.2){
				cval=(int)((value/maxf)*255);
			}
			
			return new Color(cval ,cval ,cval);
		}

	}

	private class MyMouseMotionListener implements MouseMotionListener
	{
		MyMouseMotionListener(){ }

		public void mouseDragged(MouseEvent event)
		{
			int newX=event.getX();
			int newY=event.getY();
			// Adds only the movement since the last event, so storing the new position keeps the
			// next delta incremental.
			offsetX+=newX-oldMouseX;
			offsetY+=newY-oldMouseY;
			oldMouseX=newX;
			oldMouseY=newY;
			drawProfile();
		}
		public void mouseMoved(MouseEvent event)
		{
			if(funkcja!=null)
				f=(int)funkcja.f((event.getX()-offsetX)/scale+ProfileRectangle.x,(event.getY()-offsetY)/scale+ProfileRectangle.y);
			oldMouseX=event.getX();
			oldMouseY=event.getY();
			drawProfile();
		}
	}

	private class MyMouseListener implements MouseListener
	{
		MyMouseListener(){}

		public void mouseClicked(MouseEvent event)
		{
		}
		public void mousePressed(MouseEvent event)
		{
			// Anchors the first drag delta at the press point.
			oldMouseX=event.getX();
			oldMouseY=event.getY();
		}
		public void mouseReleased(MouseEvent event)
		{

		}
		public void mouseEntered(MouseEvent event)
		{

		}
		public void mouseExited(MouseEvent event)
		{
		}

	}

	public class MyMouseWheelListener implements MouseWheelListener
	{

		public void mouseWheelMoved(MouseWheelEvent event)
		{
			// getUnitsToScroll is positive when scrolling down, so scrolling down zooms out; at a
			// bound the level is pinned and nothing is redrawn.
			magnify-=event.getUnitsToScroll();

			if(magnify>maxMagnify)
			{
				magnify=maxMagnify;
			}else if(magnify<minMagnify)
			{
				magnify=minMagnify;
			}
			else
			{
				correctScale();
				oknoGlowne.setZoomSlider(magnify,maxMagnify);
				drawProfile();
			}
		}

	}

	private void correctScale()
	{
		double oldScale=scale;
		// At magnify 100 scale is baseScale*(1+300/101), about 3.97 times; at -100 it is
		// baseScale*(1-300/301), about 0.0033 times.
		if(magnify>0)
			scale= baseScale*(1+magnify_step_size*magnify/101);
		else
		{
			scale= baseScale*(1+(magnify_step_size*magnify/(1+magnify_step_size*100)));
			if(scale<0)
				System.out.println("scale<0 magnify="+magnify);
		}
		// keep the point under the mouse cursor in place while zooming
		double px=(oldMouseX-offsetX)/(getWidth()*oldScale/baseScale);
		double py=(oldMouseY-offsetY)/(getHeight()*oldScale/baseScale);
		offsetX=(int)(-(px*(getWidth()*scale/baseScale))+oldMouseX);
		offsetY=(int)(-(py*(getHeight()*scale/baseScale))+oldMouseY);
		System.out.println("px, py: "+px+",  "+py);
		// The first zoom starts the worker; later zooms interrupt it so it resamples at the new
		// scale.
		if(LastReDrawThread!=null)
		{
			LastReDrawThread.interrupt();
		}
		else
		{
			LastReDrawThread=new ReDrawThredClass(this);
			LastReDrawThread.start();
		}

	}

	/**
	 * Draws a half-transparent 25x20 rounded box just below and right of the cursor, then the
	 * value in opaque yellow.
	 */
	private void drawValueFrame(Graphics2D g2d)
	{
		g2d.setComposite(makeComposite(0.5f));
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
	                         RenderingHints.VALUE_ANTIALIAS_ON);
		RoundRectangle2D ramka=new RoundRectangle2D.Double(oldMouseX+2, oldMouseY+2, 25, 20, 10, 10);
	    g2d.setPaint(new Color(50,50,100));
		g2d.setStroke(new BasicStroke(2.0f));
		g2d.fill(ramka);
		g2d.setComposite(makeComposite(1));
		g2d.setPaint(new Color(250,250,100));
		g2d.drawString(""+f, oldMouseX+7, oldMouseY+16);

	}

	/**
	 * AlphaComposite.getInstance accepts alpha only from 0 to 1.
	 */
	public static AlphaComposite makeComposite(float alpha) {
		int type = AlphaComposite.SRC_OVER;
		return(AlphaComposite.getInstance(type, alpha));
	 }

	     /**
	      * Stays null until the first zoom.
	      */
	     private ReDrawThredClass LastReDrawThread;

		    // renders the zoomed image in the background; an interrupt restarts rendering
		    static class ReDrawThredClass extends Thread
		    {
		    	private BufferedImage TmpBufImg;
		        boolean redraw;
		        final VisualizationPanel owner;

		        ReDrawThredClass(VisualizationPanel panel)
		        {
		                owner=panel;
		        }

		        /**
		         * Loops for the panel's lifetime: an interrupt seen at the check or during the
		         * one-second sleep sets redraw, and WczytajObraz repeats until it completes
		         * without being interrupted.
		         */
		        @Override
		                public void run()
		                {
		            System.out.println("ruszam watek");
		            redraw=true;
		            while(true)
		            {
		                if(Thread.currentThread().interrupted())
		                {
		        			redraw=true;
		                }
		                while(redraw)
		                {
		                	redraw=WczytajObraz();
		                }



			            try {
			                    sleep(1000);
			            } catch (InterruptedException e) {
			               redraw=true;
			            }
		            }
		        }

		        /**
		         * Returns true when interrupted between columns, so run samples again from
		         * scratch, and false once a full image has been handed over.
		         */
		        public  boolean WczytajObraz()
		        {

		                // Sized to the current zoom, which matches the area drawProfile stretches
		                // BufImg into.
		                TmpBufImg=new BufferedImage((int)(owner.getWidth()*owner.scale/owner.baseScale),(int)(owner.getHeight()*owner.scale/owner.baseScale), BufferedImage.TYPE_INT_RGB);
		                 for(int i=0; i<TmpBufImg.getWidth(); i++ )
		                 {
		                     if(Thread.currentThread().interrupted()) {
		                            TmpBufImg=null;
		                            redraw=true;
		                            return true;
		                     }
		                     for(int j=0; j<TmpBufImg.getHeight(); j++)
		                     {
		                             Color col=owner.getColor(owner.funkcja.f((float)i/owner.scale+owner.ProfileRectangle.x,(float)j/owner.scale+owner.ProfileRectangle.y));
		                             TmpBufImg.setRGB(i, j, col.getRGB());
		                     }
		                 }

		                // The finished image replaces the full-resolution buffer that drawProfile
		                // stretches, so its size must match the current scale. Both happen on the
		                // event thread, which also handles the mouse.
		                final BufferedImage gotowy=TmpBufImg;
		                SwingUtilities.invokeLater(new Runnable() {
		                        public void run() {
		                                owner.BufImg=gotowy;
		                                owner.drawProfile();
		                        }
		                });
		                return false;
		        }

		    }

}
