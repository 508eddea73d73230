/*
 * Holds every scene and HTML-output setting as public fields, all initialised to the same values
 * that setNonFaceSpecificToDefaults restores. The settings move between this object and a
 * Properties table through a matching pair of load and save methods that use the same key names.
 * Colors are stored there as decimal getRGB strings. clone produces an independent copy, including
 * a fresh copy of each ThumbnailAttributes. getOutputFilenameVector lists, in a fixed order, the
 * files that one scene produces, building them from filePrefix, sceneSize, write2DVersion,
 * createHTMLwrappers and the thumbnail list.
 */
import java.awt.Color;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Properties;
import java.util.Vector;

class ImageSceneData implements Serializable {
  /**
   * Display labels for the scene types; sceneType holds one of these strings, and they are also
   * the values written to and read from the "sceneType" property.
   */
  static public String SIMPLELANDSCAPE = "Simple Landscape";
  static public String HIGHWAY = "Highway";
  static public String GALLERY = "Gallery";
  static public String BROWSINGROOM = "Browsing Room";
  static public String PHOTOGOROUND = "Photo-Go-Round";
  static public String PHOTOALBUM = "Photo Album";
  
  /**
   * The size and speed labels below are shared: MEDIUM serves as a border size, a spacing factor
   * and a rotation speed default.
   */
  static public String NONE = "None";
  static public String THIN = "Thin";
  static public String MEDIUM = "Medium";
  static public String THICK = "Thick";
  static public String VERYTHICK = "Very Thick";
  
  static public String VERYSLOW = "Very Slow";
  static public String SLOW = "Slow";
  static public String FAST = "Fast";
  static public String VERYFAST = "Very Fast";
  
  static public String MATTE = "Matte";
  static public String CROP = "Crop";
  
  static public String VERYNARROW = "Very Narrow";
  static public String NARROW = "Narrow";
  static public String WIDE = "Wide";
  static public String VERYWIDE = "Very Wide";
  
  static public String VERYSHORT = "Very Short";
  static public String SHORT = "Short";
  static public String TALL = "Tall";
  static public String VERYTALL = "Very Tall";
  
  static public String VERYSMALL = "Very Small";
  static public String SMALL = "Small";
  static public String LARGE = "Large";
  static public String VERYLARGE = "Very Large";
  
  /**
   * Only LARGESIZE is tested by getOutputFilenameVector; any other sceneSize value is counted as
   * the small layout.
   */
  static public int SMALLSIZE = 64;
  static public int LARGESIZE = 128;
  
  /**
   * These initial values must stay in step with setNonFaceSpecificToDefaults and with the
   * fallbacks in loadNonFaceSpecificFromProperties, which repeat them.
   */
  public String sceneType = PHOTOGOROUND;
  public int sceneSize = SMALLSIZE;
  public String autofit = CROP;
  public Color sceneBackground = Color.cyan;
  public Color sceneFloorColor = new Color(128,128,64);
  public Color sceneWallColor = Color.gray;
  public String widthSpacingFactor = MEDIUM;
  public String depthSpacingFactor = MEDIUM;
  public int numPerLevel = 4;
  public Color borderColor = Color.lightGray;
  public String borderSize = THIN;
  public String photoAlbumTitle1 = "Welcome";
  public String photoAlbumTitle2 = "to my";
  public String photoAlbumTitle3 = "Photo Album";
  public boolean pgrInitiallyRotate = true;
  public String pgrRotateSpeed = MEDIUM;
  
  public String imageGalleryDirectory = "";

  /**
   * Each element is a ThumbnailAttributes; clone and getOutputFilenameVector cast elements to that
   * type, so any other element type throws ClassCastException there.
   */
  public Vector thumbnailAttributesVector = new Vector();

  public Color htmlBackground = Color.white;
  public String htmlTitle = "";
  public String htmlCaption = "";
  public boolean write2DVersion = true;
  public boolean framesBorder = false;
  public boolean createHTMLwrappers = true;
  public String filePrefix = "imgscene";
  public boolean sendToBrowser = true;

  ImageSceneData() {}

