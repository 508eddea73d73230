import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

class FileCopier {

  private FileCopier() {}

  /**
   Copies the file from one specified String location/path 
   to the destination provided as another String location/path 
   argument that represents the filesystem.
   */
  public static void copyFile(String sourcePath, String destPath) 
    throws IOException, FileNotFoundException {
      FileInputStream fin = new FileInputStream(sourcePath);
      FileOutputStream fout;
      try {
        fout = new FileOutputStream(destPath);
      } catch (IOException e) {
        fin.close();
        throw e;
      }
      // This call already closes both streams, so the closes below have no further effect.
      copyFile(fin, fout);
      fin.close();
      fout.close();
    }

  public static void copyFile(File source, File dest) 
    throws IOException, FileNotFoundException {
      FileInputStream fin = new FileInputStream(source);
      FileOutputStream fout;
      try {
        fout = new FileOutputStream(dest);
      } catch (IOException e) {
        fin.close();
        throw e;
      }
      copyFile(fin, fout);
      fin.close();
      fout.close();
    }

  /**
   * Both streams are closed here, so callers must not use them again.
   */
  public static void copyFile(FileInputStream fin, FileOutputStream fout) 
    throws IOException {
      BufferedInputStream in = new BufferedInputStream(fin);
      BufferedOutputStream out = new BufferedOutputStream(fout);
      // Reads byte by byte; the buffered streams keep this from becoming one system call per byte.
      try {
        int b = in.read();
        while (b != -1) {
          out.write(b);
          b = in.read();
        }
        out.flush();
      } finally {
        fout.close();
        fin.close();
      }
      out.close();
      in.close();
    }
} // end class
