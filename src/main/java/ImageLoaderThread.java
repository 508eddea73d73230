/*
 * Loads a directory's image files as thumbnails on a background daemon thread and hands them to an
 * ImageSelectorCanvas. The caller passes shared Vectors for images, names, dimensions and file
 * sizes, and the replace path indexes the image Vector by a name's position, so these Vectors are
 * expected to share positions. run() first clears them and the canvas, or, when appending,
 * replaces entries whose filename is already present. A first pass counts montage files and
 * filenames with spaces for a warning dialog. A second pass loads each file through a
 * MediaTracker, falls back to Win3BMPFile decoding, scales large images down and reports progress
 * as ActionEvents to listeners, which must be added before start() to see every event.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.MemoryImageSource;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

class ImageLoaderThread extends Thread {
   /**
    * Action commands sent to listeners; a listener can compare the event's command with these to
    * tell them apart from the per-file "Loading ..." status text.
    */
   public static String DONE_STRING = "ImageLoaderThread done";
   public static String MEGAFILE_STRING = "ImageLoaderThread large file loaded";

   protected String m_directory;
   protected String[] m_childList;
   /**
    * Filenames looked up to pick the selection index passed to the canvas for each new image; -1
    * from indexOf means not selected.
    */
   protected Vector m_selectedFilenames;
   /**
    * Shared with the caller and changed here only inside synchronized(this) blocks; names,
    * dimensions and sizes are appended together for each new file.
    */
   protected Vector m_imageVector;
   protected Vector m_nameVector;
   protected Vector m_dimensionVector;
   protected Vector m_fileSizeVector;
   /**
    * Largest allowed thumbnail edge in pixels; images wider or taller than this are scaled down.
    */
   protected int m_thumbnailSize;
   /**
    * false clears all Vectors before loading; true keeps them and replaces entries whose filename
    * already exists.
    */
   protected boolean m_append;
   protected ImageSelectorCanvas m_imageCanvas;
   protected ActionListener m_actionListener;
   protected Frame m_dialogParent;

   public ImageLoaderThread(String directory, String[] childList,
         Vector selectedFilenames, Vector imageVector, Vector nameVector,
         Vector fileSizeVector, Vector dimensionVector,
         boolean append, int thumbnailSize,
         ImageSelectorCanvas imageCanvas, Frame dialogParent) {

      // Run in background.
      setDaemon(true);

      // Vectors are stored by reference, so every change made by run() is visible to the caller.
      m_selectedFilenames = selectedFilenames;
      m_directory = directory;
      m_childList = childList;
      m_imageVector = imageVector;
      m_nameVector = nameVector;
      m_dimensionVector = dimensionVector;
      m_fileSizeVector = fileSizeVector;
      m_imageCanvas = imageCanvas;
      m_thumbnailSize = thumbnailSize;
      m_append = append;
      m_dialogParent = dialogParent;
   }

   public void run() {
      if(m_append == false) { // Reload directory.
         // Flush existing images.
         for(int i=0; i<m_imageVector.size(); i++)
            ((Image) m_imageVector.elementAt(i)).flush();

         // Reset data structures.
         synchronized(this) {
            // The images were flushed above, before these elements are removed, so their pixel
            // data is released.
            m_imageVector.removeAllElements();
            m_nameVector.removeAllElements();
            m_dimensionVector.removeAllElements();
            m_fileSizeVector.removeAllElements();
            System.runFinalization();
            System.gc();
         }

         // Clear display.
         m_imageCanvas.setImageVector(m_imageVector);
      }

      // Count montage files and filenames with embedded spaces.
      int numWithSpaces = 0;
      int montageCount = 0;

      // First pass only counts; nothing is loaded here, so the status text can show the total
      // excluding montage files.
      for(int i=0; i<m_childList.length; i++) {
         boolean skipIt = false;

         if(m_childList[i].endsWith(".jpg")) {
            // Filter out montage files (name ends in "_m" + two digits + ".jpg").
            try {
               // Example: "photo_m07.jpg" gives montagePos 5, digits at 7 and 8, then ".jpg", so
               // it is skipped. Only the last "_m" is tested, and a name too short after it throws
               // StringIndexOutOfBoundsException, which the catch turns into "not a montage".
               int montagePos = m_childList[i].lastIndexOf("_m");
               if(montagePos != -1 &&
                     Character.isDigit(m_childList[i].charAt(montagePos + 2)) &&
                     Character.isDigit(m_childList[i].charAt(montagePos + 3)) &&
                     m_childList[i].charAt(montagePos + 4) == '.' &&
                     m_childList[i].charAt(montagePos + 5) == 'j' &&
                     m_childList[i].charAt(montagePos + 6) == 'p' &&
                     m_childList[i].charAt(montagePos + 7) == 'g') {
                  montageCount++;
                  skipIt = true;
               }
            }
            catch (Exception ex) { }
         }
         // Spaces are counted in every non-montage entry, including names not ending in ".jpg".
         if(skipIt == false) {
            // Check filename for embedded spaces.
            if(m_childList[i].indexOf(" ") != -1)
               numWithSpaces++;
         }
      }

      // Issue warning regarding embedded spaces.
      if(numWithSpaces > 0) {
         // Singular and plural wording is chosen from the count; the dialog is shown once, before
         // any image is loaded.
         String s = "Warning: ";

         if(numWithSpaces == 1)
            s += numWithSpaces + " of the images to be loaded contains\n" +
                 "embedded blank spaces in its filename.\n\n";
         else
            s += numWithSpaces + " of the images to be loaded contain\n" +
                 "embedded blank spaces in their filenames.\n\n";

         s += "Blank spaces in filenames can cause problems\n" +
              "in some Web browsers and VRML plugins.\n\n" +
              "The safest thing is to remove blank spaces from\n" +
              "images, prior to running 3D ImageScene. The\n" +
              "Batch Reduction module on Screen 1 has an\n" +
              "option to replace each blank space with an\n" +
              "underscore character.";

         synchronized(this) {
            new MessageDialog(m_dialogParent, s, "3D ImageScene", true);            
         }
      }
 
      // Use m_imageCanvas for image observer.
      MediaTracker tracker = new MediaTracker(m_imageCanvas);

      // Send the large-file notice only once per batch.
      boolean megafileSent = false;

      // Load/display directory contents.
      int numAlreadyLoaded = 0;

      // Repeats the first pass's montage test exactly so the files skipped here match
      // montageCount.
      for(int i=0; i<m_childList.length; i++) {
         boolean skipIt = false;

         if(m_childList[i].endsWith(".jpg")) {
            // Filter out montage files (name ends in "_m" + two digits + ".jpg").
            try {
               int montagePos = m_childList[i].lastIndexOf("_m");
               if(montagePos != -1 && 
                     Character.isDigit(m_childList[i].charAt(montagePos + 2)) &&
                     Character.isDigit(m_childList[i].charAt(montagePos + 3)) &&
                     m_childList[i].charAt(montagePos + 4) == '.' &&
                     m_childList[i].charAt(montagePos + 5) == 'j' &&
                     m_childList[i].charAt(montagePos + 6) == 'p' &&
                     m_childList[i].charAt(montagePos + 7) == 'g')
                  skipIt = true;
            }
            catch (Exception ex) { }
         }

         if(skipIt == false) {
            // Notify status bar.
            if(m_actionListener != null) {
               String s;

               // Example: 10 entries with 2 montages gives "Loading 1 of 8 images. Ignoring 2
               // montage file(s)."
               if(montageCount == 0)
                  s = "Loading " + (numAlreadyLoaded + 1) + " of " +
                        m_childList.length + " images.";
               else
                  s = "Loading " + (numAlreadyLoaded + 1) + " of " +
                        (m_childList.length - montageCount) +
                        " images. Ignoring " + montageCount +
                        " montage file(s).";

               m_actionListener.actionPerformed(
                  new ActionEvent(this, ActionEvent.ACTION_FIRST, s));
            }

            // Counted before the file checks, so directories and unreadable files still advance
            // the "Loading N of M" number.
            numAlreadyLoaded++;

            // Load file.
            File f = new File(m_directory, m_childList[i]);
            if(f.isFile()) {
               // The trimmed name is used for loading and as the key in the name Vector, while f
               // (untrimmed) supplies the file length.
               String filename = f.getName().trim();
               File g = new File(m_directory + File.separator + filename);

               try {
                  // canRead can throw SecurityException, which the outer catch swallows, skipping
                  // the file.
                  if(g.canRead()) {
                     // Get image from file location.
                     Image image = m_imageCanvas.getToolkit().getImage(
                        m_directory + File.separator + filename);

                     tracker.addImage(image, 0);
                     try {
                        // Blocks until the image finishes loading or fails; removing it afterwards
                        // keeps the tracker from accumulating finished images.
                        tracker.waitForID(0);
                        tracker.removeImage(image, 0);

                        // The toolkit could not decode it; try reading it as a BMP.
                        if(image.getWidth(null) == -1) {
                           // Reads the file as a BMP via SwappedDataInputStream; the finally
                           // closes both streams even when read throws, and that exception then
                           // skips the file through the catch below.
                           Win3BMPFile bmpFile = new Win3BMPFile();
                           FileInputStream fis = 
                              new FileInputStream(m_directory + File.separator +
                                                  filename);
                           SwappedDataInputStream sdis = 
                              new SwappedDataInputStream(fis);
                           try {
                              bmpFile.read(sdis);
                           } finally {
                              sdis.close();
                              fis.close();
                           }

                           MemoryImageSource misi = bmpFile.makeImageSource();
                           image = Toolkit.getDefaultToolkit().createImage(misi);
                        }

                        // Append status?
                        int index = -1;
                        // index stays -1 when not appending, so every file becomes a new entry in
                        // that mode.
                        if(m_append)
                           index = m_nameVector.indexOf(filename);

                        int originalHeight = image.getHeight(null);
                        int originalWidth = image.getWidth(null);

                        // Scale down.
                        if(originalHeight > m_thumbnailSize || 
                              originalWidth > m_thumbnailSize) {
                              // Divides by the larger ratio so the longer edge becomes
                              // m_thumbnailSize. Example: size 100, image 400x200 gives ratios 2
                              // and 4, factor 0.25, thumbnail 100x50.
                              double scaleFactor = 1.0 /
                                 Math.max((double)originalHeight / m_thumbnailSize, 
                                          (double)originalWidth / m_thumbnailSize);
                           int smallWidth = (int) (scaleFactor * originalWidth);
                           int smallHeight = (int) (scaleFactor * originalHeight);
                           // Safety nets.
                           if(smallWidth < 1) smallWidth = 1;
                           if(smallHeight < 1) smallHeight = 1;
                           Image smallImage = image.getScaledInstance(smallWidth, 
                              smallHeight, Image.SCALE_DEFAULT);

                           // Schedule scaling.
                           tracker.addImage(smallImage, 1);
                           try { 
                              tracker.waitForID(1);  

                              // Wait until the image is done scaling,
                              // then reference it instead of the large one.
                              tracker.removeImage(smallImage, 1);
                           } catch (Exception exx) { }

                           // Announce that a large image was loaded.
                           if(m_actionListener != null &&
                                 (originalHeight * originalWidth) > 500000 && // 0.5 megapixel. 
                                 megafileSent == false) {
                              m_actionListener.actionPerformed(
                                 new ActionEvent(this, ActionEvent.ACTION_FIRST, 
                                                 MEGAFILE_STRING));
                              megafileSent = true;
                           }

                           // Frees the original's pixel data; from here on the scaled copy is what
                           // gets stored and displayed.
                           image.flush(); // Discard unscaled version.
                           image = smallImage;
                        }
                        
                        // Add image, filename and dimensions to the canvas.
                        synchronized(this) {
                           // The stored Dimension is the original size before scaling; the file
                           // size is cast from long to int, and -1 is stored if reading it throws.
                           if(index == -1) { // New entry.
                              m_nameVector.addElement(filename);
                              m_dimensionVector.addElement(new Dimension(
                                 originalWidth, originalHeight));
                              try { 
                                 m_fileSizeVector.addElement(new Integer(
                                    (int)f.length())); 
                              }
                              catch (Exception ex1) { 
                                 m_fileSizeVector.addElement(
                                    new Integer(-1)); 
                              }
                              int selectedIndex = 
                                 m_selectedFilenames.indexOf(filename);
                              m_imageCanvas.addImage(image, selectedIndex);
                           }
                           else { // Existing entry: replace it.
                              m_dimensionVector.setElementAt(
                                 new Dimension(originalWidth, originalHeight), 
                                 index);
                              try { 
                                 m_fileSizeVector.setElementAt(
                                    new Integer((int)f.length()), index); 
                              }
                              catch (Exception ex1) { 
                                 m_fileSizeVector.setElementAt(
                                    new Integer(-1), index); 
                              }

                              // Replace selected entry too.
                              Vector selectedImageVector = 
                                 (Vector) m_imageCanvas.getRawSelectedVector().clone();
                              int selectedIndex = 
                                 selectedImageVector.indexOf(
                                    m_imageVector.elementAt(index));
                              if(selectedIndex != -1)
                                 selectedImageVector.setElementAt(image, 
                                                                  selectedIndex);

                              // Replace image.
                              m_imageVector.setElementAt(image, index);

                              m_imageCanvas.setImageVector(m_imageVector);
                              m_imageCanvas.setSelectedVector(selectedImageVector);
                           }
                        }
                     } catch (Exception exc) { }
                  }
               } catch (SecurityException exx) { }
            }

            // Force garbage collection.
            synchronized(this) {
               // Runs after each file, loaded or not, to release memory from flushed images
               // between loads.
               System.runFinalization();
               System.gc();
            }

            // Gives other threads, such as the one painting the canvas, a chance to run between
            // files.
            Thread.yield();
         }
      }

      // Announce completion.
      if(m_actionListener != null) {
         // Sent after the loop whether or not any file loaded.
         m_actionListener.actionPerformed(
            new ActionEvent(this, ActionEvent.ACTION_FIRST, DONE_STRING));
      }
   }

   public void addActionListener(ActionListener l) {
      // AWTEventMulticaster chains listeners into one; remove returns null once the last one is
      // removed, which is why run() checks for null.
      m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
   }
   public void removeActionListener(ActionListener l) {
      m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
   }

   public void setSelectedFilenameVector(Vector selectedFilenames) {
      // Only files added after this call use the new Vector for their selection index.
      m_selectedFilenames = selectedFilenames;
   }
}