  /**
   * Every String and Color field is dereferenced here, so each must be non-null when clone is
   * called.
   */
  public Object clone() {
    ImageSceneData result = new ImageSceneData();

    result.sceneType = new String(this.sceneType);
    result.sceneSize = this.sceneSize;
    result.autofit = new String(this.autofit);
    result.sceneBackground = new Color(this.sceneBackground.getRGB());
    result.sceneFloorColor = new Color(this.sceneFloorColor.getRGB());
    result.sceneWallColor = new Color(this.sceneWallColor.getRGB());
    result.widthSpacingFactor = new String(this.widthSpacingFactor);
    result.depthSpacingFactor = new String(this.depthSpacingFactor);
    result.numPerLevel = this.numPerLevel;
    result.borderColor = new Color(this.borderColor.getRGB());
    result.borderSize = new String(this.borderSize);
    result.photoAlbumTitle1 = new String(this.photoAlbumTitle1);
    result.photoAlbumTitle2 = new String(this.photoAlbumTitle2);
    result.photoAlbumTitle3 = new String(this.photoAlbumTitle3);
    result.pgrInitiallyRotate = this.pgrInitiallyRotate;
    result.pgrRotateSpeed = new String(this.pgrRotateSpeed);
    
    result.imageGalleryDirectory = new String(this.imageGalleryDirectory);
    // Vector.clone copies only the references, so each element is then replaced by its own clone
    // to keep the two objects' thumbnails independent.
    result.thumbnailAttributesVector = (Vector)(this.thumbnailAttributesVector.clone());
    for (int i=0; i<result.thumbnailAttributesVector.size(); i++) {
      result.thumbnailAttributesVector.setElementAt(((ThumbnailAttributes)(result.thumbnailAttributesVector.elementAt(i))).clone(), i);
    } // for
    
    result.htmlBackground = new Color(this.htmlBackground.getRGB());
    result.htmlTitle = new String(this.htmlTitle);
    result.htmlCaption = new String(this.htmlCaption);
    result.write2DVersion = this.write2DVersion;
    result.framesBorder = this.framesBorder;
    result.createHTMLwrappers = this.createHTMLwrappers;
    result.filePrefix = new String(this.filePrefix);
    result.sendToBrowser = this.sendToBrowser;

    return(result);
  } // ImageSceneData.clone()
  
