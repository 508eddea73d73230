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
      // The source is closed too when the destination cannot be opened.
      try (FileInputStream fin = new FileInputStream(sourcePath);
           FileOutputStream fout = new FileOutputStream(destPath)) {
        copyFile(fin, fout);
      }
    }

  public static void copyFile(File source, File dest) 
    throws IOException, FileNotFoundException {
      copyFile(source.getPath(), dest.getPath());
    }

  /**
   * Both streams are closed here, so callers must not use them again.
   */
  public static void copyFile(FileInputStream fin, FileOutputStream fout) 
    throws IOException {
      // Reads byte by byte; the buffered streams keep this from becoming one system call per byte.
      // They are closed, with the streams under them, whether or not the copy succeeds.
      try (BufferedInputStream in = new BufferedInputStream(fin);
           BufferedOutputStream out = new BufferedOutputStream(fout)) {
        int b = in.read();
        while (b != -1) {
          out.write(b);
          b = in.read();
        }
        out.flush();
      }
    }
} // end class
