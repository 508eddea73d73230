import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Window;

/**
 * A borderless window with a one-pixel black outline round what it holds (ToolTip's tip).
 */
class OutlinedWindow extends Window {

  OutlinedWindow(Frame owner) {
    super(owner);
  }

  /**
   * The one-pixel inset on each side keeps the contents off the outline that paint draws along the
   * window's edge.
   */
  public Insets getInsets() {
    return new Insets(1, 1, 1, 1);
  }

  public void paint(Graphics g) {
    super.paint(g);
    Dimension size = getSize();
    g.setColor(Color.black);
    g.drawRect(0, 0, size.width - 1, size.height - 1);
  }
}
