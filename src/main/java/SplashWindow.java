/*
 * Shows an image in a borderless window centered on the screen, sized to the image when one is
 * given. Showing the window centers it first, and show also brings it to the front. Painting draws
 * the image at the top left, and update paints directly.
 */
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Window;

public class SplashWindow extends Window
{
    Image m_backgroundImage;
    Image m_iconImage;

    SplashWindow(final Frame parent, final Image image)
    {
        super(parent);
        m_backgroundImage = image;
        if (m_backgroundImage != null)
            setSize(m_backgroundImage.getWidth(null), m_backgroundImage.getHeight(null));
    }

    public void setVisible(final boolean visible)
    {
        if (visible)
            center();

        super.setVisible(visible);
    }

    public void show()
    {
        center();
        super.show();
        toFront();
    }

    /**
     * Centers the window on the screen.
     */
    protected void center()
    {
        // Center on the screen, then keep the window within the screen bounds
        final Dimension screenSize = getToolkit().getScreenSize();
        final Dimension dialogSize = getSize();

        // Setting window to center based on screen size
        final int x = (screenSize.width / 2) - (dialogSize.width / 2);
        final int y = (screenSize.height / 2) - (dialogSize.height / 2);

        int tempx = Math.min(x, screenSize.width - dialogSize.width);
        int tempy = Math.min(y, screenSize.height - dialogSize.height);

        tempx = Math.max(tempx, 0);
        tempy = Math.max(tempy, 0);

        setBounds(tempx, tempy, dialogSize.width, dialogSize.height);
    }

    public void paint(final Graphics graphics)
    {
        if (m_backgroundImage != null)
            graphics.drawImage(m_backgroundImage, 0, 0, this);
    }

    public void update(final Graphics graphics)
    {
        // Calling paint directly skips the background clear of the default Component.update, so
        // the image is simply redrawn over the window.
        paint(graphics);
    }
}
