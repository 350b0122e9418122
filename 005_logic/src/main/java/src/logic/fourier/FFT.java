package src.logic.fourier;

/**
 * Szybka transformata Fouriera (radix-2, w miejscu) dla n liczb zespolonych zapisanych w data
 * naprzemiennie: czesc rzeczywista, urojona. Transformata prosta liczy
 * X[k] = suma x[j] exp(+2 pi i jk/n) bez skalowania; odwrotna ma przeciwny znak wykladnika.
 */
public class FFT
{
	private int n; // liczba probek, potega dwojki

	public FFT(int n)
	{
		this.n = n;
	}

	public void transform(double[] data, boolean inverse)
	{
		// przestawienie w kolejnosci odwroconych bitow
		for (int i = 1, j = 0; i < n; i++)
		{
			int bit = n >> 1;
			for (; (j & bit) != 0; bit >>= 1)
				j ^= bit;
			j ^= bit;
			if (i < j)
			{
				double t = data[2*i]; data[2*i] = data[2*j]; data[2*j] = t;
				t = data[2*i+1]; data[2*i+1] = data[2*j+1]; data[2*j+1] = t;
			}
		}

		// motylki dla kolejnych dlugosci 2, 4, ..., n
		double znak = inverse ? -1 : 1;
		for (int len = 2; len <= n; len <<= 1)
		{
			double kat = znak * 2 * Math.PI / len;
			for (int i = 0; i < n; i += len)
				for (int k = 0; k < len/2; k++)
				{
					double wr = Math.cos(kat * k), wi = Math.sin(kat * k);
					int a = 2*(i+k), b = 2*(i+k+len/2);
					double tr = data[b]*wr - data[b+1]*wi;
					double ti = data[b]*wi + data[b+1]*wr;
					data[b] = data[a] - tr;
					data[b+1] = data[a+1] - ti;
					data[a] += tr;
					data[a+1] += ti;
				}
		}
	}
}
