/*
 * Runs TVImageEdit's static image tools on solid-colour JPEG files in a temp folder and checks
 * sizes and colours at sample points. JPEG is lossy, so assertColor accepts each channel when it
 * is off by less than 40. One test points java.home at an empty folder so that the tools cannot
 * start. They must then report failure: -1 from the int-returning tools and false from the boolean
 * ones.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The image tools as TVImageEdit runs them from the install runtime. */
public class TVImageEditTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  File picture(String name, int width, int height, Color color) throws Exception {
    BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    Graphics g = image.getGraphics();
    g.setColor(color);
    g.fillRect(0, 0, width, height);
    File file = new File(folder.getRoot(), name);
    ImageIO.write(image, "jpg", file);
    return file;
  }

  static void assertColor(Color expected, BufferedImage image, int x, int y) {
    Color actual = new Color(image.getRGB(x, y));
    assertTrue(expected + " at " + x + "," + y + " but " + actual,
        Math.abs(expected.getRed() - actual.getRed()) < 40
        && Math.abs(expected.getGreen() - actual.getGreen()) < 40
        && Math.abs(expected.getBlue() - actual.getBlue()) < 40);
  }

  @Test
  public void thumbnailsAreMattedAboveZoom80AndCroppedOtherwise() throws Exception {
    File wide = picture("wide.jpg", 200, 100, Color.red);
    File matte = new File(folder.getRoot(), "matte");
    File crop = new File(folder.getRoot(), "crop");
    // The two calls differ only in the fourth argument. At 90 the 2:1 picture is fitted inside 64
    // × 64 with a blue border, and at 80 it is cropped to fill the square.
    assertEquals(0, TVImageEdit.SaveBestFit(wide.getPath(), matte.getPath(), 64, 90, 90, Color.blue));
    assertEquals(0, TVImageEdit.SaveBestFit(wide.getPath(), crop.getPath(), 64, 80, 90, Color.blue));

    BufferedImage matted = ImageIO.read(matte);
    assertEquals(64, matted.getWidth());
    assertEquals(64, matted.getHeight());
    // Fitted to 64 wide, the 200 × 100 picture is 32 tall and sits at rows 16 to 47. Row 3 is
    // therefore blue border, and the centre is red.
    assertColor(Color.blue, matted, 32, 3);
    assertColor(Color.red, matted, 32, 32);
    BufferedImage cropped = ImageIO.read(crop);
    assertEquals(64, cropped.getWidth());
    // The crop fills the whole square, so row 3 is red.
    assertColor(Color.red, cropped, 32, 3);

    // the parameters that an edit stored rebuild its thumbnail
    File restored = new File(folder.getRoot(), "restored");
    // With these stored parameters, the rebuilt thumbnail is 64 tall and red at row 3, as a crop
    // gives.
    assertEquals(0, TVImageEdit.Restore(wide.getPath(), restored.getPath(), "-z 60 -s 64", Color.blue));
    BufferedImage rebuilt = ImageIO.read(restored);
    assertEquals(64, rebuilt.getHeight());
    assertColor(Color.red, rebuilt, 32, 3);
  }

  @Test
  public void createMontagePutsTheThumbnailsOnSheetsInOrder() throws Exception {
    Color[] colors = { Color.red, Color.blue, Color.yellow, Color.magenta, Color.cyan };
    // Five 128-pixel squares are named s_Img1.jpg to s_Img5.jpg, each a different colour.
    for (int i = 0; i < colors.length; i++) picture("s_Img" + (i + 1) + ".jpg", 128, 128, colors[i]);
    String sheet = new File(folder.getRoot(), "s_m01.jpg").getPath();
    // The call asks for five images on a green background in 128-pixel cells, starting from the
    // first image and writing sheets from s_m01.jpg on.
    assertEquals(0, TVImageEdit.CreateMontage(5, Color.green, 128,
        new File(folder.getRoot(), "s_Img1.jpg").getPath(), sheet));

    BufferedImage first = ImageIO.read(new File(sheet));
    // A 256-pixel sheet is 2 × 128, so it holds four cells: red and blue on top, yellow and
    // magenta below. The fifth image, cyan, starts the second sheet, whose other cells stay green,
    // and no third sheet is written.
    assertEquals(256, first.getWidth());
    assertColor(Color.red, first, 64, 64);
    assertColor(Color.blue, first, 192, 64);
    assertColor(Color.yellow, first, 64, 192);
    assertColor(Color.magenta, first, 192, 192);
    BufferedImage second = ImageIO.read(new File(folder.getRoot(), "s_m02.jpg"));
    assertColor(Color.cyan, second, 64, 64);
    assertColor(Color.green, second, 192, 192);
    assertFalse(new File(folder.getRoot(), "s_m03.jpg").exists());
  }

  @Test
  public void toolsThatCannotBeStartedReportFailure() throws Exception {
    String home = System.getProperty("java.home");
    // An empty jre folder as java.home leaves nothing to start. The old value is restored in
    // finally.
    System.setProperty("java.home", folder.newFolder("empty", "jre").getPath());
    try {
      String in = picture("in.jpg", 100, 100, Color.red).getPath();
      String out = new File(folder.getRoot(), "out").getPath();
      assertEquals(-1, TVImageEdit.SaveBestFit(in, out, 64, 90, 90, Color.blue));
      assertEquals(-1, TVImageEdit.Restore(in, out, "-z 60 -s 64", Color.blue));
      assertEquals(-1, TVImageEdit.CreateMontage(1, Color.blue, 64, in, out));
      assertEquals(-1, TVImageEdit.RotateImage(in, out, 180, false));
      assertEquals(-1, TVImageEdit.PadBestFit(in, out, 64, Color.blue));
      // The boolean-returning tools must answer false in the same situation.
      assertFalse(TVImageEdit.editJPG(0, 64, 90, Color.blue, 90, in, out, out + ".e"));
      assertFalse(TVImageEdit.editJPGRestore(0, 64, Color.blue, "-z 60 -s 64", in, out, out + ".e"));
      assertFalse(TVImageEdit.SaveSmallerImage(32, 85, false, in, out));
    } finally {
      System.setProperty("java.home", home);
    }
  }

  @Test
  public void saveSmallerImageLimitsTheLongerSide() throws Exception {
    File big = picture("big.jpg", 300, 150, Color.gray);
    File small = new File(folder.getRoot(), "small.jpg");
    // A 300 × 150 picture limited to 100 on its longer side becomes 100 × 50, keeping the aspect
    // ratio.
    assertTrue(TVImageEdit.SaveSmallerImage(100, 85, true, big.getPath(), small.getPath()));
    BufferedImage image = ImageIO.read(small);
    assertEquals(100, image.getWidth());
    assertEquals(50, image.getHeight());
  }
}
