package ca.galdanex.alumni.dwharder.Numbers;

// A sedenion: 16 components, x[0] the real part. Every operation returns a new value.
final class Sedenion {
	// e_i e_j = sign[i][j] e_(i^j), worked out once from the doubling rule.
	private static final double[][] sign = new double[16][16];
	
	static {
		for (int i=0; i<16; ++i) for (int j=0; j<16; ++j) sign[i][j] = sign(i, j, 16);
	}
	
	final double[] x;
	
	Sedenion(double... x) {
		// Stores the array as given, not a copy; randomImaginary writes through it, and any caller
		// holding the array can change this value.
		this.x = x;
	}
	
	// The sign of e_i e_j among n components, by (a, b)(c, d) = (ac - d'b, da + bc'), where '
	// is the conjugate: e_0' = e_0, and e_k' = -e_k otherwise.
	private static double sign(int i, int j, int n) {
		// A single component is the real unit, and e_0 e_0 = 1.
		if (n == 1) return 1.0;
		final int h = n/2;
		if (i < h) return (j < h) ? sign(i, j, h) : sign(j-h, i, h);
		if (j < h) return (j == 0) ? sign(i-h, j, h) : -sign(i-h, j, h);
		return (j == h) ? -sign(j-h, i-h, h) : sign(j-h, i-h, h);
	}
	
	static Sedenion random() {
		final double[] r = new double[16];
		// Each component is uniform in [-1, 1).
		for (int i=0; i<16; ++i) r[i] = 2.0*Math.random()-1.0;
		return new Sedenion(r);
	}
	
	static Sedenion randomImaginary() {
		final Sedenion r = random();
		r.x[0] = 0.0;
		return r;
	}
	
	Sedenion add(double d) {
		final double[] r = x.clone();
		r[0] += d;
		return new Sedenion(r);
	}
	
	Sedenion add(Sedenion s) {
		final double[] r = new double[16];
		for (int i=0; i<16; ++i) r[i] = x[i]+s.x[i];
		return new Sedenion(r);
	}
	
	Sedenion subtract(Sedenion s) {
		return add(s.multiply(-1.0));
	}
	
	Sedenion multiply(double d) {
		final double[] r = new double[16];
		for (int i=0; i<16; ++i) r[i] = x[i]*d;
		return new Sedenion(r);
	}
	
	Sedenion multiply(Sedenion s) {
		final double[] r = new double[16];
		// Basis products land on index i^j, so each of the 256 pairs adds to exactly one
		// component.
		for (int i=0; i<16; ++i) for (int j=0; j<16; ++j) r[i^j] += sign[i][j]*x[i]*s.x[j];
		return new Sedenion(r);
	}
	
	Sedenion sqr() {
		return multiply(this);
	}
	
	double abs2() {
		double r = 0.0;
		for (int i=0; i<16; ++i) r += x[i]*x[i];
		return r;
	}
	
	double abs() {
		return Math.sqrt(abs2());
	}
}
