/*
 * Sets OutputOptionsPanel's controls, reads the options back and writes the scene with VRMLwriter.
 * The output must show the title, the background colour and the effect of the 2D-page and wrapper
 * switches. A second test checks that the images-per-level choice is rebuilt from the scene type
 * and size each time data is set.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Frame;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class OutputOptionsPanelTest {
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  @Test
  public void theOptionsChangeWhatIsWritten() throws Exception {
    ImageSceneProperties props = new ImageSceneProperties();
    props.setDefaults();
    OutputOptionsPanel panel = new OutputOptionsPanel(new Frame(), props);
    ImageSceneData data = VRMLwriterTest.scene(folder.getRoot(), ImageSceneData.GALLERY, 6);
    // TALL is a depth of another scene type, yet it must still map to a position in the Gallery
    // list.
    data.depthSpacingFactor = ImageSceneData.TALL;
    panel.setImageSceneData(data);
    // a depth of another scene type keeps its place in the list under the Gallery's names
    assertEquals(ImageSceneData.LARGE, panel.depthChoice.getSelectedItem());

    // The background colour is taken from the button's background. Red, with channels scaled to
    // 0..1, gives skyColor 1 0 0.
    panel.backgroundButton.setBackground(Color.red);
    panel.depthChoice.select(ImageSceneData.VERYLARGE);
    panel.htmlTitleTextField.setText("Holiday");
    panel.write2DCheckbox.setState(false);
    panel.wrappersCheckbox.setState(false);
    ImageSceneData options = panel.getImageSceneData();
    assertEquals(ImageSceneData.VERYLARGE, options.depthSpacingFactor);

    assertTrue(VRMLwriter.writeVRML(null, options, options.imageGalleryDirectory, new RegInfo()));
    String world = VRMLwriterTest.read(new File(folder.getRoot(), "sc.wrl"));
    assertTrue(world.contains("title \"Holiday\""));
    assertTrue(world.contains("skyColor 1 0 0"));
    // With both checkboxes off, neither the 2D page nor a per-picture wrapper is written.
    assertFalse(new File(folder.getRoot(), "sc_2d.htm").exists());
    assertFalse(new File(folder.getRoot(), "sc_pic1.htm").exists());
  }

  @Test
  public void imagesPerPageFollowTheSceneType() {
    OutputOptionsPanel panel = new OutputOptionsPanel(new Frame(), new ImageSceneProperties());
    ImageSceneData data = new ImageSceneData();
    data.sceneType = ImageSceneData.PHOTOALBUM;
    data.numPerLevel = 6;
    panel.setImageSceneData(data);
    // A photo album offers three choices, and the value 6 survives the round trip.
    assertEquals(3, panel.numPerLevelChoice.getItemCount());
    assertEquals(6, panel.getImageSceneData().numPerLevel);

    data.sceneType = ImageSceneData.PHOTOGOROUND;
    data.sceneSize = ImageSceneData.LARGESIZE;
    panel.setImageSceneData(data);
    // A large photo-go-round offers four choices.
    assertEquals(4, panel.numPerLevelChoice.getItemCount());
  }
}
