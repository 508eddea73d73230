/*
 * Decodes an uncompressed Windows bitmap from a stream into pixel arrays and wraps them as an AWT
 * image source. read takes the file header, the bitmap header and the palette in that order from
 * one SwappedDataInputStream, so each part starts where the last one ended. It then moves to
 * bitmapOffset and turns each padded scan line into one array slot per pixel. Depths up to 8 bits
 * give palette indexes in byteData, and deeper ones give opaque ARGB ints in intData.
 * makeImageSource needs read to have run first.
 */
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.awt.image.MemoryImageSource;
import java.io.IOException;
import java.io.InputStream;

class Win3BMPFile {

    Win3BMPFileHeader fileHeader;
    Win3BitmapHeader bitmapHeader;
    Win3ColorPalette palette;
    byte[] rawData;
    byte[] byteData;
    int[] intData;

    public Win3BMPFile() {
    }

    public void read(InputStream is) throws IOException, Exception {

        SwappedDataInputStream sdis = new SwappedDataInputStream(is);

        fileHeader = new Win3BMPFileHeader();
        fileHeader.read(sdis);

        bitmapHeader = new Win3BitmapHeader();
        bitmapHeader.read(sdis);
        // Larger headers (V4, V5) carry more fields after the 40 bytes read; the palette follows them.
        if (bitmapHeader.size > 40) {
            sdis.skip(bitmapHeader.size - 40);
        }

        // This check runs before the palette arrays are allocated, so a color count too large for
        // the gap before the pixel data is rejected instead of being sized. The long multiply
        // keeps a huge count from overflowing.
        long paletteSpace = fileHeader.bitmapOffset - sdis.curPos();
        if ((long) bitmapHeader.actualColorsUsed * 4 > paletteSpace) {
            throw new Exception("Color palette does not fit before bitmap data");
        }

        palette = new Win3ColorPalette(bitmapHeader);
        palette.read(sdis);

        long curPos = sdis.curPos();
        // Any bytes between the palette and bitmapOffset are skipped, so the first scan line
        // starts at the offset the file header gives.
        long skipBytes = fileHeader.bitmapOffset - curPos;
        if (skipBytes > 0) {
            sdis.skip(skipBytes);
        }

        int scanLineSize = bitmapHeader.scanLineSize;

        if (bitmapHeader.bitsPerPixel > 8) {
            intData = new int[bitmapHeader.width * bitmapHeader.height];
        }
        else {
            byteData = new byte[bitmapHeader.width * bitmapHeader.height];
        }

        rawData = new byte[scanLineSize * bitmapHeader.height];

        // Scan lines are stored bottom-up, so fill the pixel data from the last row
        int rawIndex = 0;
        // Example: with height 3 and width 4, the first stored line lands at index 8, then 4, then
        // 0, so row 0 of the array is the top of the picture.
        int dataIndex = (bitmapHeader.height - 1) * bitmapHeader.width;
        for (int i = bitmapHeader.height - 1; i >= 0; i--) {
            // Each read asks for a whole padded line, so the padding bytes are consumed too, and
            // rawIndex advances by scanLineSize rather than by width.
            int bytesRead = sdis.read(rawData, rawIndex, scanLineSize);
            if (bytesRead < scanLineSize) {
                throw new Exception("Scan line ended prematurely after " + bytesRead + " bytes");
            }

            if (bitmapHeader.bitsPerPixel > 8) {
                unpack(rawData, rawIndex, intData, dataIndex, bitmapHeader.width);
            }
            else {
                unpack(rawData, rawIndex, bitmapHeader.bitsPerPixel, byteData, dataIndex, bitmapHeader.width);
            }

            rawIndex += scanLineSize;
            dataIndex -= bitmapHeader.width;
        }

    }

    /**
     * Packs three source bytes per pixel into one int with alpha 0xff, placing the bytes in bits
     * 0-7, 8-15 and 16-23 (blue, green and red under the default RGB model). Example: bytes 10,
     * 20, 30 give 0xFF1E140A.
     */
    void unpack(byte[] src,
                int srcIndex,
                int[] dest,
                int destIndex,
                int length) {

        int srcOffset = srcIndex;
        int mask = 0xff;

        for (int i = 0; i < length; i++) {
            int in1 = src[srcOffset++] & mask;
            int in2 = src[srcOffset++] & mask;
            int in3 = src[srcOffset++] & mask;
            dest[destIndex] = 0xff000000;
            dest[destIndex] |= in1;
            dest[destIndex] |= in2 << 8;
            dest[destIndex] |= in3 << 16;
            destIndex++;
            // 32-bit pixels carry a fourth byte, which is not shown.
            if (bitmapHeader.bitsPerPixel == 32) {
                srcOffset++;
            }
        }
    }

    /**
     * Spreads packed palette indexes out to one byte per pixel. mask and per give the index width
     * and how many indexes each byte holds, and any depth other than 1, 4 or 8 is rejected.
     */
    void unpack(byte[] src,
                int srcIndex,
                int sourceBits,
                byte[] dest,
                int destIndex,
                int length) throws Exception {

        int srcOffset = srcIndex;

        int bits = sourceBits;
        int mask;
        int per;
        switch (bits) {
            case 1:
                mask = 0x01;
                per = 8;
                break;
            case 4:
                mask = 0x0f;
                per = 2;
                break;
            case 8:
                mask = 0xff;
                per = 1;
                break;
            default:
                throw new Exception("Unsupported bits-per-pixel value");
        }

        int val1;
        int shift;
        byte outVal;
        // Each source byte holds 'per' pixels, highest bits first
        for (int i = 0, in = destIndex; ; ) {
            val1 = src[srcOffset];
            // Each byte is read from its highest bits down. Example at 4 bits: byte 0xA3 gives
            // shift 4 and then 0, so index 10 and then index 3.
            shift = 8 - bits;
            for (int j = 0; j < per; j++) {
                outVal = (byte) (val1 >> shift);
                dest[in++] = (byte) (outVal & mask);
                // Stopping once length pixels are written means the unused low bits of a line's
                // last byte, and the padding after it, never reach dest.
                if (++i == length) {
                    return;
                }
                shift -= bits;
            }

            srcOffset++;
        }
    }

    /**
     * Prints only the first scan line's raw bytes, as signed values.
     */
    public void dumpData() {
        System.out.println("Bitmap data:");
        for (int i = 0; i < bitmapHeader.scanLineSize; i++) {
            System.out.println("rawData[" + i + "]=" + rawData[i]);
        }

    }

    public MemoryImageSource makeImageSource() {
        ColorModel cm;
        // A palette in a 24- or 32-bit bitmap is optional and does not index the pixels.
        if (palette.noOfEntries > 0 && bitmapHeader.bitsPerPixel <= 8) {
            cm = new IndexColorModel(
                    bitmapHeader.bitsPerPixel,
                    palette.noOfEntries,
                    palette.r,
                    palette.g,
                    palette.b
                    );
        }
        else {
            // Deeper pixels already carry alpha 0xff and the three color bytes in the default
            // layout.
            cm = ColorModel.getRGBdefault();
        }

        MemoryImageSource mis;
        if (bitmapHeader.bitsPerPixel > 8) {
            mis = new MemoryImageSource(
                    bitmapHeader.width,
                    bitmapHeader.height,
                    cm,
                    intData,
                    0,
                    bitmapHeader.width
            );
        }
        else {
            mis = new MemoryImageSource(
                    bitmapHeader.width,
                    bitmapHeader.height,
                    cm,
                    byteData,
                    0,
                    bitmapHeader.width
            );
        }
        return mis;
    }

}
