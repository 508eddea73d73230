/*
 * Reads one four-byte palette entry, stored as blue, green, red and a reserved byte; reading the
 * reserved byte keeps the next entry aligned.
 */
import java.io.IOException;
import java.io.InputStream;

class Win3ColorPaletteEntry {

    byte blue;
    byte green;
    byte red;
    byte reserved;

    String es = "Premature end of color palette entry";

    public void read(InputStream is) throws IOException, Exception {
        int val;

        // Each byte is checked for -1 on its own, so a stream that ends mid-entry throws. The byte
        // cast stores values 128-255 as negatives, and dump prints them that way.
        if ((val = is.read()) == -1) {
            throw new Exception(es);
        }
        else {
            blue = (byte) val;
        }

        if ((val = is.read()) == -1) {
            throw new Exception(es);
        }
        else {
            green = (byte) val;
        }

        if ((val = is.read()) == -1) {
            throw new Exception(es);
        }
        else {
            red = (byte) val;
        }

        if ((val = is.read()) == -1) {
            throw new Exception(es);
        }
        else {
            reserved = (byte) val;
        }

    }

    public void dump() {
        System.out.println("  blue=" + blue);
        System.out.println("  green=" + green);
        System.out.println("  red=" + red);
    }
}
