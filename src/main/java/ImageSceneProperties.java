/*
 * Stores the application's settings as a Properties table that is kept in a file named
 * isProperties under the ImageScene folder in the Java installation directory. loadFromFile
 * applies the built-in defaults first and then overlays the file, so keys missing from the file
 * keep their default values. The custom colors are kept as one comma-separated list of getRGB
 * integers, and the FTP password is kept as pairs of characters; each pair of helpers reads back
 * what the other writes.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.StringTokenizer;

class ImageSceneProperties extends Properties {

  public ImageSceneProperties() {
    super();
  } // ImageSceneProperties

  /**
   * Uses put, so calling this on a loaded table overwrites those keys with their defaults.
   */
  public void setDefaults() {
    // Set default for showing the file size warning.
    put("showFileSizeWarning", "true");


    // Set application-specific defaults here.
    put("jpegQuality", Integer.toString(75));
    put("customColors", "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
    put("batchReduceMaxDimension", "320");
    put("batchReduceJpegQuality", "85");
    put("batchReduceProgressive", "false");
    put("batchReduceReplaceSpaces", "true");
    put("batchReducePrefixOrPostfix", "RetainOriginal");
    put("batchReduceInputFiles", "");
    
    String outputDirectory = System.getProperty("java.home") + File.separator + "ImageScene" + File.separator + "MyImageScenes" + File.separator + "ReducedImages" + File.separator;
    try {
      File outputDirectoryFile = new File(outputDirectory);
      outputDirectory = outputDirectoryFile.getCanonicalPath();
      if (!outputDirectory.endsWith(File.separator)) {
        outputDirectory += File.separator;
      } // if
    } catch (IOException e) {} // try!!
    // Like the gallery folder, the output folder is canonicalised and ends with a separator.
    put("batchReduceOutputDirectory", outputDirectory);
    
  } // ImageSceneProperties.setDefaults()

  public void loadFromFile() {
    String strDirectory = System.getProperty("java.home") + File.separator + "ImageScene" + File.separator;
    // Defaults are applied before the load so that the file's keys replace them; if the file is
    // missing or unreadable, the error is ignored and only the defaults remain.
    setDefaults();
    try {
      FileInputStream fistrProperties = new FileInputStream(strDirectory + "isProperties");
      load(fistrProperties);
      fistrProperties.close();
    } catch (Exception e) {} // try!!
    return;
  } // ImageSceneProperties.loadFromFile()

  /**
   * Any failure to open or write the file is ignored, so the caller gets no signal that the save
   * failed.
   */
  public void saveToFile() {
    String strDirectory = System.getProperty("java.home") + File.separator + "ImageScene" + File.separator;
    try {
      FileOutputStream fostrProperties = new FileOutputStream(strDirectory + "isProperties");
      save(fostrProperties, "ImageScene Properties");
      fostrProperties.close();
    } catch (Exception e) {} // try!!
    return;
  } // ImageSceneProperties.saveToFile()

  /**
   * The array length equals the number of comma-separated tokens, so an empty value gives an empty
   * array.
   */
  public Color[] getCustomColorArray() {
    String commaSeparatedCustomColors;
    StringTokenizer st;
    int numberOfColors;
    Color[] result;

    commaSeparatedCustomColors = getProperty("customColors", "-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1,-1");
    st = new StringTokenizer(commaSeparatedCustomColors, ",");
    numberOfColors = st.countTokens();
    result = new Color[numberOfColors];
    try {
      for (int i=0; i<numberOfColors; i++) {
        // A token that fails to decode ends the loop, leaving that slot and every later slot null.
        result[i] = Color.decode(st.nextToken());
      } // for
    } catch (Exception e) {};
    return(result);
  } // ImageSceneProperties.getCustomColorArray()

  /**
   * Writes the colors as getRGB integers joined by commas with no trailing comma, the format
   * getCustomColorArray splits; a zero-length array stores an empty string.
   */
  public void saveCustomColors(Color[] theColorArray) {
    StringBuffer theCommaSeparatedCustomColors;
    int numberOfColors;

    theCommaSeparatedCustomColors = new StringBuffer();
    numberOfColors = theColorArray.length;
    for (int i=0; i<numberOfColors; i++) {
      theCommaSeparatedCustomColors.append(Integer.toString(theColorArray[i].getRGB()));
      if (i != (numberOfColors-1)) {
        theCommaSeparatedCustomColors.append(',');
      } // if
    } // for
    put("customColors", theCommaSeparatedCustomColors.toString());
    return;
  } // ImageSceneProperties.saveCustomColors()
  
  /**
   * Writes the result under ftpPassword, where getDecodedPassword reads it.
   */
  public void encodePassword(String thePassword) {
    StringBuffer resultBuffer;
    char low;   // lower order part
    char high;  // higher order part

    resultBuffer = new StringBuffer();
    for (int i=0; i<thePassword.length(); i++) {
      
      // A very weak encoding in which each character is transformed
      // into two characters: '0' plus the character divided by 16,
      // then '0' plus the character modulo 16.
      
      low  = (char)(thePassword.charAt(i)%16 + 48);
      high = (char)(thePassword.charAt(i)/16 + 48);
      resultBuffer.append(high);
      resultBuffer.append(low);
    } // for
    put("ftpPassword", resultBuffer.toString());
    return;
  } // ImageSceneProperties.encodePassword()
  
  /**
   * Reverses encodePassword two characters at a time, so the stored value must have an even
   * length; a missing key gives an empty password.
   */
  public String getDecodedPassword() {
    StringBuffer resultBuffer;
    char decodedCharacter;
    String thePassword;
    
    thePassword = getProperty("ftpPassword", "");
    resultBuffer = new StringBuffer();
    for (int i=0; i<thePassword.length(); i+=2) {
      // For the pair "41": (52-48)*16 + (49-48) = 65, which is 'A'.
      decodedCharacter = (char)(((thePassword.charAt(i) - 48)*16) + (thePassword.charAt(i+1) - 48));
      resultBuffer.append(decodedCharacter);
    } // for
    return(resultBuffer.toString());
  } // ImageSceneProperties.getDecodedPassword()
    
} // class ImageSceneProperties
