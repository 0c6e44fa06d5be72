/*
 * Resamples an image to a new size by nearest-neighbour sampling: each pixel of the result takes
 * the colour, alpha included, of the source pixel that falls under it.
 */
import javax.microedition.lcdui.Image;

public class ScaleImage {

	// Private constructor
	private ScaleImage() {}

	public static Image scaleImage(Image src, int width, int height) {
		int sw = src.getWidth();
		int sh = src.getHeight();
		int[] srcrgb = new int[sw * sh];
		int[] dstrgb = new int[width * height];

		src.getRGB(srcrgb, 0, sw, 0, 0, sw, sh);

		for (int y = 0; y < height; y++) {
			int srow = ((y * sh) / height) * sw;
			for (int x = 0; x < width; x++) {
				dstrgb[(y * width) + x] = srcrgb[srow + ((x * sw) / width)];
			}
		}

		return Image.createRGBImage(dstrgb, width, height, true);
	}
}
