/*
 * Shows a grid of scene thumbnails in an AWT panel. The user can pick a shared border color, open
 * an image editor on the selected thumbnail, set its link URL and description, and reorder
 * thumbnails by dragging. Scene state lives in m_sceneData, whose thumbnailAttributesVector is
 * indexed the same way as m_imageVector, the Images handed to the canvas, and as the canvas
 * selection. setImageSceneData drops cached thumbnails that no longer match the new settings, then
 * starts LoadImagesThread to rebuild and reload them; EditImageThread rewrites one thumbnail. Both
 * worker threads disable the parent frame while they run and re-enable it when done.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.Vector;

public class ImageArrangerPanel extends Panel implements ActionListener
   {
   /**
    * Owner window; it is the parent of every dialog and is disabled during background loads and
    * edits.
    */
   protected Frame m_parentFrame;
   protected ImageArrangerCanvas m_imageArrangerCanvas;
   protected Button m_editButton;
   protected Button m_urlButton;
   protected Button m_borderColorButton;
   protected ColorSelectorDialog m_colorSelector;
   /**
    * Current scene, null until setImageSceneData or getImageSceneData creates it; its attribute
    * list index matches the canvas selection and m_imageVector.
    */
   protected ImageSceneData m_sceneData;

   /**
    * Supplies the jpegQuality setting and the shared custom color palette, which is written back
    * to file after each use of the color dialog.
    */
   protected ImageSceneProperties m_applicationProps;

   /**
    * Images given to the canvas, one per loaded thumbnail in list order; LoadImagesThread refills
    * it and EditImageThread replaces single entries in place.
    */
   protected Vector  m_imageVector = new Vector();
   /**
    * Created lazily by either worker thread on first need and then kept.
    */
   protected TVImageEdit m_imageEditor;
   protected AttributesDialog m_attributesDialog;

   protected String m_jarFilename;
   /**
    * The path ends with a separator so temp file names can be appended directly, as
    * blankImagesAndDeleteTempFiles does.
    */
   protected String m_tempDirname =
      System.getProperty("java.home") + File.separator + "ImageScene" +
      File.separator + "tmp" + File.separator;

   ImageArrangerPanel(Frame  parentFrame, String jarFilename, ImageSceneProperties applicationProps)
      {
      m_parentFrame = parentFrame;
      m_applicationProps = applicationProps;
      m_jarFilename = jarFilename;

      // The color chooser row goes North, the thumbnail canvas in the center, and the edit and URL
      // buttons South.
      this.setLayout(new BorderLayout());
      Panel p = new Panel();
      p.add(new Label("Border/Matte Color:"));
      // The blank label only gives the button its width; its background color shows the current
      // border color and is what getImageSceneData reads back.
      m_borderColorButton = new Button("          ");
      m_borderColorButton.addActionListener(this);
      // One ToolTip object is reused for the later buttons through registerComponent; exceptions
      // there are ignored so the buttons are still added.
      ToolTip tt = new ToolTip(m_borderColorButton, "Set the border color for all images");
      p.add(m_borderColorButton);
      this.add("North", p);

      // The panel listens to the canvas, and actionPerformed decodes its "Select", "Double Click"
      // and "Swap" commands.
      m_imageArrangerCanvas = new ImageArrangerCanvas(parentFrame);
      m_imageArrangerCanvas.addActionListener(this);
      m_imageArrangerCanvas.setBackground( Color.white );
      this.add("Center", m_imageArrangerCanvas);

      p = new Panel();
      m_editButton = new Button("Edit the Selected Thumbnail...");
      m_editButton.addActionListener(this);
      try { tt.registerComponent(m_editButton,"Resize/process the selected thumbnail with ASquareImage"); }
      catch (Exception e) { }
      p.add(m_editButton);
      m_urlButton = new Button("Change URL/Description...");
      m_urlButton.addActionListener(this);
      try { tt.registerComponent(m_urlButton,"Define URL and description for selected thumbnail"); }
      catch (Exception e) { }
      p.add(m_urlButton);
      this.add("South", p);

      // A SecurityException from mkdir only shows a warning, and construction continues.
      File f = new File(m_tempDirname);
  	   if (f.exists() == false)
  	      {
  	      try
  	         {
            f.mkdir();
  	         }
         catch(SecurityException e)
            {
  	         new MessageDialog(m_parentFrame, "Warning: Could not create directory for temporary files:\n" + m_tempDirname, "Error",true);
  	         }
  	      }
      }

   /***************************************************************************
    *
    * Listen for events on the image thumbnails and the color selector
    *
    */
   public void actionPerformed(ActionEvent evt)
      {
      // Events are dispatched by comparing the source object with the three buttons, the
      // attributes dialog and the canvas.
      Object src =  evt.getSource();
      if (src == m_borderColorButton) // The Image thumbnail border color selector button was clicked
         {
         if (m_colorSelector == null)
            {
            // The color dialog is built once and reused; custom colors are loaded from the
            // properties only when it is created.
            m_colorSelector = new ColorSelectorDialog(m_parentFrame, true);
            m_colorSelector.setShareCustomColors(true);
            m_colorSelector.setCustomColors(m_applicationProps.getCustomColorArray());
            }
         // The button's current color is preselected; the result is read right after show(), so
         // this code relies on show() returning only when the dialog closes.
         m_colorSelector.selectColor(((Button) src).getBackground());
         m_colorSelector.show();

         // Custom colors are saved before the null check, so they persist even when no color is
         // chosen.
         m_applicationProps.saveCustomColors(m_colorSelector.getCustomColors());
         m_applicationProps.saveToFile();
         Color c = m_colorSelector.getSelectedColor();

         if (c != null)
            {
            Color oldC = ((Button) src).getBackground();
            ((Button) src).setBackground(c);

            // An unchanged color returns here so it does not trigger a full reload of every
            // thumbnail.
            if (oldC.equals(c)) return; // No change
            // Changes go to a clone so setImageSceneData can compare the new border color with the
            // still-unchanged m_sceneData; editing m_sceneData directly would hide the difference
            // and no thumbnail would be rebuilt.
            ImageSceneData sceneData = (ImageSceneData) m_sceneData.clone();
            sceneData.borderColor = c;
            setImageSceneData(sceneData);
            }
         }
      else if (src == m_editButton)
         {
         // A negative index means nothing is selected.
         int inx = m_imageArrangerCanvas.getSelectedIndex();
         if (inx < 0)
            {
            new  MessageDialog(m_parentFrame, "No image is selected", " ", true);
            return;
            }
         // The frame is disabled here on the event thread before the editor starts;
         // EditImageThread enables it again when it finishes.
         m_parentFrame.setEnabled(false);
         new EditImageThread(this, inx).start();
         }
      else if (src == m_urlButton)
         {
         editFaceAttributesOfSelected();
         }
      else if  (src == m_attributesDialog)
         {
         try
            {
            // Copies the dialog's URL and description into the selected entry; any failure, such
            // as no selection, is ignored.
            int inx = m_imageArrangerCanvas.getSelectedIndex();
            ThumbnailAttributes  attr = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(inx);
            attr.linkURL = m_attributesDialog.getURL();
            attr.linkDescription = m_attributesDialog.getDescription();
            }
         catch (Exception e)
            {
            }
         }
      else if (src == m_imageArrangerCanvas)
         {
         String ac = evt.getActionCommand();
         if (ac.startsWith("Select"))
            {
            // A selection change refreshes the attributes dialog only if it has already been
            // opened.
            if (m_attributesDialog != null)
               {
               int inx = m_imageArrangerCanvas.getSelectedIndex();
               if (inx == -1)
                  {
                  // With no selection the URL and description fields are disabled, not cleared.
                  m_attributesDialog.setURLAndDescComponentsEnabled(false);
                  }
               else
                  {
                  try
                     {
                     ThumbnailAttributes  attr = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(inx);
                     m_attributesDialog.setURL(attr.linkURL);
                     m_attributesDialog.setDescription(attr.linkDescription);
                     m_attributesDialog.setThumbnailImage(attr.thumbnailImage);
                     m_attributesDialog.setURLAndDescComponentsEnabled(true);
                     }
                  catch (Exception e)
                     {
                     // When the selected index has no attributes entry, the dialog is blanked and
                     // disabled.
                     m_attributesDialog.setURL("");
                     m_attributesDialog.setDescription("");
                     m_attributesDialog.setThumbnailImage(null);
                     m_attributesDialog.setURLAndDescComponentsEnabled(false);
                     }
                  }
               }
            }
         else if (ac.startsWith("Double Click"))
            {
            // A double click opens the editor of the selected image; with none selected it does
            // nothing.
            if (m_imageArrangerCanvas.getSelectedIndex() < 0) return;
            // This takes the same path as the edit button, with the frame disabled before the
            // thread starts.
            m_parentFrame.setEnabled(false);
            int inx = m_imageArrangerCanvas.getSelectedIndex();
            new EditImageThread(this, inx).start();
            }
         else if (ac.startsWith("Swap"))
            {
            try
               {
               // The command has the form "Swap drag,drop": the text between the first space and
               // the comma is the drag index, and the rest is the drop index. For "Swap 2,5"
               // dragInx is 2 and dropInx is 5.
               int dragInx  = Integer.parseInt(ac.substring(ac.indexOf(" ") + 1, ac.indexOf(",")));
               int dropInx  = Integer.parseInt(ac.substring(ac.indexOf(",") + 1));
               int maxInx = Math.max(dragInx, dropInx);
               // If either index is past the end, the list is grown with null entries to cover it;
               // for example, size 3 with maxInx 5 becomes size 6.
               if (m_sceneData.thumbnailAttributesVector.size() <= maxInx) m_sceneData.thumbnailAttributesVector.setSize(maxInx + 1);
               // Swapping the two attribute entries keeps the scene order in line with the
               // thumbnail order the canvas reported.
               ThumbnailAttributes tmp = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(dragInx);
               m_sceneData.thumbnailAttributesVector.setElementAt(m_sceneData.thumbnailAttributesVector.elementAt(dropInx), dragInx);
               m_sceneData.thumbnailAttributesVector.setElementAt(tmp, dropInx);
               }
            catch (Exception e)
               {
               // Any parse or index failure can leave the lists out of step with the canvas, which
               // is why the message tells the user to restart.
               new  MessageDialog(m_parentFrame, "An error occurred swapping the position of two images.\n\nExit the program and restart.", "3D ImageScene",true);
               }
            }
         }
      }

   /**
    * Decides whether saved edit params describe a matted image by reading the text between "-z"
    * and "-s" as the zoom factor. For "-z 90 -s 128" the value 90 is above 80, so the result is
    * true; 80 or less gives false. The string must contain "-z" before "-s", because only
    * NumberFormatException is caught.
    */
   protected boolean editIsMatted(String editParams)
      {
      String  s = editParams;
      int inx = s.indexOf("-z") + 2 ;
      int inx2 = s.indexOf("-s");
      s = s.substring(inx, inx2).trim();
      try
         {
         int i = Integer.parseInt(s);
         if (i > 80) return true;  // Zoom factor above 80 is treated as matted
         return false;
         }
      catch (NumberFormatException e)
         {
         }
      return true;  // Unparsable zoom factor defaults to matted so the border color is applied
      }
   /***************************************************************************
    *
    * Set the data for the ImageScene. Only fill the existing previous vector if there has
    * been a change to the image or the face dimension. If just the url or description has changed
    * then leave the vector of images alone.
    *
    */
   public void setImageSceneData(ImageSceneData vData)
      {
      // On the first call an empty scene is created, so the new data is compared against its
      // defaults.
      if (m_sceneData == null) m_sceneData = new ImageSceneData();
      ThumbnailAttributes  v, newAttr;

      // First pass: for each old thumbnail whose temp file name appears nowhere in the new data,
      // the file is deleted and the image released. Matching is by thumbnailFilename only, so any
      // entry the new data still names keeps its file.
      for (int i=0; i<m_sceneData.thumbnailAttributesVector.size(); i++)  // Delete the old temp image files if no longer used
         {
         boolean found = false;
         v = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(i);
         for (int j=0; j<vData.thumbnailAttributesVector.size(); j++)
            {
            newAttr = (ThumbnailAttributes) vData.thumbnailAttributesVector.elementAt(j);
            if (v.thumbnailFilename.equals(newAttr.thumbnailFilename))
               {
               found = true;
               }
            }
         if (found == false)
            {
            try
               {
               new File(v.thumbnailFilename).delete();
               }
  	      catch(Exception e) { }
            // The name is blanked so this old entry no longer points at a deleted file.
            v.thumbnailFilename = "";
            if (v.thumbnailImage != null) v.thumbnailImage.flush();
            v.thumbnailImage = null;
            }
         }

      // Second pass: for each new entry, decide whether its cached thumbnail is still valid. Each
      // entry cleared here has a null image and is rebuilt by LoadImagesThread.
      for (int i=0; i<vData.thumbnailAttributesVector.size(); i++)
         {
         newAttr = (ThumbnailAttributes) vData.thumbnailAttributesVector.elementAt(i);

         // A thumbnail is discarded when the scene size changed, or the autofit mode changed and
         // the image has no edits, or the border color changed and the image either is an unedited
         // MATTE autofit with a non-square original or has edits that editIsMatted reports as
         // matted. Example: on a color change, an unedited 640x480 original in MATTE mode is
         // rebuilt, while a 500x500 one is kept because width equals height.
         if ((vData.sceneSize != m_sceneData.sceneSize)     // Discard auto fit thumbnails if no longer valid
            || ((! vData.autofit.equals(m_sceneData.autofit))
                  && (newAttr.editParams == null || newAttr.editParams.trim().length() < 1))
            || ((! vData.borderColor.equals(m_sceneData.borderColor))
                  && ((vData.autofit.equals(ImageSceneData.MATTE)
                        && (newAttr.editParams == null || newAttr.editParams.trim().length() < 1)
                        && newAttr.originalFileDimension.width != newAttr.originalFileDimension.height)
                     || ((newAttr.editParams != null && newAttr.editParams.trim().length () > 0)
                        && editIsMatted(newAttr.editParams))))
            )
            {
            try
               {
               new File(newAttr.thumbnailFilename).delete();
               }
            catch(Exception e) { }
            newAttr.thumbnailFilename = "";
            if (newAttr.thumbnailImage != null) newAttr.thumbnailImage.flush();
            newAttr.thumbnailImage = null;
            }

         // Third pass: if the same original file name appears in the old data with a different
         // recorded size, the cached thumbnail is dropped as well.
         for (int j=0; j<m_sceneData.thumbnailAttributesVector.size(); j++) // Match the original file with old attributes vector.
            {
            v = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(j);
            if (v.originalFilename.equals(newAttr.originalFilename))
               {
               if (! v.originalFileDimension.equals(newAttr.originalFileDimension))
                  {
                  try
                     {
                     new File(newAttr.thumbnailFilename).delete();
                     }
                  catch(Exception e) { }
                  newAttr.thumbnailFilename = "";
                  if (newAttr.thumbnailImage != null) newAttr.thumbnailImage.flush();
                  newAttr.thumbnailImage = null;
                  }
               }
            }
         }


      // m_sceneData is replaced by a clone of vData; the load thread and all later calls read only
      // m_sceneData.
      m_sceneData = (ImageSceneData) vData.clone();
      m_borderColorButton.setBackground(m_sceneData.borderColor);// The Image thumbnail border color selector button;
      m_imageArrangerCanvas.setMaxFaceSize(m_sceneData.sceneSize);
      // Small scenes allow up to 32 thumbnails on the canvas; any other size allows 16.
      if (m_sceneData.sceneSize == ImageSceneData.SMALLSIZE)
         {
         m_imageArrangerCanvas.setMaxImageCnt(32);
         }
      else
         {
         m_imageArrangerCanvas.setMaxImageCnt(16);
         }

      // Input stays disabled until LoadImagesThread enables the frame at the end of its run.
      m_parentFrame.setEnabled(false);
                                                  // Disable all input until load completes
      m_imageArrangerCanvas.setImageVector(new Vector());// Clear the graphics, erase the old images
      new LoadImagesThread(this, true).start();   // Restore and load
      }

   /**
    * The border color is read back from the button background, which holds the last chosen color.
    * A clone is returned so a caller can change it and pass it to setImageSceneData, which needs
    * the current state left untouched to detect what differs.
    */
   public ImageSceneData getImageSceneData()
      {
      if (m_sceneData == null) m_sceneData = new ImageSceneData();
      m_sceneData.borderColor = m_borderColorButton.getBackground();
      return  (ImageSceneData) m_sceneData.clone();
      }

   static class LoadImagesThread extends Thread
      {
      private ImageArrangerPanel owner;
      protected boolean m_showDialog;

      /**
       * A daemon thread does not keep the JVM running at exit; it reads and changes the owner's
       * fields directly.
       */
      public LoadImagesThread(ImageArrangerPanel owner, boolean showDialog)
         {
         this.owner = owner;
         setDaemon(true);
         m_showDialog = showDialog;
         }

      public void run()
         {
         MessageDialog md = null;
         int needToRestore=0;
         // This count only decides whether to show the progress dialog; restoreAndLoad itself
         // decides per entry whether to rebuild.
         for (int i=0; i<owner.m_sceneData.thumbnailAttributesVector.size(); i++) // Count the number of images that need the auto fit resize restored.
            {
            ThumbnailAttributes attr = (ThumbnailAttributes) owner.m_sceneData.thumbnailAttributesVector.elementAt(i);
            if (attr.thumbnailImage == null) needToRestore +=1;
            }
         if (m_showDialog && needToRestore > 0)
            {
            md  = new MessageDialog(owner.m_parentFrame, " Restoring image edits or doing auto fit resize on images", "Image Processing", false, false, false);
            owner.m_parentFrame.setCursor(new Cursor(Cursor.WAIT_CURSOR)); // Disable all input until load completes and in thread
            owner.m_parentFrame.setEnabled(false);
            md.setVisible(true);
            }

         // m_imageVector is rebuilt from empty, so each image's index matches its attribute index
         // as loading proceeds.
         owner.m_imageVector.removeAllElements();
         String errMsg = null;
         Toolkit tk =  owner.m_parentFrame.getToolkit();
         int i = 0;
         // A while loop is used because i does not advance after a failed entry is removed; the
         // next entry shifts into position i.
         while (i < owner.m_sceneData.thumbnailAttributesVector.size())
            {
            errMsg = restoreAndLoad(i);
            if (errMsg != null)
               {
               // On a failure the user chooses between Continue, which drops only this entry, and
               // Abort, which drops it and every later entry. With 5 entries and a failure at
               // index 2, Continue leaves 4 entries and keeps loading; Abort cuts the list to 2.
               QuestionDialog qd = new QuestionDialog(owner.m_parentFrame,
                  errMsg + "\nClick 'Continue' to continue loading remaining thumbnails, or click 'Abort' to abort loading the thumbnails",
                  "3D ImageScene", true);
               qd.setYesButtonLabel("Continue");
               qd.setNoButtonLabel(" Abort ");
               qd.setVisible(true);

               // The canvas is refreshed with the images loaded so far before the attribute list
               // changes.
               owner.m_imageArrangerCanvas.setImageVector(owner.m_imageVector);
               if (qd.getResponse())
                  {
                  ThumbnailAttributes attr = (ThumbnailAttributes) owner.m_sceneData.thumbnailAttributesVector.elementAt(i);
                  if (attr.thumbnailImage != null) attr.thumbnailImage.flush();
                  try
                     {
                     new File(attr.thumbnailFilename).delete();
                     }
                  catch (Exception e) {}
                  owner.m_sceneData.thumbnailAttributesVector.removeElementAt(i);
                  }
               else
                  {
                  // Abort releases the images and deletes the temp files from the failed index
                  // onward, then truncates the list to index i.
                  for (int j=i; j < owner.m_sceneData.thumbnailAttributesVector.size(); j++)
                     {
                     ThumbnailAttributes attr = (ThumbnailAttributes) owner.m_sceneData.thumbnailAttributesVector.elementAt(j);
                     if (attr.thumbnailImage != null) attr.thumbnailImage.flush();
                     try
                        {
                        new File(attr.thumbnailFilename).delete();
                        }
                     catch (Exception e) {}
                     }
                  owner.m_sceneData.thumbnailAttributesVector.setSize(i);
                  break;
                  }
               }
            else
               {
               i += 1;
               }
            }
         // The title reports the scene type, its size and how many entries remain after any
         // removals.
         owner.m_parentFrame.setTitle("3D ImageScene - " + owner.m_sceneData.sceneType + " - " + owner.m_sceneData.sceneSize + "x" + owner.m_sceneData.sceneSize
            + " - " + owner.m_sceneData.thumbnailAttributesVector.size() + " images selected");

         if (m_showDialog)
            {
            if (md != null)
               {
               md.setVisible(false);
               md.dispose();
               owner.m_parentFrame.toFront();
               }
            // The frame is enabled here and again below; the second call also covers runs without
            // the dialog, since setImageSceneData disabled the frame before starting this thread.
            owner.m_parentFrame.setEnabled(true);
            owner.m_parentFrame.setCursor(Cursor.getDefaultCursor());
            }
         owner.m_parentFrame.setEnabled(true);

         }

      /**
       * Rebuilds one thumbnail when it has no image or no temp file name, then appends its image
       * to m_imageVector. Edited entries are re-created from their saved params, and unedited ones
       * by an autofit resize. Returns null on success or a message that makes run ask the user how
       * to continue.
       */
      protected String restoreAndLoad(int i)
         {
         // A fresh temp name is taken on every call, even when the thumbnail already exists and
         // the name goes unused.
         String tmpFilename = TempFilename.getFilename(owner.m_tempDirname);
         String srcFilename="";
         ThumbnailAttributes  attr = (ThumbnailAttributes) owner.m_sceneData.thumbnailAttributesVector.elementAt(i);
         try
            {
            if (attr.thumbnailImage == null || attr.thumbnailFilename == null || attr.thumbnailFilename.trim().length() == 0)
               {
               //**** Restore the thumbnail image
               if (owner.m_imageEditor == null) owner.m_imageEditor = new TVImageEdit(owner.m_parentFrame);
               // Originals are resolved against the scene's gallery directory, and a separator is
               // added if the path lacks one.
               srcFilename = WinFileDialogTools.getFilesDirectory(owner.m_sceneData.imageGalleryDirectory);
               if (! srcFilename.endsWith(File.separator)) srcFilename += File.separator;

               int rtn=-1;
               if (attr.editParams != null && attr.editParams.trim().length()  >= 1) // Restore its edited copy
                  {
                  // An entry with saved params has its recorded edits replayed on the original,
                  // using the current border color.
                  rtn = TVImageEdit.Restore(srcFilename+attr.originalFilename, tmpFilename, attr.editParams, owner.m_sceneData.borderColor);
                  }
               else
                  {
                  // Quality comes from the jpegQuality property; an unparsable value keeps 75.
                  int autofitquality = 75; // assure default
                  try
                     {
                     autofitquality = Integer.parseInt(owner.m_applicationProps.getProperty("jpegQuality", "75"));
                     }
                  catch (NumberFormatException e) {}

                  // The autofit zoom is 80 for CROP and 90 otherwise, the same values
                  // EditImageThread uses for a first edit; editIsMatted counts anything above 80
                  // as matted.
                  int autofit=90;
                  if (owner.m_sceneData.autofit.equals(ImageSceneData.CROP)) autofit = 80;
                  rtn   = TVImageEdit.SaveBestFit(srcFilename+attr.originalFilename, tmpFilename, owner.m_sceneData.sceneSize, autofit, autofitquality, owner.m_sceneData.borderColor);
                  }

               // A non-zero return code is an error, and the message tells a missing source file
               // apart from a failed restore or resize.
               if (rtn != 0)
                  {
                  String err;
                  if (! (new File(srcFilename+attr.originalFilename)).exists())
                     {
                     err = "Cannot find the image source file:\n" + attr.originalFilename
                              + "\nIt may have been deleted or moved.\n"
                              + "Or, a removable media such as a floppy\n"
                              + "disk or CD-ROM cannot be located.";
                     }
                  else if (attr.editParams != null && attr.editParams.trim().length() >= 1)
                     {
                     err = "An error occurred while trying to restore image edits.\nFile: " + attr.originalFilename
                        + "\nIf the problem persists please contact the software vendor.";
                     }
                  else
                     {
                     err = "An error occurred while trying to resize.\nFile: " + attr.originalFilename
                        + "\nIf the problem persists please contact the software vendor.";
                     }
                  return err;
                  }
               // The new file and image are recorded only after success, so a failed entry keeps
               // its empty name and null image.
               attr.thumbnailFilename = tmpFilename;
               // Toolkit.getImage returns at once and loads pixels lazily, which lets the canvas
               // paint each image as it arrives.
               attr.thumbnailImage = Toolkit.getDefaultToolkit().getImage(tmpFilename);
               }
            // Images are appended in order; m_imageVector indexes stay equal to attribute indexes
            // because run removes a failed entry or cuts the list before loading the next one.
            owner.m_imageVector.addElement(attr.thumbnailImage);  // Now load the images
            owner.m_imageArrangerCanvas.setImageVector(owner.m_imageVector);  // Let the canvas paint as images load
            return null;
            }
         catch (Exception e)
            {
            String err;
            if (attr.editParams != null && attr.editParams.trim().length() >= 1)
               {
               err = "An error occurred while trying to restore image edits.\nFile: " + attr.originalFilename
                  + "\nPlease reinstall ImageScene.";
               }
            else
               {
               err = "An error occurred while trying to do autofit.\nFile: " + attr.originalFilename
                  + "\nPlease reinstall ImageScene.";
               }
            return err;
            }
         }

      }

   /** Do edits on thumbnail in a separate thread.
    Input to the parent frame is disabled until the edit completes.
    */
   public static class EditImageThread extends Thread
      {
      private ImageArrangerPanel owner;
      protected int m_index;

      /**
       * Daemon thread; the index is fixed when the thread is created and is not checked again
       * against later list changes.
       */
      public EditImageThread(ImageArrangerPanel owner, int index)
         {
         this.owner = owner;
         setDaemon(true);
         m_index = index;
         }

      public void run()
         {
         boolean rtn;
         // The frame and the attributes dialog are disabled so the scene cannot change during the
         // edit; both are enabled again at the end, whatever the result.
         owner.m_parentFrame.setEnabled(false);
                                                  // Disable all input until edit completes
         if (owner.m_attributesDialog != null) owner.m_attributesDialog.setEnabled(false);
         if ( owner.m_imageEditor == null )  owner.m_imageEditor = new TVImageEdit( owner.m_parentFrame );

         String tmpFilename = TempFilename.getFilename(owner.m_tempDirname);
         int autofitquality = 75; // assure default
         try
            {
            autofitquality = Integer.parseInt(owner.m_applicationProps.getProperty("jpegQuality", "75"));
            }
         catch (NumberFormatException e) {}

         String srcFilename = WinFileDialogTools.getFilesDirectory(owner.m_sceneData.imageGalleryDirectory);
         if (! srcFilename.endsWith(File.separator)) srcFilename += File.separator;

         // m_index must be a valid index; both callers pass a canvas selection of 0 or more.
         ThumbnailAttributes tab = (ThumbnailAttributes) owner.m_sceneData.thumbnailAttributesVector.elementAt(m_index);

         // With saved params the editor starts from the last edits; otherwise it starts from the
         // original, using the scene's autofit zoom.
         if(  tab.editParams != null &&  tab.editParams.trim().length()  >= 1 )// Edit the original image, using the Last edits, to a temp file
            {
            rtn  = TVImageEdit.editJPGRestore(
                                new WinFileDialog(owner.m_parentFrame).getHWND(owner.m_parentFrame),
                                      owner.m_sceneData.sceneSize,                // Size
                                      owner.m_sceneData.borderColor,              // RawColor
                                      tab.editParams,                             // Previous edit params
                                      srcFilename+tab.originalFilename,           // Raw source
                                      tab.thumbnailFilename,                      // Old file to edit
                                      tmpFilename);                               // New file to create
            }
         else  // First edit for this image this session. So create the new edited image from original
            {
            rtn  = TVImageEdit.editJPG(
                              new WinFileDialog(owner.m_parentFrame).getHWND(owner.m_parentFrame),
                              owner.m_sceneData.sceneSize,                 // Size
                              ( owner.m_sceneData.autofit.equals(ImageSceneData.CROP)) ? 80 : 90,        // Zoom: 80 for crop, 90 for matte
                              owner.m_sceneData.borderColor,              // RawColor
                              autofitquality,
                              srcFilename+tab.originalFilename,            // Raw source
                              tab.thumbnailFilename,                      // Old file to edit
                              tmpFilename);
            }
         owner.m_parentFrame.toFront();
         // Only a true result updates the thumbnail; otherwise the entry is left as it was and
         // only input is enabled again.
         if (rtn)
            {
            try   // Store the parms that created the tmpFilename as to be able to recreate it.
               {
               // Only the first line is read; if reading fails, the edited image is still shown
               // but editParams keeps its previous value.
               BufferedReader br = new BufferedReader(new FileReader(tmpFilename));
               tab.editParams = br.readLine();
               br.close();
               }
            catch (Exception e)
               {
               new MessageDialog(owner.m_parentFrame, "An error occurred while storing the image edit parameters\nIf this ImageScene is saved and reloaded, the image edits\nMay not be reapplied." ,
                  "3D ImageScene", true);
               }
            try   // Delete the temp file holding the edit params
               {
               new File(tmpFilename).delete();
               }
  	         catch(Exception e) { }

            // The edited image replaces the old one at the same index in m_imageVector; the old
            // Image is flushed first so its cached pixels are discarded before the file is
            // reloaded.
            Vector  newImageVector = owner.m_imageArrangerCanvas.getImageVector();
            tab.thumbnailImage.flush();
            tab.thumbnailImage = Toolkit.getDefaultToolkit().getImage(tab.thumbnailFilename);
            owner.m_imageVector.setElementAt(tab.thumbnailImage, m_index);
            owner.m_imageArrangerCanvas.setImageVector(newImageVector);  //Let the canvas redraw;
            try
               {
               // The edited thumbnail is selected again, and any failure is ignored.
               owner.m_imageArrangerCanvas.setSelectedIndex(m_index);
               }
            catch (Exception e) { }
            if (owner.m_attributesDialog != null) owner.m_attributesDialog.setThumbnailImage(tab.thumbnailImage);
            }
         owner.m_parentFrame.setEnabled(true);
         if (owner.m_attributesDialog != null) owner.m_attributesDialog.setEnabled(true);
         }
      }

   /** Dispose the attributes dialog when leaving the panel
    */
   public synchronized void leavingPanel()
      {
      // The dialog object stays referenced, and editFaceAttributesOfSelected reuses it the next
      // time it is needed.
      if (m_attributesDialog != null) m_attributesDialog.dispose();
      }

   //****************************************************************************
   // * Release the images and delete the temp files on exit.
   // *
   //***
   public void exitCleanup()
      {
      blankImagesAndDeleteTempFiles();
      }

   /**
    * Releases every loaded image and deletes each entry's temp file. It then sweeps the temp
    * directory and deletes any file last modified more than 86400000 ms (24 hours) ago: a file
    * from 25 hours ago is deleted, one from 2 hours ago is kept.
    */
   public void blankImagesAndDeleteTempFiles()
      {
      for (int i=0; i<m_imageVector.size(); i++) if (m_imageVector.elementAt(i) != null) ((Image) m_imageVector.elementAt(i)).flush();
      m_imageVector.removeAllElements();
      if (m_sceneData != null)
         {
         for (int i=0; i<m_sceneData.thumbnailAttributesVector.size(); i++)
            {
            ThumbnailAttributes tab = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(i);
            if (tab.thumbnailFilename != null)
               try   // Delete the thumbnail temp file
                  {
                  new File(tab.thumbnailFilename).delete();
                  }
  	            catch(Exception e) { }
            }
         }
      long now = System.currentTimeMillis();
      try
         {
         // list() returns null for a missing directory; the exception that follows, like any other
         // failure in the sweep, is swallowed by the outer catch.
         String[] files = (new File(m_tempDirname)).list();
         for (int i =0; i<files.length; i++)
            {
            File f = new File(m_tempDirname+files[i]);
            if (now - f.lastModified() > 86400000L)   // Delete if more than a day old
               {
               try
                  {
  	               f.delete();
  	               }
  	            catch(SecurityException e)
                  {
  	               }
  	            }
            }
         }
      catch (Exception ex)
         {
         }
      }

   /**************************************************************************************************/
   protected void editFaceAttributesOfSelected( )
      {
      // The attributes dialog is created once with this panel as its listener, so its actions come
      // back to actionPerformed, which writes the values into the selected entry.
      int inx = m_imageArrangerCanvas.getSelectedIndex();
      if (inx == -1)
         {
         new  MessageDialog(m_parentFrame, "No image is selected", " ", true);
         return;
         }

      if (m_attributesDialog == null)
         {
         m_attributesDialog = new AttributesDialog(m_parentFrame);
         m_attributesDialog.addActionListener(this);
         }
      try
         {
         // If the selection has no attributes entry, the dialog is blanked and disabled and is not
         // made visible.
         ThumbnailAttributes  attr = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(inx);
         m_attributesDialog.setURL(attr.linkURL);
         m_attributesDialog.setDescription(attr.linkDescription);
         m_attributesDialog.setThumbnailImage(attr.thumbnailImage);
         m_attributesDialog.setURLAndDescComponentsEnabled(true);
         m_attributesDialog.setVisible(true);
         }
      catch (Exception e)
         {
         m_attributesDialog.setURL("");
         m_attributesDialog.setDescription("");
         m_attributesDialog.setThumbnailImage(null);
         m_attributesDialog.setURLAndDescComponentsEnabled(false);
         }
      }
   }
