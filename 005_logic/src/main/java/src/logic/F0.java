/*
 * computeF0 first caches each window's mean and standard deviation in m and stddev. Then, for each
 * start index, it tries growing shifts t until the Pearson correlation reaches alpha, and writes
 * frequency / t into result. avg, stddev, cov and corelation supply the statistics, with cov taken
 * as E[XY] minus the product of the means.
 */
package src.logic;

/**
 * Oblicza czestotliwosc podstawowa sygnalu na podstawie korelacji
 * okna sygnalu z jego przesunieta kopia.
 */

public class F0 {

	public F0() {

	}

	public void computeF0(double frequency, int data[], double result[],
			int windowsize, int maxt) {
		int i;
		int t;

		m = new double[data.length];
		stddev = new double[data.length];

		for (i = 0; i < result.length - windowsize - 1; i++) {
			m[i] = avg(data, i, i + windowsize - 1);
			stddev[i] = stddev(data, i, i + windowsize - 1, m[i]);
		}

		for (i = 0; i < result.length - windowsize - maxt - 1; i++) {
			double c;

			// szukaj pierwszego przesuniecia t, dla ktorego korelacja c >= alpha
			t = windowsize / 3;
			// Shifts start at windowsize/3 + 1, and a correlation below lowerbound skips 2 more
			// shifts.
			do {
				t += 1;
				c = corelation(data, i, i + windowsize - 1, m[i], data, i + t,
						i + t + windowsize - 1, m[i + t]);
				if (c < lowerbound) {
					// slaba korelacja - pomijamy kolejne przesuniecia
					t += 2;
				}
			} while (t < maxt - 1 && c < alpha);

			// Entries where alpha is never reached keep their previous value. For example,
			// frequency 8000 with t 40 gives 200.
			if (c >= alpha) {
				result[i] = frequency / t;
			}
		}
	}

	public double avg(int data[], int from, int to) {
		int sum = 0;
		int i = from;
		for (i = from; i <= to; i++)
			sum += data[i];
		return (double) sum / (to - from + 1);
	}

	public double avg(int dataX[], int fromX, int toX, int dataY[], int fromY,
			int toY) {
		// A long accumulator keeps the sum of the products from overflowing.
		long sum = 0;
		int i = fromX;
		for (i = 0; i <= toX - fromX; i++)
			sum += dataX[fromX + i] * dataY[fromY + i];
		return (double) sum / (toX - fromX + 1);
	}

	public double stddev(int data[], int from, int to, double average) {
		double result = 0;
		for (int i = from; i <= to; i++)
			result += (data[i] - average) * (data[i] - average);
		// Population form: it divides by the count, not by count - 1.
		return Math.sqrt(result / (to - from + 1));
	}

	public double cov(int dataX[], int fromX, int toX, double avgX,
			int dataY[], int fromY, int toY, double avgY) {
		return avg(dataX, fromX, toX, dataY, fromY, toY) - avgX * avgY;
	}

	public double corelation(int dataX[], int fromX, int toX, double avgX,
			int dataY[], int fromY, int toY, double avgY) {
		return cov(dataX, fromX, toX, avgX, dataY, fromY, toY, avgY)
				/ (stddev(dataX, fromX, toX, avgX) * stddev(dataY, fromY, toY,
						avgY));
	}

	private double m[];
	private double stddev[];

	private double alpha = 0.90;

	private double lowerbound = 0.50;

}
