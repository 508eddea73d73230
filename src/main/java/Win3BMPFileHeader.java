/*
 * Reads and prints the fixed header that opens the bitmap file; its main use is bitmapOffset, the
 * stream position where the pixel data starts.
 */
import java.io.IOException;

class Win3BMPFileHeader {

    short fileType = 0x4d42;
    int fileSize;
    short reserved1;
    short reserved2;
    int bitmapOffset;

    public Win3BMPFileHeader() {
    }

    public void dump() {
        System.out.println("File header:");
        System.out.println("  fileType=" + fileType + " (should be " + 0x4d42 + ")");
        System.out.println("  fileSize=" + fileSize);
        System.out.println("  reserved1=" + reserved1);
        System.out.println("  reserved2=" + reserved2);
        System.out.println("  bitmapOffset=" + bitmapOffset);
    }

    public void read(SwappedDataInputStream sdis) throws IOException, Exception {
        // The type is read and checked before any other field, so a stream with a different
        // signature fails here without reading further.
        fileType = sdis.readShort();
        if (fileType != 0x4d42) {
            throw new Exception("Not a Win 3 BMP file");
        }
        fileSize = sdis.readInt();
        reserved1 = sdis.readShort();
        reserved2 = sdis.readShort();
        bitmapOffset = sdis.readInt();
    }
}
