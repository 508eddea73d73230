/*
 * Starts the program: reads an optional use count and registration name from the command line,
 * shows a splash image read from the jar, builds the main ImageSceneFrame, centers and shows it,
 * then disposes the splash. The splash and icon are loaded from the jar located on the class path
 * through JarExtractor.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.image.MemoryImageSource;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.StringTokenizer;

class ImageScene {
   public static void main(String[] s) {
      int temp_useCount = 0;
      if(s.length >= 1) {
         try {
            // A non-numeric first argument leaves the use count at 0.
            int usesUsed = Integer.parseInt(s[0]);
            temp_useCount = usesUsed;
         } catch (NumberFormatException ex) { }
      }

      String temp_regName = null;
      if(s.length >= 2) {
         temp_regName = s[1];
      }

      // Splash screen is created from within start().
      start(temp_useCount, temp_regName);
   }

   public static void start(int temp_useCount, String temp_regName) {

      int initialWidth = 640;
      int initialHeight = 480;

      // If the class path mentions this name, it is replaced by the full class path entry
      // containing it, the last match winning; e.g. "lib/x.jar:dist/ImageScene.jar" gives
      // "dist/ImageScene.jar".
      String jarPathAndName = "ImageScene.jar";
      String classpath = System.getProperty("java.class.path");
      if(classpath.indexOf(jarPathAndName) != -1) {
         StringTokenizer tok = new StringTokenizer(classpath, File.pathSeparator);
         while(tok.hasMoreTokens()) {
            try {
               String nextToken = tok.nextToken();
               if(nextToken.indexOf(jarPathAndName) != -1)
                  jarPathAndName = nextToken;
            } catch (Exception ex) { }
         }
      }

      Toolkit tk = Toolkit.getDefaultToolkit();

      // Get splash screen.
      Image splashImage = null;
      // .BMP.
      Win3BMPFile bmpFile = new Win3BMPFile();
      // If the splash resource is missing or fails to decode, splashImage stays null and the
      // splash window is still created with it.
      try {
         InputStream fis = new ByteArrayInputStream(
            JarExtractor.getResource(jarPathAndName, "splash.bmp"));
         bmpFile.read(fis);
         fis.close();
         MemoryImageSource misi = bmpFile.makeImageSource();
         splashImage = tk.createImage(misi);
      } catch (Exception ex) { }

      final SplashWindow swin = new SplashWindow(new Frame(), splashImage);
      swin.setVisible(true);
      swin.toFront();

      // Now set up the main multi-screen workspace.
      ImageSceneFrame frame = new ImageSceneFrame("3D ImageScene", 
                                                  jarPathAndName);

      // Fill in registration info.
      RegInfo regInfo = new RegInfo();
      // A use count equal to -9750 sets the registered flag; whatever the value, it is also stored
      // as useCount.
      if(temp_useCount == -9750) {
         regInfo.registered = true;
      }
      regInfo.useCount = temp_useCount;
      if(temp_regName != null)
         regInfo.username = temp_regName;
      frame.setRegistered(regInfo);

      Image kitIcon = tk.createImage(
         JarExtractor.getResource(jarPathAndName, "is1icon32.gif"));
      frame.setIconImage(kitIcon);
      frame.setBigIcon(kitIcon);

      frame.setSplashImage(splashImage);

      Dimension screenDim = tk.getScreenSize();
      // Centers a 640x480 window; e.g. a 1280x1024 screen gives x 320 and y 272.
      frame.setBounds(screenDim.width / 2 - initialWidth / 2, 
                      screenDim.height / 2 - initialHeight / 2, 
                      initialWidth, initialHeight);

      // The splash is hidden before the main frame is shown and disposed only after it is in
      // front.
      swin.setVisible(false);

      // Show main workspace.
      frame.setVisible(true);
      frame.toFront();

      // Now terminate the splash screen.
      swin.dispose();
   }
}
