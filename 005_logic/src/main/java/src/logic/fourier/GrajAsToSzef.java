package src.logic.fourier;

public class GrajAsToSzef 
{
	/*GrajAsToSzef udostepnia publicznie funkcje przetworz(), ktorej parametrami sa sygnal, ilosc probek 
	 * i ilosc skladowych do obliczenia*/
	/* przetworz() konkretyzuje dane FFT dla danego przypadku i tworzy tablice, ktora trafia do
	 * magcoef, phasecoef*/
	/* maxTerms i maxThtocoef to liczba okreslajaca, ile skladowych bedzie obliczane*/ 
	
	private double dane [];
	public int maxTerms; // liczba wspolczynnikow
   public double magcoef[];
   public double phasecoef[];
   private int sampleCount; // liczba probek
   
   static final double pi    = 3.141592653589793;
   
   /**
    * Requires d.length >= liczbaProbek and maxThtocoef <= liczbaProbek, or transform() indexes
    * past its arrays. d is referenced, not copied.
    */
   public void przetworz(double[] d, int liczbaProbek, int maxThtocoef) 
   {
        /* wczytuje, rezeruje pamiec i uruchamia transformacje*/
        dane = d;
        this.maxTerms = maxThtocoef;
        this.sampleCount  = liczbaProbek;
        // Tworze wspoczynniki
        this.magcoef    = new double[maxTerms];
        this.phasecoef  = new double[maxTerms];
        transform();
   }
   
   private void transform() 
   {
	    /* obliczam wspolczynniki Fouriera dla sygnalu*/
   
	   double[] data;
       // Interleaved real/imaginary pairs, so bin y is at data[2y] and data[2y+1].
       data = new double[this.sampleCount*2];
       for (int i=0; i != this.sampleCount; i++) 
       {
          data [i*2] = dane[i]; // czesci rzeczywiste, urojone zostaja zerami
       }
   
       FFT fft = new FFT(this.sampleCount);
   
       fft.transform(data, false);
   		
   		double epsilon = 1e-5;

   		// Turns a bin sum into a cosine amplitude. For example, a constant 1 over 64 samples gives
   		// data[0] = 64 and acoef = 2.
   		double mult = 2.0/(double)this.sampleCount;

   		double acoef, bcoef;

   		for (int y=0; y != this.maxTerms; y++) 
   		{
   			// Negating both parts for odd y multiplies bin y by (-1)^y, which moves the time
   			// origin to sample sampleCount/2.
   			acoef = data[y*2]   * mult;
   			bcoef = -data[y*2+1] * mult;
   			/* dla nieparzystych y odwracam znak acoef*/
   			if ((y & 1) == 1) 
   			{
   				acoef =-acoef;
   			}
   			
   			/* dla parzystych y odwracam znak bcoef*/
   			else 
   			{
   				bcoef =-bcoef;
   			}

   			// Rounding noise is set to zero so atan2 returns 0 instead of an arbitrary angle.
   			if (acoef < epsilon && acoef > -epsilon)
   				acoef = 0;
   			if (bcoef < epsilon && bcoef > -epsilon)
   				bcoef = 0;
   			
   			/* dla y = 0 zapisuje polowe acoef (srednia) i zeruje wartosc phasecoef[0]*/
   			if (y == 0) 
   			{
   				// acoef is twice the mean here, so halving gives 1 for the constant example.
   				magcoef[0] = acoef / 2.0;
   				phasecoef[0] = 0;
   			} 
   			/* zamieniam poszczegolne wspolczynniki dla kolejnych y na trygonometryczny ksztalt i umieszczam 
   			 * w tablicach amplitudy i fazy*/
   			else 
   			{
   				magcoef[y] = Math.sqrt(acoef*acoef + bcoef*bcoef);
   				phasecoef[y] = Math.atan2(-bcoef, acoef);
   			}
   		}
   }
}