  /**
   * The thumbnail list is not reset here, so thumbnails stay in place while every other setting
   * returns to its default.
   */
  public void setNonFaceSpecificToDefaults() {
    sceneType = PHOTOGOROUND;
    sceneSize = SMALLSIZE;
    autofit = CROP;
    sceneBackground = Color.cyan;
    sceneFloorColor = new Color(128,128,64);
    sceneWallColor = Color.gray;
    widthSpacingFactor = MEDIUM;
    depthSpacingFactor = MEDIUM;
    numPerLevel = 4;
    borderColor = Color.lightGray;
    borderSize = THIN;
    photoAlbumTitle1 = "Welcome";
    photoAlbumTitle2 = "to my";
    photoAlbumTitle3 = "Photo Album";
    pgrInitiallyRotate = true;
    pgrRotateSpeed = MEDIUM;
    
    // The default gallery folder is under the Java installation directory, for example
    // <java.home>/ImageScene/MyImageScenes/SampleImages/.
    imageGalleryDirectory = System.getProperty("java.home") + File.separator + "ImageScene" + File.separator + "MyImageScenes" + File.separator + "SampleImages" + File.separator;
    try {
      File currentFile = new File(imageGalleryDirectory);
      // getCanonicalPath removes the trailing separator, so one is added back; if it throws, the
      // uncanonicalised path, which already ends with a separator, is kept.
      imageGalleryDirectory = currentFile.getCanonicalPath();
      if (!imageGalleryDirectory.endsWith(File.separator)) {
        imageGalleryDirectory += File.separator;
      } // if
    } catch (IOException e) {} // try!!
    
    htmlBackground = Color.white;
    htmlTitle = "";
    htmlCaption = "";
    write2DVersion = true;
    framesBorder = false;
    createHTMLwrappers = true;
    filePrefix = "imgscene";
    sendToBrowser = true;
    
    return;
  } // ImageSceneData.setNonFaceSpecificToDefaults()
  
  
  /**
   * Each key that is missing falls back to the same default that setNonFaceSpecificToDefaults
   * uses; the thumbnail list is not read from the table.
   */
  public void loadNonFaceSpecificFromProperties(Properties theProperties) {
    sceneType = theProperties.getProperty("sceneType", PHOTOGOROUND);
    try {
      // A value that is not an integer, such as "abc", falls back to SMALLSIZE instead of
      // propagating the parse error.
      sceneSize = Integer.parseInt(theProperties.getProperty("sceneSize", "64"));
    } catch (Exception e) {
      sceneSize = SMALLSIZE;
    } // try!!
    autofit = theProperties.getProperty("autofit", CROP);
    // The stored value is a signed decimal getRGB integer; for example Color.cyan is stored as
    // "-16711681", which Color.decode reads back as RGB 0x00FFFF, and the alpha byte is dropped.
    sceneBackground = Color.decode(theProperties.getProperty("sceneBackground", Integer.toString(Color.cyan.getRGB())));
    sceneFloorColor = Color.decode(theProperties.getProperty("sceneFloorColor", Integer.toString((new Color(128,128,64)).getRGB())));
    sceneWallColor = Color.decode(theProperties.getProperty("sceneWallColor", Integer.toString(Color.gray.getRGB())));
    widthSpacingFactor = theProperties.getProperty("widthSpacingFactor", MEDIUM);
    depthSpacingFactor = theProperties.getProperty("depthSpacingFactor", MEDIUM);
    try {
      numPerLevel = Integer.parseInt(theProperties.getProperty("numPerLevel", "4"));
    } catch (Exception e) {
      numPerLevel = 4;
    } // try!!
    borderColor = Color.decode(theProperties.getProperty("borderColor", Integer.toString(Color.lightGray.getRGB())));
    borderSize = theProperties.getProperty("borderSize", THIN);
    photoAlbumTitle1 = theProperties.getProperty("photoAlbumTitle1", "Welcome");
    photoAlbumTitle2 = theProperties.getProperty("photoAlbumTitle2", "to my");
    photoAlbumTitle3 = theProperties.getProperty("photoAlbumTitle3", "Photo Album");
    // new Boolean yields true only for "true" in any letter case, so any other stored text reads
    // as false.
    pgrInitiallyRotate = (new Boolean(theProperties.getProperty("pgrInitiallyRotate", "true"))).booleanValue();
    pgrRotateSpeed = theProperties.getProperty("pgrRotateSpeed", MEDIUM);

    // A stored directory overrides the default path under java.home, and it is then canonicalised
    // in the same way as in setNonFaceSpecificToDefaults.
    imageGalleryDirectory = theProperties.getProperty("imageGalleryDirectory", System.getProperty("java.home") + File.separator + "ImageScene" + File.separator + "MyImageScenes" + File.separator + "SampleImages" + File.separator);
    try {
      File currentFile = new File(imageGalleryDirectory);
      imageGalleryDirectory = currentFile.getCanonicalPath();
      // The separator is added only when the canonical path is non-blank.
      if ((imageGalleryDirectory.trim().length() > 0) && (!imageGalleryDirectory.endsWith(File.separator))) {
        imageGalleryDirectory += File.separator;
      } // if      
    } catch (IOException e) {} // try!!

    // The thumbnailAttributesVector is left as it is.

    htmlBackground = Color.decode(theProperties.getProperty("htmlBackground", Integer.toString(Color.white.getRGB())));
    htmlTitle = theProperties.getProperty("htmlTitle", "");
    htmlCaption = theProperties.getProperty("htmlCaption", "");
    write2DVersion = (new Boolean(theProperties.getProperty("write2DVersion", "true"))).booleanValue();
    framesBorder = (new Boolean(theProperties.getProperty("framesBorder", "false"))).booleanValue();
    createHTMLwrappers = (new Boolean(theProperties.getProperty("createHTMLwrappers", "true"))).booleanValue();
    filePrefix = theProperties.getProperty("filePrefix", "imgscene");
    sendToBrowser = (new Boolean(theProperties.getProperty("sendToBrowser", "true"))).booleanValue();

    return;
  } // loadNonFaceSpecificFromProperties()
  
  
  /**
   * Writes each setting under the key name that loadNonFaceSpecificFromProperties reads, so a save
   * followed by a load restores the same values, except that color alpha is not kept.
   */
  public void saveNonFaceSpecificIntoProperties(Properties theProperties) {
    theProperties.put("sceneType", sceneType);
    theProperties.put("sceneSize", String.valueOf(sceneSize));
    theProperties.put("autofit", autofit);
    // Colors go out as decimal getRGB values, the format that Color.decode accepts on load.
    theProperties.put("sceneBackground", String.valueOf(sceneBackground.getRGB()));
    theProperties.put("sceneFloorColor", String.valueOf(sceneFloorColor.getRGB()));
    theProperties.put("sceneWallColor", String.valueOf(sceneWallColor.getRGB()));
    theProperties.put("widthSpacingFactor", widthSpacingFactor);
    theProperties.put("depthSpacingFactor", depthSpacingFactor);
    theProperties.put("numPerLevel", String.valueOf(numPerLevel));
    theProperties.put("borderColor", String.valueOf(borderColor.getRGB()));
    theProperties.put("borderSize", borderSize);
    theProperties.put("photoAlbumTitle1", photoAlbumTitle1);
    theProperties.put("photoAlbumTitle2", photoAlbumTitle2);
    theProperties.put("photoAlbumTitle3", photoAlbumTitle3);
    theProperties.put("pgrInitiallyRotate", String.valueOf(pgrInitiallyRotate));
    theProperties.put("pgrRotateSpeed", pgrRotateSpeed);
    theProperties.put("imageGalleryDirectory", imageGalleryDirectory);

    // The thumbnailAttributesVector is not stored in the properties.

    theProperties.put("htmlBackground", String.valueOf(htmlBackground.getRGB()));
    theProperties.put("htmlTitle", htmlTitle);
    theProperties.put("htmlCaption", htmlCaption);
    theProperties.put("write2DVersion", String.valueOf(write2DVersion));
    theProperties.put("framesBorder", String.valueOf(framesBorder));
    theProperties.put("createHTMLwrappers", String.valueOf(createHTMLwrappers));
    theProperties.put("filePrefix", filePrefix);
    theProperties.put("sendToBrowser", String.valueOf(sendToBrowser));

    return;
  } // saveNonFaceSpecificIntoProperties()
  
  
  /**
   * Default serialization writes all the public fields, including the thumbnail Vector, so its
   * ThumbnailAttributes elements must be serializable too.
   */
  private void writeObject(ObjectOutputStream out) throws IOException {
    out.defaultWriteObject();
    out.flush();
  }


