import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Reads the pictures that the program keeps in its own jar file.
 */
class JarExtractor {

  private JarExtractor() {}

  /**
   * Returns the bytes of the entry name in the jar jarPath, or null when the jar or the entry
   * can't be read.
   */
  public static byte[] getResource(String jarPath, String name) {
    try {
      // The jar is opened on every call; finally closes it even when reading fails.
      ZipFile jar = new ZipFile(jarPath);
      try {
        ZipEntry entry = jar.getEntry(name);
        // A missing entry gives null, just as an unreadable jar does.
        if (entry == null) return null;
        InputStream in = jar.getInputStream(entry);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) out.write(buffer, 0, count);
        in.close();
        return out.toByteArray();
      } finally {
        jar.close();
      }
    } catch (IOException e) {
      return null;
    }
  }

  /**
   * Replaces any file named filename; throws when the entry can't be read.
   */
  public static void writeResourceToFile(String jarPath, String name, String filename) throws IOException {
    byte[] data = getResource(jarPath, name);
    if (data == null) throw new IOException(name + " not found in " + jarPath);
    FileOutputStream out = new FileOutputStream(filename);
    out.write(data);
    out.close();
  }
}
