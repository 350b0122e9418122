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

	public void testStddev() {

	}

	public void testCov() {

	}

	public void testCorelation() {

	}
}
