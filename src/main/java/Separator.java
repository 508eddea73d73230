import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * A thin etched horizontal rule, width by height, kept inset pixels away from both ends.
 */
class Separator extends Canvas {
  protected int m_width;
  protected int m_height;
  protected int m_inset;

  Separator(int width, int height, int inset) {
    m_width = width;
    m_height = height;
    m_inset = inset;
  }

  public Dimension getPreferredSize() {
    return new Dimension(m_width, m_height);
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    // A grey line over a white line one pixel lower gives the etched look. y is the middle, so the
    // white line needs a height of at least 2.
    int y = size.height / 2;
    g.setColor(Color.gray);
    g.drawLine(m_inset, y, size.width - 1 - m_inset, y);
    g.setColor(Color.white);
    g.drawLine(m_inset, y + 1, size.width - 1 - m_inset, y + 1);
  }
}