  /**
   * The fields are restored exactly as written, with no defaults applied and no path
   * canonicalisation.
   */
  private void readObject(ObjectInputStream in) 
      throws IOException, ClassNotFoundException {
    in.defaultReadObject();
  } // readObject

  /**
   * The three flags control optional parts of the list: addOriginalFilenames adds each thumbnail's
   * original file, addSubImageFilenames allows the HTML wrapper pages, and addLastThumbnail
   * decides whether the final thumbnail may get a wrapper.
   */
  public Vector getOutputFilenameVector(boolean addOriginalFilenames, boolean addSubImageFilenames, boolean addLastThumbnail) {

    Vector resultVector;
    Vector htmlWrapperFilenameVector;

    int numerator;
    int requiredNumberOfTIS;

    // Get the directory of the gallery files, ending with a separator.
    String currentDirectory = WinFileDialogTools.getFilesDirectory(imageGalleryDirectory);
    // Every path in the result is currentDirectory followed by a bare name, so it must end with a
    // separator.
    if (!currentDirectory.endsWith(File.separator)) {
      currentDirectory += File.separator;
    } // if
    
    resultVector = new Vector();
    
    // Add the scene (TIS and WRL), main HTML file, French and Italian
    // alternate language versions, and optional 2D versions.
    resultVector.addElement(currentDirectory + filePrefix + ".tis");
    resultVector.addElement(currentDirectory + filePrefix + ".wrl");
    resultVector.addElement(currentDirectory + filePrefix + ".htm");

    // Add foreign language HTML docs
    resultVector.addElement(currentDirectory + filePrefix + "_fr.htm");
    resultVector.addElement(currentDirectory + filePrefix + "_it.htm");

    if (write2DVersion) {
      resultVector.addElement(currentDirectory + filePrefix + "_2d.htm");
      resultVector.addElement(currentDirectory + filePrefix + "_2dm.htm");
      resultVector.addElement(currentDirectory + filePrefix + "_2di.htm");
    } // if (write2DVersion)
    
    // Now add the subimages.
    
    // Find the number of subimages.
    numerator = thumbnailAttributesVector.size();
    // One mosaic image holds 4 thumbnails at LARGESIZE and 16 otherwise; for example, 10
    // thumbnails give ceil(10/4)=3 at the large size and ceil(10/16)=1 at the small size, and 0
    // thumbnails give none.
    if (sceneSize == LARGESIZE) {
      requiredNumberOfTIS = (int)Math.ceil(((double)numerator)/4.0d);
    } else { // assume small (64)
      requiredNumberOfTIS = (int)Math.ceil(((double)numerator)/16.0d);
    } // if (sceneSize == ...)
    // The mosaic names count from 1, giving imgscene_m01.jpg, imgscene_m02.jpg and so on with the
    // default prefix.
    for (int i=0; i<requiredNumberOfTIS; i++) {
      resultVector.addElement(currentDirectory + filePrefix + "_m0" + (i+1) + ".jpg");
    } // for
    
    // Wrapper pages are listed only when createHTMLwrappers and addSubImageFilenames are both
    // true.
    if (createHTMLwrappers && addSubImageFilenames) {
      
      // Get the number that we want to process.
      numerator = thumbnailAttributesVector.size();
      // Dropping the last thumbnail on an empty list gives -1, and the loop below then runs zero
      // times.
      if (!addLastThumbnail) {
        numerator--;
      } // if
      
      // Keep track of all of the filenames that we find in a
      // vector.  We want to make sure that we don't add the same filename
      // twice.  In this manner we build up the htmlWrapperFilenameVector
      // with the French and Italian HTML docs and the optional 2D docs,
      // and as we add thumbnail HTML documents, we make sure that we
      // don't add duplicate names using the heuristic of adding a number
      // to the name in case of a conflict.
      htmlWrapperFilenameVector = new Vector();
      // The vector starts with the fixed page names, so a thumbnail link named fr.jpg cannot take
      // imgscene_fr.htm; it becomes imgscene_fr2.htm instead.
      htmlWrapperFilenameVector.addElement(filePrefix + "_fr.htm");
      htmlWrapperFilenameVector.addElement(filePrefix + "_it.htm");
      if (write2DVersion) {
        htmlWrapperFilenameVector.addElement(filePrefix + "_2d.htm");
        htmlWrapperFilenameVector.addElement(filePrefix + "_2dm.htm");
        htmlWrapperFilenameVector.addElement(filePrefix + "_2di.htm");
      } // if
      
      // Loop through the thumbnail attributes and generate the proper thumbnail 
      // HTML document file names and add them to the result vector.  
      for (int i=0; i<numerator; i++) {
        ThumbnailAttributes currentAttributes = (ThumbnailAttributes)(thumbnailAttributesVector.elementAt(i));
        
        if ((currentAttributes.linkURL != null) && (!currentAttributes.linkURL.startsWith("http://"))) {
          
          // We have a non-null linkURL that does not start with "http://".
          
          // Only links to .jpg, .jpeg and .gif files get an HTML wrapper.
          
          int lastDotIndex = currentAttributes.linkURL.lastIndexOf(".");
          if (lastDotIndex != -1) {
            // We have a dot in the file name.
            String extension = currentAttributes.linkURL.substring(lastDotIndex);
            // The extension is the text from the last dot onward and is compared without regard to
            // case, so "Photo.JPG" qualifies and "notes.txt" does not.
            if ((extension.equalsIgnoreCase(".jpg"))
              || (extension.equalsIgnoreCase(".jpeg"))
              || (extension.equalsIgnoreCase(".gif"))) {

              String beforeDot = currentAttributes.linkURL.substring(0,lastDotIndex);

              // The name is built from the link without its extension; for example, with prefix
              // imgscene the link a.jpg gives imgscene_a.htm.
              String newHtmFilename = filePrefix + "_" + beforeDot + ".htm";
              int j = 2;
              // On a clash, numbers from 2 upward are tried; for example, the links a.jpg, a.gif
              // and a.jpeg give imgscene_a.htm, imgscene_a2.htm and imgscene_a3.htm.
              while (htmlWrapperFilenameVector.contains(newHtmFilename)) {
                // There is a conflict.  Cook up a new name (add j).
                newHtmFilename = filePrefix + "_" + beforeDot + j + ".htm";
                j++;
              } // while

              // At this point, we have a non-conflicting name.  Add it
              // to the filename vector and also add it to the result vector.
              htmlWrapperFilenameVector.addElement(newHtmFilename);
              resultVector.addElement(currentDirectory + newHtmFilename);
              
            } // if (extension.equalsIgnoreCase(".GIF")) ...
          } // if (lastDotIndex != -1)
        } // if (current linkURL is not http://...)
      } // for (int i=0;...)
    } // if (addSubImageFilenames)
    
    
    // Finally, add the originals.
    if (addOriginalFilenames) {
      // Each thumbnail's original file is listed here, including the last one even when
      // addLastThumbnail is false.
      for (int i=0; i<thumbnailAttributesVector.size(); i++) {
        ThumbnailAttributes currentAttributes = (ThumbnailAttributes)(thumbnailAttributesVector.elementAt(i));
        resultVector.addElement(currentDirectory + currentAttributes.originalFilename);
      } // for
    } // if (addOriginalFilenames)
    
    return(resultVector);
  } // ImageSceneData.getOutputFilenameVector()

} // class ImageSceneData
