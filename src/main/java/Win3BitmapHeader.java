/*
 * Reads the fixed 40-byte info header, rejects bitmaps that the later decoding cannot handle, and
 * derives the line size and color count that the palette and pixel readers rely on.
 */
import java.io.IOException;

class Win3BitmapHeader {

    int size;
    int width;
    int height;
    short planes;
    short bitsPerPixel;
    int compression;
    int sizeOfBitmap;
    int horzResolution;
    int vertResolution;
    int colorsUsed;
    int colorsImportant;

    boolean topDown;
    int actualSizeOfBitmap;
    int scanLineSize;
    int actualColorsUsed;
    int noOfPixels;

    public Win3BitmapHeader() {
    }

    public void dump() {
        System.out.println("Bitmap header:");
        System.out.println("  size=" + size);
        System.out.println("  width=" + width);
        System.out.println("  height=" + height);
        System.out.println("  planes=" + planes);
        System.out.println("  bitsPerPixel=" + bitsPerPixel);
        System.out.println("  compression=" + compression);
        System.out.println("  sizeOfBitmap=" + sizeOfBitmap);
        System.out.println("  actualSizeOfBitmap=" + actualSizeOfBitmap);
        System.out.println("  scanLineSize=" + scanLineSize);
        System.out.println("  horzResolution=" + horzResolution);
        System.out.println("  vertResolution=" + vertResolution);
        System.out.println("  colorsUsed=" + colorsUsed);
        System.out.println("  colorsImportant=" + colorsImportant);
    }

    public void read(SwappedDataInputStream sdis) throws IOException, Exception {
        // The three ints, two shorts and six ints read here make 40 bytes, the amount the caller
        // assumes when it skips the rest of a larger header.
        size = sdis.readInt();
        width = sdis.readInt();
        height = sdis.readInt();
        planes = sdis.readShort();
        bitsPerPixel = sdis.readShort();
        compression = sdis.readInt();
        sizeOfBitmap = sdis.readInt();
        horzResolution = sdis.readInt();
        vertResolution = sdis.readInt();
        colorsUsed = sdis.readInt();
        colorsImportant = sdis.readInt();

        topDown = (height < 0);

        if (width <= 0 || height <= 0) {
            throw new Exception("Unsupported bitmap dimensions " + width + "x" + height);
        }
        // Depths from 1 to 8, and from 24 up, pass this check; of the low ones only 1, 4 and 8 are
        // later unpacked, so a depth such as 2 fails while the pixels are read.
        if (bitsPerPixel <= 0 || (bitsPerPixel > 8 && bitsPerPixel < 24)) {
            throw new Exception("Unsupported bits-per-pixel value");
        }
        // Only uncompressed scan lines are read; 32-bit bitfields are taken as the usual BGR masks.
        if (compression != 0 && !(compression == 3 && bitsPerPixel == 32)) {
            throw new Exception("Unsupported compression " + compression);
        }
        if (colorsUsed < 0) {
            throw new Exception("Invalid number of colors used: " + colorsUsed);
        }
        // Each line is rounded up to a multiple of 4 bytes. Example: width 3 at 24 bits gives (72
        // + 31) / 32 * 4 = 12 bytes, of which 9 hold pixels.
        long lineSize = ( ( ( (long) width * bitsPerPixel ) + 31 ) / 32 ) * 4;
        // Done in long so that the pixel and raw array sizes, later computed in int, cannot
        // overflow.
        if ((long) width * height > Integer.MAX_VALUE || lineSize * height > Integer.MAX_VALUE) {
            throw new Exception("Bitmap too large: " + width + "x" + height);
        }

        noOfPixels = (width * height);

        scanLineSize = (int) lineSize;

        if ( sizeOfBitmap != 0 ){
            actualSizeOfBitmap = sizeOfBitmap;
        }
        else{
            actualSizeOfBitmap = scanLineSize * height;
        }

        // A zero count means a full palette for the depth: 2 entries at 1 bit, 16 at 4 bits, 256
        // at 8 bits, and none from 16 bits up.
        if ( colorsUsed != 0 ) {
            actualColorsUsed = colorsUsed;
        }
        else if ( bitsPerPixel < 16)    actualColorsUsed = (1<<bitsPerPixel);
        else actualColorsUsed = 0;

    }

}
