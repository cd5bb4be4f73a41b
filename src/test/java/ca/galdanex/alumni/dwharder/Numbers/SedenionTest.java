/*
 * Checks two algebraic identities of Sedenion.multiply on random inputs, each to within 1e-12.
 */
package ca.galdanex.alumni.dwharder.Numbers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public final class SedenionTest {
	@Test
	public void octonionProductKeepsTheNorm() {
		final Sedenion x = Sedenion.random();
		final Sedenion y = Sedenion.random();
		for (int i=8; i<16; ++i) x.x[i] = y.x[i] = 0.0;
		assertEquals(x.abs()*y.abs(), x.multiply(y).abs(), 1e-12);
	}
	
	@Test
	public void productWithConjugateIsAbs2() {
		final Sedenion x = Sedenion.random();
		// -x + 2*x0 keeps the real part, since -x0 + 2x0 = x0, and negates every imaginary part,
		// which gives the conjugate.
		final Sedenion conjugate = x.multiply(-1.0).add(2.0*x.x[0]);
		final Sedenion p = x.multiply(conjugate);
		assertEquals(x.abs2(), p.x[0], 1e-12);
		for (int i=1; i<16; ++i) assertEquals(0.0, p.x[i], 1e-12);
	}
}
