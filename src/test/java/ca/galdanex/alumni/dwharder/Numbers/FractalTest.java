/*
 * Runs Fractal through four JUnit tests: rendering to a temporary PNG, counting escape steps,
 * filling a growing voxel set, and checking the text printed by render2D.
 */
package ca.galdanex.alumni.dwharder.Numbers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;
import java.awt.image.IndexColorModel;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;

import javax.imageio.ImageIO;

import org.junit.Test;

public final class FractalTest {
	/**
	 * Only x[0] is nonzero, so the iteration inputs behave like real numbers.
	 */
	private static Sedenion real(double r) {
		final double[] x = new double[16];
		x[0] = r;
		return new Sedenion(x);
	}
	
	@Test
	public void renderWritesA16ColourImage() throws Exception {
		final File file = File.createTempFile("fractal", ".png");
		file.deleteOnExit();
		new Fractal().render(file.getPath(), 48, 32);
		final BufferedImage image = ImageIO.read(file);
		assertEquals(48, image.getWidth());
		assertEquals(32, image.getHeight());
		// The cast fails the test unless the PNG reads back with an indexed palette, and that
		// palette must hold exactly 16 entries.
		assertEquals(16, ((IndexColorModel) image.getColorModel()).getMapSize());
		final Set<Integer> colours = new HashSet<>();
		for (int y=0; y<32; ++y) for (int x=0; x<48; ++x) colours.add(image.getRGB(x, y));
		assertTrue(colours.size() > 1);
	}
	
	@Test
	public void iterateCountsStepsToEscape() {
		assertEquals(0, Fractal.iterate(real(0.0), real(0.0), real(3.0), 50));
		// 0, -1, 0, -1, ... never escapes
		assertEquals(50, Fractal.iterate(real(0.0), real(-1.0), real(-1.0), 50));
	}
	
	@Test
	public void voxelSetGrowsAndFindsOnlyWhatWasAdded() {
		final Fractal f = new Fractal();
		final int n = 140000;
		// Each i gives a distinct triple: x and y run 0..63, and z runs 0..34 because 139999/4096
		// is 34.
		for (int i=0; i<n; ++i) f.add(i%64, i/64%64, i/4096);
		// 140000 entries exceed 2^17 = 131072, so the table is expected to have grown past that
		// length.
		assertTrue(f.table.length > 131072);
		for (int i=0; i<n; ++i) assertTrue(f.contains(i%64, i/64%64, i/4096));
		assertFalse(f.contains(-1, 0, 0));
		assertFalse(f.contains(0, -1, -2));
		assertFalse(f.contains(64, 0, 0));
		// n/4096+1 is 35, one layer above the highest z added.
		assertFalse(f.contains(0, 0, n/4096+1));
	}
	
	@Test
	public void render2DPrintsTheBoundaryVoxels() {
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final PrintStream out = System.out;
		System.setOut(new PrintStream(bytes, true));
		try {
			Fractal.render2D(12, (byte) 10);
		} finally {
			// Restoring System.out in finally keeps later output on the console even if render2D
			// throws.
			System.setOut(out);
		}
		final String[] lines = bytes.toString().split("\\R");
		assertEquals("[", lines[0]);
		assertEquals("NULL];", lines[lines.length-1]);
		assertTrue(lines.length > 2);
		for (int i=1; i<lines.length-1; ++i) {
			assertTrue(lines[i], lines[i].matches("\\[.*, .*, .*\\],"));
			// Dropping the leading "[" and the trailing "]," leaves the three numbers.
			for (String v : lines[i].substring(1, lines[i].length()-2).split(", ")) {
				assertTrue(lines[i], Math.abs(Double.parseDouble(v)) <= 2.0);
			}
		}
	}
}
