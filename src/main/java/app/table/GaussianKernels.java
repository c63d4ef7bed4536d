/*
 * Builds ten normalized Gaussian blur filters as ConvolveOps once, when the class loads. Each
 * level gets a horizontal and a vertical one-dimensional pass in blurKernels and a full square
 * kernel in squareKernels. Each weight is the density summed at sample points spaced 0.1 apart
 * across the pixel around a tap, and then divided by a fixed count.
 */
package app.table;

import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

final class GaussianKernels
{

	static ConvolveOp[][] blurKernels;

	static ConvolveOp[] squareKernels;

	static
	{
		// Level i uses kernel width size[i] with parameter variance[i], so both arrays need at
		// least ten entries to fill the ten levels.
		int[] size = new int[] {5, 7, 9, 9, 11, 11, 13, 13, 15, 15};
		double[] variance = new double[] {0.5, 1.0, 1.5, 2.0, 2.33, 2.66,
			  3.0, 3.33, 3.66, 4.0};

		blurKernels = new ConvolveOp[10][2];
		squareKernels = new ConvolveOp[10];

		for (int i = 0; i < blurKernels.length; i++)
		{
			blurKernels[i][0] = new ConvolveOp (
				  new Kernel (size[i], 1, kernelRow (variance[i], size[i])));
			blurKernels[i][1] = new ConvolveOp (
				  new Kernel (1, size[i], kernelRow (variance[i], size[i])));
			squareKernels[i] = new ConvolveOp (
				  new Kernel (size[i], size[i], kernelMatrix (variance[i], size[i])));
		}
	}

	static double gaussian1D (double variance, double x)
	{
		double delta = 1.0 / (Math.sqrt (2 * Math.PI) * variance);
		double result = 0.0;

		// samples the density in steps of 0.1 across the pixel around x
		for (double sx = x - 0.5; sx < x + 0.6; sx += 0.1)
		{
			result += delta * Math.pow (Math.E, -sx * sx / (2.0 * variance * variance));
		}
		return result / 11.0;
	}

	static double gaussian2D (double variance, double x, double y)
	{
		double delta = 1.0 / (2 * Math.PI * variance * variance);
		double result = 0.0;

		// samples the density in steps of 0.1 across the pixel around (x, y)
		for (double sy = y - 0.5; sy < y + 0.6; sy += 0.1)
		{
			for (double sx = x - 0.5; sx < x + 0.6; sx += 0.1)
			{
				result += delta * Math.pow (Math.E, -(sx * sx + sy * sy)
					  / (2.0 * variance * variance));
			}
		}
		return result / 121.0;
	}

	static float[] kernelRow (double variance, int size)
	{
		float[] kernel = new float[size];
		float total = 0.0f;

		for (int i = 0; i < size; i++)
		{
			// Centres the taps on zero: for size 5 the offsets are -2, -1, 0, 1, 2.
			kernel[i] = (float) gaussian1D (variance, i - (size - 1) * 0.5);
			total += kernel[i];
		}

		for (int i = 0; i < kernel.length; i++)
		{
			// Dividing by the total makes the weights sum to one, so blurring keeps overall
			// brightness.
			kernel[i] = kernel[i] / total;
		}

		return kernel;
	}

	static float[] kernelMatrix (double variance, int size)
	{
		float[] kernel = new float[size * size];
		float total = 0.0f;

		for (int i = 0; i < size; i++)
		{
			for (int j = 0; j < size; j++)
			{
				// Row i and column j map to offsets (j - c, i - c) with c = (size - 1) / 2, stored
				// row-major at index j + i * size.
				kernel[j + i * size] = (float) gaussian2D (variance, j - (size - 1) * 0.5, i - (size - 1) * 0.5);
				total += kernel[j + i * size];
			}
		}

		for (int i = 0; i < kernel.length; i++)
		{
			kernel[i] = kernel[i] / total;
		}

		return kernel;
	}

}
