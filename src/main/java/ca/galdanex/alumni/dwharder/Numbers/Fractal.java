/*
 * Samples a polynomial iteration on Sedenion values over a grid. It writes either a 16-color PNG
 * slice, or a list of 3D boundary points printed to standard output. Fractal is also a chained
 * hash set of integer grid points built from Element nodes, plus a prepend-only linked list of
 * Lamp records. render2D feeds each boundary point found into that set. Both render paths classify
 * points with iterate.
 */
package ca.galdanex.alumni.dwharder.Numbers;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.IndexColorModel;
import java.awt.image.Raster;
import java.awt.image.SampleModel;
import java.awt.image.SinglePixelPackedSampleModel;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import javax.imageio.ImageIO;

final class Fractal {
	Element[] table;
	int count;
	int mod;
	Color ambient = Color.BLACK;
	Lamp lamps;
	
	final class Element {
		final int x;
		final int y;
		final int z;
		final int hash;
		Element next;
		
		Element(int x, int y, int z, Element next) {
			this.x = x;
			this.y = y;
			this.z = z;
			// The mask keeps the hash non-negative, so add can later reuse it with "& mod" to pick
			// a bucket. That gives the same bucket as the unmasked formula in add and contains,
			// because mod is below 2^31.
			hash = (x+10007*y+100000007*z) & 0x7fffffff;
			this.next = next;
		}
	}
	
	final class Lamp {
		final int x;
		final int y;
		final int z;
		final Color color;
		final Lamp next;
		
		Lamp(int x, int y, int z, Color c, Lamp next) {
			this.x = x;
			this.y = y;
			this.z = z;
			this.color = c;
			this.next = next;
		}
	}
	
	Fractal() {
		// The length stays a power of two and mod stays length-1, so "& mod" always yields a valid
		// index.
		table = new Element[131072];
		mod = 131071;
		count = 0;
	}
	
	void add(int x, int y, int z) {
		// rehash if necessary
		if (count == table.length) {
			Element[] tmp = new Element[2*table.length];
			mod = 2*table.length-1;
			for (int i=0; i<table.length; ++i) {
				Element ref = table[i];
				while (ref != null) {
					final Element refNext = ref.next;
					int h = ref.hash & mod;
					ref.next = tmp[h];
					tmp[h] = ref;
					ref = refNext;
				}
			}
			table = tmp;
		}
		
		final int h = (x+10007*y+100000007*z) & mod;
		// The new node goes at the head of its chain. Duplicates are not checked, so adding a
		// point twice stores two nodes and counts both.
		table[h] = new Element(x, y, z, table[h]);
		
		++count;
	}
	
	public boolean contains(int x, int y, int z) {
		Element ref = table[(x+10007*y+100000007*z) & mod];
		while (ref != null) {
			if ((x == ref.x) && (y == ref.y) && (z == ref.z)) return true;
			ref = ref.next;
		}
		return false;
	}
	
	public void addAmbientLight(Color c) {
		ambient = c;
	}
	
	void add(int x, int y, int z, Color c) {
		// Lamps are prepended, so the list runs from newest to oldest.
		lamps = new Lamp(x, y, z, c, lamps);
	}
	
	private static ColorModel generateColorModel() {
		byte[] r = new byte[16];
		byte[] g = new byte[16];
		byte[] b = new byte[16];
		
		// black
		r[0] = 0x00;
		g[0] = 0x00;
		b[0] = 0x00;
		
		// dark blue
		r[1] = 0x00;
		g[1] = 0x00;
		b[1] = (byte) 0xC0;
		
		// light blue
		r[2] = 0x00;
		g[2] = 0x00;
		b[2] = (byte) 0xFF;
		
		// dark green
		r[3] = 0x00;
		g[3] = (byte) 0xC0;
		b[3] = 0x00;
		
		// light green
		r[4] = 0x00;
		g[4] = (byte) 0xFF;
		b[4] = 0x00;
		
		// dark cyan
		r[5] = 0x00;
		g[5] = (byte) 0xC0;
		b[5] = (byte) 0xC0;
		
		// light cyan
		r[6] = 0x00;
		g[6] = (byte) 0xFF;
		b[6] = (byte) 0xFF;
		
		// dark red
		r[7] = (byte) 0xC0;
		g[7] = 0x00;
		b[7] = 0x00;
		
		// light red
		r[8] = (byte) 0xFF;
		g[8] = 0x00;
		b[8] = 0x00;
		
		// dark magenta
		r[9] = (byte) 0xC0;
		g[9] = 0x00;
		b[9] = (byte) 0xC0;
		
		// light magenta
		r[10] = (byte) 0xFF;
		g[10] = 0x00;
		b[10] = (byte) 0xFF;
		
		// dark yellow
		r[11] = (byte) 0xC0;
		g[11] = (byte) 0xC0;
		b[11] = 0x00;
		
		// light yellow
		r[12] = (byte) 0xFF;
		g[12] = (byte) 0xFF;
		b[12] = 0x00;
		
		// dark gray
		r[13] = 0x50;
		g[13] = 0x50;
		b[13] = 0x50;
		
		// medium gray
		r[14] = (byte) 0xC0;
		g[14] = (byte) 0xC0;
		b[14] = (byte) 0xC0;
		
		// white
		r[15] = (byte) 0xFF;
		g[15] = (byte) 0xFF;
		b[15] = (byte) 0xFF;
		
		// Builds a 4-bit, 16-entry palette indexed 0 to 15.
		return new IndexColorModel(4, 16, r, g, b);
	}
	
