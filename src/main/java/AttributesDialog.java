import java.awt.AWTEventMulticaster;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.image.ImageObserver;

/**
 * The AttributesDialog class implements a window for editing the 
 * attributes of an ImageSceneData object.  Edit the URL and Description 
 * of an ImageSceneData object.
 *
 */
public class AttributesDialog extends Dialog
  implements ActionListener,
             TextListener, WindowListener,
             ImageObserver
{
  
  protected Label         urlLabel;
  protected Label         descriptionLabel;
  protected Button        closeButton;

  protected TextField     urlTextField;
  protected TextField     descriptionTextField;
  
  protected ImageViewCanvas		thumbnailCanvas;
  
  /**
   * Set on the first showing. It stops later showings from re-centring, so a user who moved the
   * window keeps that position.
   */
  protected boolean hasBeenVisible = false;
  
  protected ActionListener m_actionListener;
 
  /*-----------------------------------------------------------------------------
   * METHOD:
   *    AttributesDialog  (constructor)
   *
   * DESCRIPTION:
   *  	Constructor for the AttributesDialog class
   *
   *----------------------------------------------------------------------------*/
  AttributesDialog(Frame parent) {
    // Non-modal, so the caller continues running while this window stays open.
    super(parent, "URL and Description", false);
    
    addWindowListener(this);
    
    setLayout(new BorderLayout());
    
    // Create the Image View Canvas
    
    thumbnailCanvas = new ImageViewCanvas();
    // Fixed 64x64 area for the thumbnail. The image is centred in it rather than scaled to fit.
    thumbnailCanvas.setSize(64, 64);
    thumbnailCanvas.setSizeToFit(false);
    thumbnailCanvas.setCenter(true);
    thumbnailCanvas.setDrawBorder(true);
    Container thumbnailPanel = new Panel();
    thumbnailPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
    thumbnailPanel.add(thumbnailCanvas);
    add("North", thumbnailPanel);

    Container mainPanel = new Panel();
    add("Center", mainPanel);
    GridBagLayout g = new GridBagLayout();
    mainPanel.setLayout(g);
    GridBagConstraints c = new GridBagConstraints();

    // URL stuff
    urlLabel = new Label("URL:");
    c.weightx = 0.5;
    c.weighty = 0.5;
    c.insets = new Insets(5, 0, 5, 0);
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    g.setConstraints(urlLabel , c);
    mainPanel.add(urlLabel);
    
    urlTextField = new TextField(32);
    urlTextField.addTextListener(this);
    c.gridx = 1;
    c.gridy = 0;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.HORIZONTAL;
    g.setConstraints(urlTextField, c);
    mainPanel.add(urlTextField);

    // One ToolTip instance serves every component registered with it.
    ToolTip tip = new ToolTip(urlTextField, "Link thumbnail to this URL");
    
    // Description stuff
    descriptionLabel = new Label("Description:");
    c.insets = new Insets(5, 0, 0, 0);
    c.gridx = 0;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    g.setConstraints(descriptionLabel , c);
    mainPanel.add(descriptionLabel);
    
    descriptionTextField = new TextField(32);
    descriptionTextField.addTextListener(this);
    c.weighty = 0.0;
    c.gridx = 1;
    c.gridy = 1;
    c.anchor = GridBagConstraints.WEST;
    c.fill = GridBagConstraints.NONE;
    g.setConstraints(descriptionTextField, c);
    mainPanel.add(descriptionTextField);

    // A failed tooltip registration is ignored so the dialog is still built.
    try {
      tip.registerComponent(descriptionTextField,
			    "Description of the URL");
    } catch (Exception e) {
    }

    // Panel for buttons
    Container buttonPanel = new Panel();
    // The button row sits in the BorderLayout's South area, with 40-pixel gaps between buttons and
    // a 10-pixel vertical gap.
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 10));
    c.gridx = 0;
    c.gridy = 6;
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.CENTER;
    g.setConstraints(buttonPanel, c);
    add("South", buttonPanel);
    closeButton = new Button("Close");
    closeButton.addActionListener(this);
    buttonPanel.add(closeButton);

    try {
      tip.registerComponent(closeButton, 
			    "Dismiss this window");
    } catch (Exception e) {
    }
  }
  
  // ActionEvent management stuff
  public void addActionListener(ActionListener l) {
    // AWTEventMulticaster chains listeners, so several listeners can be registered and
    // m_actionListener stays null while there are none.
    m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
  }
  
  public void removeActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
  }
  
  /**
   * set the image
   */
  public void setThumbnailImage(Image img) {
    // img must not be null. The getWidth call registers this dialog as the image's observer.
    thumbnailCanvas.setImage(img);
    // register this dialog as observer so imageUpdate is told about the image
    img.getWidth(this);
  }
  
  /**
   * Change the URL displayed by this window.
   *
   */
  public void setURL(String url) {
    urlTextField.setText(url);
  }
  
  /**
   * Retrieve the current URL in this window.
   *
   */
  public String getURL() {
    return urlTextField.getText();
  }
  
  /**
   * Change the Description displayed by this window.
   *
   */
  public void setDescription(String description) {
    descriptionTextField.setText(description);
  }
  
  /**
   * Retrieve the current Description in this window.
   *
   */
  public String getDescription() {
    return descriptionTextField.getText();
  }

  
  /**
   * Disabling also clears both fields and the thumbnail, so no stale values remain on screen.
   */
  public void setURLAndDescComponentsEnabled(boolean enable) {
    urlLabel.setEnabled(enable);
    descriptionLabel.setEnabled(enable);
    urlTextField.setEnabled(enable);
    descriptionTextField.setEnabled(enable);
    if (!enable) {
      urlTextField.setText("");
      descriptionTextField.setText("");
      // set image to null if disabling
      thumbnailCanvas.setImage(null);
    }
  }

  /**
   * Set the visibility of this window.
   *
   */
  public void setVisible(boolean showIt)
  {
    if (showIt) {
      // pack runs on every showing so the size follows the current contents. Centring happens only
      // once.
      pack();

      if (!hasBeenVisible) {
        // get size of screen
        Dimension screenSize = getToolkit().getScreenSize();
        Rectangle parentBounds = (getParent()).getBounds();
        Dimension size = getSize();

        int x = parentBounds.x + parentBounds.width/2 - size.width/2;
        int y = parentBounds.y + parentBounds.height/2 - size.height/2;
	
        // make sure the dialog is completely on the screen
        x = Math.min(x, screenSize.width - size.width);
        y = Math.min(y, screenSize.height - size.height);

        setBounds(Math.max(x, 0), Math.max(y, 0), size.width, size.height);
      }
      hasBeenVisible = true;
    }
    super.setVisible(showIt);
  }
  /**
   * imageUpdate is called when more information about an
   * image becomes available. What information is available
   * is indicated by the argument infoflags. Possible flags
   * include: WIDTH, HEIGHT, PROPERTIES, SOMEBITS, FRAMEBITS, ALLBITS.
   *
   * The coordinates are relative to the upper left corner
   * of the image.
   *
   */
  public boolean imageUpdate(Image img, int infoflags,
                             int x, int y, int width, int height)
  {
    // Re-packs only when the fully loaded image's size differs from the canvas size. The flag test
    // is an exact equality, so an update that carries other bits together with ALLBITS does not
    // match.
    Dimension sz = thumbnailCanvas.getSize();
    
    if (infoflags == ImageObserver.ALLBITS    && 
	(width != sz.width  || height != sz.height))
      {
        // re-pack the dialog to fit the loaded thumbnail
        setSize(100, 100);
        // Setting a small size first lets pack shrink the window as well as grow it. Returning
        // false tells the image producer that no further updates are wanted.
        pack();
        return false;
      }
    return true;
    
  } // imageUpdate

  
  /**
   * Implementation of ActionListener interface
   *
   *
   */
  public void actionPerformed(ActionEvent e) {
    // Only the Close button is handled. Close disposes without notifying listeners.
    if (e.getSource() == closeButton) {
      dispose();
    }
  }
  
  
  /**
   * Implementation of TextListener
   *
   */
  public void textValueChanged(TextEvent e) {
   // Any edit to either field is forwarded as one action whose command is the URL, a newline, then
   // the description. For example, "a.html" and "Home" become "a.html\nHome". Listeners must split
   // on the first newline to recover the two values.
   if (m_actionListener != null) {
     ActionEvent ae =
      new ActionEvent(this,
                          ActionEvent.ACTION_PERFORMED,
                          urlTextField.getText() + "\n" + descriptionTextField.getText());
      m_actionListener.actionPerformed(ae);
    
   }
  }
  
  /*-----------------------------------------------------------------------------
   * METHOD:
   *    windowXXXXXX  : Implementations of WindowListener interface
   *                  : (there are seven)
   *
   * DESCRIPTION:
   *  	Implementation of window listener interface
   *
   *----------------------------------------------------------------------------*/
  public void windowOpened(WindowEvent e) {}
  
  public void windowClosing(WindowEvent e) {
    setVisible(false);
    dispose();
  }
  
  public void windowClosed(WindowEvent e)		{ }
  public void windowIconified(WindowEvent e)	{ }
  public void windowDeiconified(WindowEvent e)	{ }
  public void windowActivated(WindowEvent e)	{ }
  public void windowDeactivated(WindowEvent e)	{ }
  
  // Adds a margin around the dialog contents
  public Insets getInsets() {
    Insets i = super.getInsets();
    // The top gets a 10-pixel margin and the other sides 5.
    return new Insets(i.top + 10, i.left + 5, i.bottom + 5, i.right + 5);
  }

  public Dimension getMinimumSize() {
    // The dialog reports a minimum size of 200x200 regardless of its contents.
    return new Dimension(200, 200);
  }
}

// end of file AttributesDialog.java
