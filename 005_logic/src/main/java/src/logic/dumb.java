/*
 * Prints the pairwise correlations of three small arrays through F0.corelation, passing each
 * array's mean by hand.
 */
package src.logic;

public class dumb {

	public static void main(String[] args) {
		int a[] = { 10, 10, 10, 10, 8 };
		int b[] = { 10, 10, 10, 10, 5 };
		int c[] = { 4, 1, 2, 3, 5 };

		F0 f0 = new F0();

		System.out.println("a b " + f0.corelation(a, 0, 4, 9.6, b, 0, 4, 9.0));
		System.out.println("b c " + f0.corelation(b, 0, 4, 9.0, c, 0, 4, 3.0));
		System.out.println(f0.corelation(c, 0, 4, 3.0, a, 0, 4, 9.6));

	}

}