	public static void render2D(int width, byte maxIterations) {
		// Three rolling layers, slot i%3, each hold (width+1)^2 flags that record whether a point
		// reached maxIterations.
		boolean[][][] layers = new boolean[3][width+1][width+1];
		
		Sedenion c = Sedenion.random();
		// Scales c to magnitude 0.25 before use.
		c = c.multiply(0.25/c.abs());
		
		Sedenion c2 = Sedenion.randomImaginary();
		c2 = c2.multiply(0.25/c2.abs()).add(-1.0);
		
		Fractal points = new Fractal();
		System.out.println("[");
		
		for (int i=0; i<=width; ++i) {
			// Maps i from 0..width onto [-2, 2]. With width 4, i gives -2, -1, 0, 1, 2.
			double x = -2.0+4.0*i/width;
			for (int j=0; j<=width; ++j) {
				final double y = -2.0+4.0*j/width;
				for (int k=0; k<=width; ++k) {
					final double z = -2.0+4.0*k/width;
					
					Sedenion o = new Sedenion(-0.5,x,y,0.1,z,0.0,0.1,0.0, 0.0,0.1,0.0,0.0, 0.0,0.1,0.0,0.0);
					
					layers[i%3][j][k] = Fractal.iterate(o, c, c2, maxIterations) == maxIterations;
				}
			}
			
			// Layer i-1 is now the middle one, with both neighbors i-2 and i filled in, so x is
			// recomputed for it.
			x = -2.0+4.0*(i-1)/width;
			
			if (i>=2) {
				final int idx = (i-1)%3;
				
				for (int j=1; j<width; ++j) {
					final double y = -2.0+4.0*j/width;
					for (int k=1; k<width; ++k) {
						final double z = -2.0+4.0*k/width;
						
						if (layers[idx][j][k]) {
							int sum = 0;
							// The three slots hold layers i-2, i-1 and i in some order, so looping
							// ii over 0..2 covers the whole 3x3x3 block. Since j and k stay within
							// 1..width-1, every neighbor index is in range.
							for (int ii=0; ii<=2; ++ii) for (int jj=j-1; jj<=j+1; ++jj) for (int kk=k-1; kk<=k+1; ++kk) {
								if (layers[ii][jj][kk]) ++sum;
							}
							// The 27 cells include the center. A sum of 26 or less means some
							// neighbor is outside the set, so the point lies on the boundary.
							if (sum <= 26) {
								points.add(i-1,j,k);
								System.out.println("[" + x + ", " + y + ", " + z + "],");
							}
						}
					}
				}
			}
		}
		
		// Closes the printed list.
		System.out.println("NULL];");
	}
	
	public final static int iterate(Sedenion o, Sedenion c, Sedenion c2, int maxIterations) {
		Sedenion t = o;
		int n;
		for (n=0; n<maxIterations; ++n) {
			// Each step computes t*t*c - 2*t*(t*c) + c2. The loop returns the step at which the
			// squared magnitude first reaches 4, or maxIterations if it never escapes.
			t = t.sqr().multiply(c).subtract(t.multiply(t.multiply(c)).multiply(2.0)).add(c2);
			if (t.abs2() >= 4.0) return n;
		}
		return n;
	}
	
	public void render(String fileName, int width, int height) {
		final ColorModel colorModel = generateColorModel();
		byte[] pixels = new byte[height*width];
		
		Sedenion c = Sedenion.randomImaginary();
		c = c.multiply(0.2/c.abs()).add(-1.0);
		Sedenion c2 = Sedenion.randomImaginary();
		c2 = c2.multiply(0.1/c2.abs()).add(-1.0);
		
		int pixelCount = 0;
		for (int i=0; i<height; ++i) {
			final double x = -1.0+2.0*i/(height-1);
			for (int j=0; j<width; ++j) {
				final double y = -1.0+2.0*j/(width-1);
				
				Sedenion o = new Sedenion(-0.4,x,y,0.1,0.0,0.0,0.1,0.0, 0.0,0.1,0.0,0.0, 0.0,0.1,0.0,0.0);
				// The iteration count wraps into the palette. For example, a point that never
				// escapes gives 100 % 16 = 4, light green.
				pixels[pixelCount] = (byte) (Fractal.iterate(o, c, c2, 100) % 16);
				
				++pixelCount;
			}
		}
		
		DataBuffer dbuf = new DataBufferByte(pixels, width*height, 0);
		int[] bitMasks = new int[1];
		// The mask takes the low 4 bits of each byte as the palette index.
		bitMasks[0] = 0xf;
		SampleModel sampleModel = new SinglePixelPackedSampleModel(DataBuffer.TYPE_BYTE, width, height, bitMasks);
		WritableRaster raster = Raster.createWritableRaster(sampleModel, dbuf, null);
		
		final BufferedImage image = new BufferedImage(colorModel, raster, false, null);
		final File outputFile = new File(fileName);
		try {
			ImageIO.write(image, "PNG", outputFile);
		} catch (IOException e) {
			// Rethrows write failures unchecked, since render declares no checked exceptions.
			throw new UncheckedIOException(e);
		}
	}
	
	public static void main(String[] args) {
		// With two arguments, the first is the grid width and the second is the iteration limit,
		// parsed as a byte.
		if (args.length == 2) {
			render2D(Integer.parseInt(args[0]), Byte.parseByte(args[1]));
			return;
		}
		final Fractal f = new Fractal();
		f.render("fractal3.png", 1024, 1024);
	}
}
