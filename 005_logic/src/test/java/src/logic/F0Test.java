package src.logic;

import junit.framework.TestCase;

public class F0Test extends TestCase {

	/**
	 * Example: {4,1,2,5,3} sums to 15 over 5 values, giving 3.
	 */
	public void testAvg() {
		int a[] = { 10, 10, 10, 10, 10 };
		int b[] = { 10, 10, 10, 10, 5 };
		int c[] = { 4, 1, 2, 5, 3 };

		F0 f0 = new F0();

		assertTrue(f0.avg(a, 0, 4) == 10);
		assertTrue(f0.avg(b, 0, 4) == 9);
		assertTrue(f0.avg(c, 0, 4) == 3);
	}

	/**
	 * Example: {10,10,10,10,5} with mean 9 has squared deviations 1,1,1,1,16, so stddev 2.
	 */
	public void testStddev() {
		int a[] = { 10, 10, 10, 10, 10 };
		int b[] = { 10, 10, 10, 10, 5 };

		F0 f0 = new F0();

		assertEquals(0, f0.stddev(a, 0, 4, 10), 1e-12);
		assertEquals(2, f0.stddev(b, 0, 4, 9), 1e-12);
		assertEquals(2.5, f0.stddev(b, 3, 4, 7.5), 1e-12);
	}

	/**
	 * cov = E[XY] - avgX * avgY; the products are summed without overflowing int.
	 */
	public void testCov() {
		int a[] = { 10, 10, 10, 10, 8 };
		int b[] = { 10, 10, 10, 10, 5 };
		int c[] = { 30000, -30000, 30000, -30000 };

		F0 f0 = new F0();

		assertEquals(1.6, f0.cov(a, 0, 4, 9.6, b, 0, 4, 9.0), 1e-9);
		assertEquals(0, f0.cov(b, 0, 3, 10, a, 0, 3, 10), 1e-9);
		assertEquals(9e8, f0.cov(c, 0, 3, 0, c, 0, 3, 0), 1e-3);
	}

	/**
	 * dumb's arrays a and b, with the means it passes, are perfectly correlated.
	 */
	public void testCorelation() {
		int a[] = { 10, 10, 10, 10, 8 };
		int b[] = { 10, 10, 10, 10, 5 };
		int c[] = { 4, 1, 2, 3, 5 };

		F0 f0 = new F0();

		assertEquals(1, f0.corelation(a, 0, 4, 9.6, b, 0, 4, 9.0), 1e-9);
		assertEquals(-Math.sqrt(0.5), f0.corelation(b, 0, 4, 9.0, c, 0, 4, 3.0), 1e-9);
	}
}
