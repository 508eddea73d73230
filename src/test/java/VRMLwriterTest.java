/*
 * Exercises the scene writer end to end. A helper builds an ImageSceneData with numbered pictures
 * in a temporary folder, and writeVRML writes the world file and its HTML pages there. The tests
 * then read those files back to check file names, links and quote escaping. Other tests check that
 * a scene survives Java serialization and a Properties round trip, and test the quote and URL
 * helpers on their own.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dimension;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.GZIPInputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class VRMLwriterTest {
  /**
   * JUnit creates a fresh root before each test and deletes it afterwards, and each newFolder call
   * inside a test returns a distinct subfolder, so no output leaks between scene types or tests.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /**
   * The directory string ends with the separator, and the same string is later passed to writeVRML
   * as the output directory.
   */
  static ImageSceneData scene(File dir, String type, int count) {
    ImageSceneData data = new ImageSceneData();
    data.sceneType = type;
    data.imageGalleryDirectory = dir.getPath() + File.separator;
    data.filePrefix = "sc";
    for (int i = 1; i <= count; i++) {
      ThumbnailAttributes ta = new ThumbnailAttributes();
      ta.originalFilename = "pic" + i + ".jpg";
      ta.originalFileDimension = new Dimension(320, 240);
      // With count 6, pictures 1 and 3 to 6 link to their own file names, while picture 2 links to
      // an outside http address, so one scene covers both link kinds.
      ta.linkURL = (i == 2) ? "http://example.org/two" : ta.originalFilename;
      ta.linkDescription = "Picture " + i;
      data.thumbnailAttributesVector.addElement(ta);
    }
    return data;
  }

  /**
   * Returns the file's text whether or not it is gzipped. It peeks at the first two bytes, reopens
   * the file from the start, and adds GZIPInputStream only when those bytes are the gzip magic
   * 0x1f 0x8b. ISO-8859-1 maps each byte to one char, so any content decodes.
   */
  static String read(File file) throws Exception {
    InputStream in = new FileInputStream(file);
    byte[] start = new byte[2];
    // A file shorter than two bytes leaves zeros in start, which fails the magic check, so the
    // file is read as plain text.
    in.read(start);
    in.close();
    in = new FileInputStream(file);
    if (start[0] == (byte) 0x1f && start[1] == (byte) 0x8b) in = new GZIPInputStream(in);
    String text = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
    in.close();
    return text;
  }

  @Test
  public void writesEverySceneType() throws Exception {
    String[] types = { ImageSceneData.SIMPLELANDSCAPE, ImageSceneData.HIGHWAY, ImageSceneData.GALLERY,
        ImageSceneData.BROWSINGROOM, ImageSceneData.PHOTOGOROUND, ImageSceneData.PHOTOALBUM };
    for (String type : types) {
      File dir = folder.newFolder();
      ImageSceneData data = scene(dir, type, 6);
      ((ThumbnailAttributes) data.thumbnailAttributesVector.elementAt(0)).linkDescription = "say \"cheese\"";
      assertTrue(type, VRMLwriter.writeVRML(null, data, data.imageGalleryDirectory, new RegInfo()));

      Vector names = data.getOutputFilenameVector(false, true, true);
      for (Object name : names) {
        String path = (String) name;
        // Only the generated non-image files are checked for existence; entries ending in .tis or
        // .jpg are skipped.
        if (path.endsWith(".tis") || path.endsWith(".jpg")) continue;
        assertTrue(type + ": " + path, new File(path).isFile());
      }
      assertTrue(type, names.contains(new File(dir, "sc_pic1.htm").getPath()));
      // The own-file link of picture 1 gets its page, sc_pic1.htm, but no page is made for the
      // outside link of picture 2.
      assertFalse(type, new File(dir, "sc_two.htm").exists());

      byte[] wrl = Files.readAllBytes(new File(dir, "sc.wrl").toPath());
      // A leading byte of 0x1f shows the world is written gzipped by default, which is why it is
      // read through read rather than as raw bytes.
      assertEquals(type, (byte) 0x1f, wrl[0]);
      String world = read(new File(dir, "sc.wrl"));
      assertTrue(type, world.startsWith("#VRML V2.0"));
      assertTrue(type, world.contains("sc_m01.jpg"));
      assertTrue(type, world.contains("sc_pic1.htm"));
      assertTrue(type, world.contains("http://example.org/two"));
      assertTrue(type, world.contains("say \\\"cheese\\\""));
      assertFalse(type, world.contains("say \"cheese\""));

      assertTrue(type, read(new File(dir, "sc_fr.htm")).contains("sc_it.htm"));
      assertTrue(type, read(new File(dir, "sc.htm")).contains("sc.wrl"));
      assertTrue(type, read(new File(dir, "sc_2dm.htm")).contains("sc_m01.jpg"));
      assertTrue(type, read(new File(dir, "sc_pic1.htm")).contains("pic1.jpg"));
    }
  }

  /**
   * With the title "nogzip" the world file is read as raw bytes, so it must be plain text. The
   * https link of picture 3 must appear quoted exactly as given.
   */
  @Test(timeout = 20000)
  public void nogzipTitleWritesPlainVrmlAndSecureLinksAreNotWrapped() throws Exception {
    File dir = folder.newFolder();
    ImageSceneData data = scene(dir, ImageSceneData.SIMPLELANDSCAPE, 5);
    data.htmlTitle = "nogzip";
    ((ThumbnailAttributes) data.thumbnailAttributesVector.elementAt(2)).linkURL = "https://example.org/three.jpg";
    assertTrue(VRMLwriter.writeVRML(null, data, data.imageGalleryDirectory, new RegInfo()));
    String world = new String(Files.readAllBytes(new File(dir, "sc.wrl").toPath()), StandardCharsets.ISO_8859_1);
    assertTrue(world.startsWith("#VRML V2.0"));
    assertTrue(world.contains("\"https://example.org/three.jpg\""));
    assertTrue(new File(dir, "sc_pic1.htm").isFile());
  }

  @Test
  public void aSavedSceneKeepsThePictureSizes() throws Exception {
    ImageSceneData data = scene(folder.getRoot(), ImageSceneData.GALLERY, 1);
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    new ObjectOutputStream(bytes).writeObject(data);
    ImageSceneData loaded = (ImageSceneData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
    ThumbnailAttributes attributes = (ThumbnailAttributes) loaded.thumbnailAttributesVector.elementAt(0);
    assertEquals("Picture 1", attributes.linkDescription);
    assertEquals(new Dimension(320, 240), attributes.originalFileDimension);
  }

  @Test
  public void quoteFixerEscapesQuotesAndBackslashes() {
    // The input a "b" c\d must become a \"b\" c\\d: each quote and each backslash gets one
    // backslash in front.
    assertEquals("a \\\"b\\\" c\\\\d", QuoteFixer.fix("a \"b\" c\\d"));
  }

  @Test
  public void httpPrefixerAddsPrefixOnlyToHostNames() {
    assertEquals("http://www.example.org", HTTPprefixer.fixURL("www.example.org"));
    assertEquals("http://www.example.org/a b.html", HTTPprefixer.fixURL("www.example.org/a b.html"));
    assertEquals("pic1.jpg", HTTPprefixer.fixURL("pic1.jpg"));
    assertEquals("my-host.example.org", HTTPprefixer.fixURL("my-host.example.org"));
  }

  @Test
  public void settingsSurviveThePropertiesRoundTrip() {
    ImageSceneData data = new ImageSceneData();
    data.sceneType = ImageSceneData.GALLERY;
    data.sceneSize = ImageSceneData.LARGESIZE;
    data.sceneWallColor = new java.awt.Color(10, 20, 30);
    data.numPerLevel = 7;
    data.pgrInitiallyRotate = false;
    data.imageGalleryDirectory = "/tmp/";
    data.htmlCaption = "caption";
    Properties props = new Properties();
    // Saving fills the shared Properties object, and loading into a fresh ImageSceneData must
    // restore each field set above, the colour and the false flag included.
    data.saveNonFaceSpecificIntoProperties(props);

    ImageSceneData loaded = new ImageSceneData();
    loaded.loadNonFaceSpecificFromProperties(props);
    assertEquals(ImageSceneData.GALLERY, loaded.sceneType);
    assertEquals(ImageSceneData.LARGESIZE, loaded.sceneSize);
    assertEquals(data.sceneWallColor, loaded.sceneWallColor);
    assertEquals(7, loaded.numPerLevel);
    assertFalse(loaded.pgrInitiallyRotate);
    assertEquals("/tmp/", loaded.imageGalleryDirectory);
    assertEquals("caption", loaded.htmlCaption);
  }
}
