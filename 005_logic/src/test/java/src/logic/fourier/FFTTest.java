/*
 * Checks the in-place FFT against a directly computed DFT, and checks the magnitude and phase
 * coefficients that p.gMan produces for pure-tone and square-wave signals built by Probka.
 */
package src.logic.fourier;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class FFTTest {

	@Test
	public void zgodnaZProstaDFT() {
		int n = 8;
		double[] x = { 1, -2, 3.5, 0, 0.25, 7, -1, 2 };
		double[] y = { 0, 1, 0, -3, 2, 0, 0.5, 1 };
		// Both directions are compared with the direct O(n²) sum over the same 8 complex inputs,
		// so a wrong exponent sign or a wrong bit-reversal order shows up as a difference above
		// 1e-9.
		for (boolean inverse : new boolean[] { false, true }) {
			double[] data = new double[2 * n];
			for (int j = 0; j < n; j++) {
				data[2 * j] = x[j];
				data[2 * j + 1] = y[j];
			}
			new FFT(n).transform(data, inverse);
			// X[k] = suma x[j] exp(+2 pi i jk/n), dla odwrotnej exp(-...)
			double znak = inverse ? -1 : 1;
			for (int k = 0; k < n; k++) {
				double re = 0, im = 0;
				for (int j = 0; j < n; j++) {
					double kat = znak * 2 * Math.PI * j * k / n;
					re += x[j] * Math.cos(kat) - y[j] * Math.sin(kat);
					im += x[j] * Math.sin(kat) + y[j] * Math.cos(kat);
				}
				assertEquals(re, data[2 * k], 1e-9);
				assertEquals(im, data[2 * k + 1], 1e-9);
			}
		}
	}

	@Test
	public void fazySinusaICosinusa() {
		Probka p = new Probka(64, 32);
		p.doSine(64);
		p.gMan.przetworz(p.func, 64, 32);
		// A unit sine must give magnitude 1 and phase -π/2 at index 1; a cosine gives phase 0.
		assertEquals(1, p.gMan.magcoef[1], 1e-9);
		assertEquals(-Math.PI / 2, p.gMan.phasecoef[1], 1e-9);
		p.doCosine(64);
		p.gMan.przetworz(p.func, 64, 32);
		assertEquals(1, p.gMan.magcoef[1], 1e-9);
		assertEquals(0, p.gMan.phasecoef[1], 1e-9);
	}

	@Test
	public void sygnalEkranuFalaProstokatna() {
		// sygnał, który rysuje Ekran
		Probka p = new Probka(64, 32);
		assertEquals(-1, p.func[0], 0);
		assertEquals(1, p.func[63], 0);
		// The odd harmonics of a ±1 square wave have amplitude 4/(πk), for example about 1.273 at
		// k=1, and are checked within 3%; the even harmonics must vanish.
		for (int k = 1; k < 8; k += 2)
			assertEquals(4 / (Math.PI * k), p.gMan.magcoef[k], 0.03 * 4 / (Math.PI * k));
		for (int k = 0; k < 32; k += 2)
			assertEquals(0, p.gMan.magcoef[k], 1e-9);
	}
}
