/*
 * Holds a sample buffer func and the GrajAsToSzef that turns it into Fourier coefficients. Each
 * constructor fills func first, from audio samples or a square wave, and only then calls
 * przetworz, which reads it.
 */
package src.logic.fourier;

import src.kckViewerDzwiekow;

public class Probka 
{
    public GrajAsToSzef gMan;
   public double func [];

   public Probka (int SCount, int MTerm, long startFrame, kckViewerDzwiekow szef)
   {
	   func = new double[SCount];
       gMan = new GrajAsToSzef();
       getSample (szef, startFrame, SCount);
       gMan.przetworz(func, SCount, MTerm);
   }

   public Probka (int SCount, int MTerm)
   {
	   func = new double[SCount];
       gMan = new GrajAsToSzef();
       doSquare (SCount);
       gMan.przetworz(func, SCount, MTerm);
   }

   void getSample (kckViewerDzwiekow szef, long startFrame, int SCount)
   {
       double v;
       // Normalizuje probki od startFrame do zakresu [-1, 1]
       int maxBitSize = (int) Math.pow(2, szef.af.getSampleSizeInBits() - 1);
       for ( int x= 0; x != SCount; x++)
       {
            // Reads SCount values from startFrame on, so startFrame+SCount must not exceed the
            // length of szef.sample.
            v = (double) szef.sample[(int) (startFrame+x)] / (maxBitSize);
            if (v < -1.0) v = -1.0;
            if (v > 1.0) v = 1.0;
            func[x] = v;
       }
   }

   
   void doCosine(int SCount) 
   {
		for (int x=0; x != SCount; x++) 
		{
			this.func[x] = Math.cos((x-SCount/2)*
					((2 * Math.PI)/SCount));
		}
   }

   void doSine(int SCount) 
   {
		for (int x=0; x != SCount; x++) 
		{
			this.func[x] = Math.sin((x-SCount/2)*
					((2 * Math.PI)/SCount));
		}
	}

	void doSquare(int SCount) 
	{
				// If SCount is odd, the last slot is never written and keeps its default 0.
				for (int x=0; x != SCount/2; x++) 
				{
					
					this.func[x] = -1;
					this.func[x+SCount/2] = 1;
				}
   }
}
