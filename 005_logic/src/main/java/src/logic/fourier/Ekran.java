/*
 * Shows a fixed-size window whose button plots, on its panel, a square-wave test signal and the
 * Fourier magnitude and phase coefficients that Probka's GrajAsToSzef computed from it. The Probka
 * is built once in initComponents, so every click redraws the same data.
 */
package src.logic.fourier;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Toolkit;

public class Ekran extends javax.swing.JFrame 
{
      
	private static final long serialVersionUID = 1L;
	private javax.swing.JPanel jPanel1;
	/**
	 * Plotted at 3 pixels per point from x=10, so the 64 signal dots span x=10 to x=199 inside the
	 * 330-pixel panel.
	 */
	private final static int SCount = 64;
	/**
	 * Must not exceed SCount, since the transform reads two array slots per coefficient from a
	 * buffer of 2*SCount values.
	 */
	private final static int MTerm = 32;
	private Graphics longGram;
	private Probka probka;
      private javax.swing.JButton rysuj;
  
   public Ekran() {initComponents();}
   
  	public static void main(final String args[]) 
  	{      
  		EventQueue.invokeLater(new Runnable() 
  		{

  			public void run() {
  				new Ekran().setVisible(true);}});
  	}
    
    private void initComponents() {
        jPanel1 = new javax.swing.JPanel();
        probka = new Probka(SCount, MTerm);

        // With no layout manager, the panel appears only because setBounds gives it a position and
        // size.
        getContentPane().setLayout(null);

        setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);
        setTitle("KCK#");
        setResizable(false);

        jPanel1.setLayout(new java.awt.FlowLayout());

        jPanel1.setBorder(new javax.swing.border.EtchedBorder());
        getContentPane().add(jPanel1);
        jPanel1.setBounds(10, 10, 330, 380);

        Dimension scrSize =
      		Toolkit.getDefaultToolkit().getScreenSize();
  		setBounds((scrSize.width-358)/2, (scrSize.height-329)/2,
  				358, 420);
        rysuj = new javax.swing.JButton("Jazda");
        jPanel1.add(rysuj);
        rysuj.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(final java.awt.event.ActionEvent evt) {
                nacisnieto(evt);
            }
        });

    }


    private void nacisnieto(final java.awt.event.ActionEvent evt) {                                    
       rysuj();
    }                                   

    private void rysuj() {                         
        // Each series sits on its own baseline: the signal on y=100 scaled by 40, so the square
        // wave's -1 and 1 land at y=140 and y=60.
        longGram = jPanel1.getGraphics ();
        
        // Wyswietlam sygnal
		for (int i=0; i != this.SCount; i++)
        	  longGram.fillOval(10+3*i, (int) (100-Math.round(probka.func [i] * 40)), 2, 2);
        
        // I wspoczynniki

  		for (int i=0; i != this.MTerm; i++) 
  	      {
  	    	  longGram.fillOval(10+3*i, (int) (200-Math.round(probka.gMan.magcoef [i] * 20)), 2, 2);
  	    	  // Phases from atan2 lie in [-π, π], so with scale 20 they fall between y=237 and
  	    	  // y=363, inside the 380-pixel panel.
  	    	  longGram.fillOval(10+3*i, (int) (300-Math.round(probka.gMan.phasecoef [i] * 20)), 2, 2);  
  	      } 
        // Releases the context obtained from getGraphics.
        longGram.dispose();
               
    } 
   
  }
