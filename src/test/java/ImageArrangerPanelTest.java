/*
 * Tests ImageArrangerCanvas and ColorGridCanvas by placing each one alone in a frame without a
 * layout manager and dispatching synthetic mouse events. A listener records the action command of
 * every event the component fires. One test calls ImageArrangerPanel's action handler directly
 * with a double click on no image. The frame is disposed after each test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Screen 3: the thumbnail grid and the border colour grid. */
public class ImageArrangerPanelTest {
  Frame frame = new Frame();
  /**
   * Holds commands in firing order, and its toString form "[a, b]" is what the asserts compare.
   */
  Vector<String> events = new Vector<String>();
  ActionListener recorder = new ActionListener() {
    public void actionPerformed(ActionEvent e) {
      events.addElement(e.getActionCommand());
    }
  };

  @After
  public void close() {
    frame.dispose();
  }

  void show(Component component, int width, int height) {
    // With no layout manager, setBounds fixes the exact size on which the slot arithmetic of the
    // tests depends.
    frame.setLayout(null);
    frame.add(component);
    component.setBounds(0, 0, width, height);
    frame.setSize(width + 50, height + 50);
    frame.setVisible(true);
  }

  static MouseEvent mouse(Component c, int id, int x, int y, int clicks) {
    // The arguments are the source, event id, time 0, no modifiers, x, y, click count and no popup
    // trigger.
    return new MouseEvent(c, id, 0, 0, x, y, clicks, false);
  }

  @Test
  public void aDropRightOfTheLastColumnSwapsNothing() {
    ImageArrangerCanvas canvas = new ImageArrangerCanvas(frame);
    Vector<Image> images = new Vector<Image>();
    for (int i = 0; i < 8; i++) images.addElement(new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB));
    Vector<Image> before = new Vector<Image>(images);
    show(canvas, 320, 300);  // 4 slots of 75 pixels a row, a strip of 20 pixels on the right
    canvas.setImageVector(images);
    canvas.addActionListener(recorder);

    // The press lands on slot 0 and the release at x=310, in the 20-pixel strip beyond the fourth
    // column (4 × 75 = 300). Only the selection of slot 0 is reported, and no image moves.
    canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, 30, 1));
    canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 310, 30, 1));
    assertSame(before.elementAt(0), images.elementAt(0));
    assertSame(before.elementAt(4), images.elementAt(4));
    assertEquals("[Select 0]", events.toString());

    // a drop on a slot still swaps
    canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_PRESSED, 30, 30, 1));
    // x=260 lies in the fourth slot (225 to 299), index 3, so image 0 is now found at index 3.
    canvas.dispatchEvent(mouse(canvas, MouseEvent.MOUSE_RELEASED, 260, 30, 1));
    assertSame(before.elementAt(0), images.elementAt(3));
  }

  @Test
  public void aDoubleClickWithNothingSelectedLeavesTheWindowUsable() throws Exception {
    ImageSceneProperties props = new ImageSceneProperties();
    props.setDefaults();
    ImageArrangerPanel panel = new ImageArrangerPanel(frame, "ImageScene.jar", props);
    // The command carries index -1, a double click with nothing selected. After a pause the frame
    // must still accept input.
    panel.actionPerformed(new ActionEvent(panel.m_imageArrangerCanvas, ActionEvent.ACTION_PERFORMED, "Double Click -1"));
    Thread.sleep(300);
    assertTrue(frame.isEnabled());
  }

  @Test
  public void theColourGridAnswersEachPressOnceAndOnlyOnASwatch() {
    Color[] colors = { Color.red, Color.green, Color.blue };
    ColorGridCanvas grid = new ColorGridCanvas(colors);
    show(grid, grid.getWidth(), grid.getHeight());
    grid.setColorArray(colors);
    grid.addActionListener(recorder);

    // x=40 falls on the second swatch, green, and the command is that colour's RGB value as text.
    grid.dispatchEvent(mouse(grid, MouseEvent.MOUSE_PRESSED, 40, 10, 1));
    assertEquals("[" + Color.green.getRGB() + "]", events.toString());
    // past the last colour of the row, and on the extra pixel at the right edge
    grid.dispatchEvent(mouse(grid, MouseEvent.MOUSE_PRESSED, 100, 10, 1));
    grid.dispatchEvent(mouse(grid, MouseEvent.MOUSE_PRESSED, grid.getWidth() - 1, 10, 1));
    // Neither the press beyond the last colour nor the one on the right edge fires, and the
    // selection stays at index 1.
    assertEquals(1, events.size());
    assertEquals(1, grid.getSelectedIndex());
  }
}
