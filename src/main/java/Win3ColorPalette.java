/*
 * Holds the bitmap's color table, sized from the header's actualColorsUsed, both as entry objects
 * and as separate red, green and blue byte arrays for IndexColorModel.
 */
import java.io.IOException;
import java.io.InputStream;

class Win3ColorPalette {

    Win3ColorPaletteEntry[] paletteEntries;
    int noOfEntries;

    byte[] r;
    byte[] g;
    byte[] b;

    public Win3ColorPalette(Win3BitmapHeader header) {
        noOfEntries = header.actualColorsUsed;
        paletteEntries = new Win3ColorPaletteEntry[noOfEntries];
        r = new byte[noOfEntries];
        g = new byte[noOfEntries];
        b = new byte[noOfEntries];
    }

    public void dump() {
        System.out.println("Palette:");
        for (int i = 0; i < noOfEntries; i++) {
            System.out.println("  " + i + ":");
            paletteEntries[i].dump();
        }
    }

    public void read(InputStream is) throws IOException, Exception {
        if (noOfEntries > 0) {
            // Entries are read in file order and each one's channels are copied to the same index,
            // so index i of r, g and b is palette color i; a zero count reads nothing.
            for (int i = 0; i < noOfEntries; i++) {
                paletteEntries[i] = new Win3ColorPaletteEntry();
                paletteEntries[i].read(is);
                r[i] = paletteEntries[i].red;
                g[i] = paletteEntries[i].green;
                b[i] = paletteEntries[i].blue;
            }
        }

    }

}
