import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;

/**
 * Shows one picture. With sizeToFit the canvas asks for the picture's own size; otherwise it keeps
 * the size it is given and draws the picture at the top left, or centred with setCenter.
 */
class ImageViewCanvas extends Canvas {
  protected Image m_image;
  protected boolean m_sizeToFit = true;
  protected boolean m_center = false;
  protected boolean m_drawBorder = true;

  ImageViewCanvas() {
  }

  ImageViewCanvas(Image image, boolean sizeToFit) {
    m_sizeToFit = sizeToFit;
    setImage(image);
  }

  /**
   * Waits until the picture is loaded, so that its size is known when the dialog is packed.
   */
  public void setImage(Image image) {
    m_image = image;
    if (image != null) {
      MediaTracker tracker = new MediaTracker(this);
      tracker.addImage(image, 0);
      try {
        // Blocks the calling thread until the picture has loaded or failed; an interruption just
        // ends the wait.
        tracker.waitForID(0);
      } catch (InterruptedException e) { }
    }
    // Only a canvas sized to fit needs the layout to ask getPreferredSize again.
    if (m_sizeToFit) invalidate();
    repaint();
  }

  public void setSizeToFit(boolean sizeToFit) {
    m_sizeToFit = sizeToFit;
  }

  public void setCenter(boolean center) {
    m_center = center;
  }

  public void setDrawBorder(boolean drawBorder) {
    m_drawBorder = drawBorder;
  }

  public Dimension getPreferredSize() {
    // The width is -1 while the picture is unknown; the canvas then keeps its current size.
    if (m_sizeToFit && m_image != null && m_image.getWidth(this) > 0)
      return new Dimension(m_image.getWidth(this), m_image.getHeight(this));
    return getSize();
  }

  public Dimension getMinimumSize() {
    // A minimum equal to the preferred size keeps layouts from shrinking the canvas.
    return getPreferredSize();
  }

  public void paint(Graphics g) {
    Dimension size = getSize();
    if (m_image != null) {
      int x = 0;
      int y = 0;
      if (m_center) {
        // A picture larger than the canvas gives negative offsets and is cut equally on both
        // sides.
        x = (size.width - m_image.getWidth(this)) / 2;
        y = (size.height - m_image.getHeight(this)) / 2;
      }
      g.drawImage(m_image, x, y, this);
    }
    if (m_drawBorder) {
      g.setColor(Color.black);
      g.drawRect(0, 0, size.width - 1, size.height - 1);
    }
  }
}
