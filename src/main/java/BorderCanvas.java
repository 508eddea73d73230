import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A canvas that shows its background colour inside a black border (ColorMixer's swatch).
 */
class BorderCanvas extends Canvas {

  public void paint(Graphics g) {
    Dimension size = getSize();
    g.setColor(Color.black);
    // The minus one keeps the right and bottom edges of the frame inside the canvas.
    g.drawRect(0, 0, size.width - 1, size.height - 1);
  }
}
