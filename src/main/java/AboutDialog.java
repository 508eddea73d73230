/*
 * Shows a modal about box built in a GridBagLayout: the image sits at the left spanning two rows,
 * two text lines sit beside it, and then a single centred column of text rows follows, ending in
 * one button. The wording of some rows and the last line of text come from the RegInfo argument.
 * The constructor fills and packs the dialog first, then calls show, which centres it over the
 * parent and blocks until the dialog is dismissed. Clicking the button and closing the window both
 * hide and dispose the dialog and bring the parent frame to the front.
 */
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 * Displays an about window.
 */
class AboutDialog extends Dialog implements ActionListener, WindowListener {
  /**
   * The spaces widen the label, which makes the button's preferred width larger than the bare word
   * alone.
   */
  protected String m_buttonLabel = "     Close     ";

  
  /**
   * populate must run before show because show centres the dialog using the size that pack sets at
   * the end of populate.
   */
  public AboutDialog(Frame parent, Image smallImage, RegInfo reginf) {
    super(parent, "About 3D ImageScene", true);
    populate(smallImage, reginf);
    show();
  }
  
  
  /**
   * One GridBagConstraints object is reused for every component, so each setting carries over to
   * later components until reassigned. For example, REMAINDER width and CENTER anchor stay in
   * force for every text row after they are set.
   */
  protected void populate(Image smallImage, RegInfo reginf) {
    addWindowListener(this);
    
    GridBagLayout g = new GridBagLayout();
    setLayout(g);
    GridBagConstraints c = new GridBagConstraints();
        
    ImageViewCanvas iconCanvas = new ImageViewCanvas(smallImage, true);
    iconCanvas.setDrawBorder(false);
    
    // Icon
    c.gridx = c.gridy = 0;
    c.gridwidth = 1;
    // A grid height of 2 lets the image span rows 0 and 1, the rows that hold the two lines beside
    // it.
    c.gridheight = 2;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.EAST;
    c.insets = new Insets(0, 40, 0, 20);
    g.setConstraints(iconCanvas, c);
    this.add(iconCanvas);
    
    Label l;
    
    // Title
    l = new Label("3D ImageScene(TM)");
    c.gridx = 1;
    c.gridy = 0;
    // A negative ipady shrinks each label's height by 5 pixels to tighten the rows; it stays in
    // effect until it is reset before the button is added.
    c.ipady = -5;
    c.anchor = GridBagConstraints.WEST;
    c.gridwidth   = GridBagConstraints.REMAINDER;
    c.gridheight  = 1;
    c.fill  = GridBagConstraints.NONE;
    // This clears the image's side padding so the text rows do not inherit it.
    c.insets = new Insets(0, 0, 0, 0);
    g.setConstraints(l, c);
    this.add(l);

    // Version
    l = new Label("Version 1.0");
    c.gridy = 1;
    g.setConstraints(l, c);
    this.add(l);

    // Copyright
    l = new Label("");
    // Column 0 with REMAINDER width makes each following row span the whole dialog, so CENTER
    // centres the text across it.
    c.gridx = 0;
    c.gridy = 2;
    c.anchor = GridBagConstraints.CENTER;
    g.setConstraints(l, c);
    this.add(l);
    
    l = new Label("Copyright 1998 by Bluefen Software Ltd.(TM)");
    c.gridy = 3;
    g.setConstraints(l, c);
    this.add(l);

    // Address
    l = new Label("12 Sample Road, #1,");
    c.gridy = 4;
    g.setConstraints(l, c);
    this.add(l);

    l = new Label("Anytown, XX 00000.");
    c.gridy = 5;
    g.setConstraints(l, c);
    this.add(l);

    l = new Label("All rights reserved.");
    c.gridy = 6;
    g.setConstraints(l, c);
    this.add(l);

    // Trademark info
    l = new Label(" ");
    // Labels holding one space act as blank spacer rows.
    c.gridy = 7;
    g.setConstraints(l, c);
    this.add(l);
    
    l = new Label("3D ImageScene is a trademark of Bluefen Software Ltd.");
    c.gridy = 8;
    g.setConstraints(l, c);
    this.add(l);

    l = new Label(" ");
    c.gridy = 9;
    g.setConstraints(l, c);
    this.add(l);
    
    // Registration information
    if (reginf.registered == true) {
      l = new Label("To download the latest evaluation version, or upgrade, visit out Web site at:");
      // Both branches fill rows 10 to 12, but only this branch also uses row 13, and rows 14
      // onwards follow in either case.
      c.gridy = 10;
      g.setConstraints(l, c);
      this.add(l);

      Label mLabel = new Label("http://www.bluefen.example");
      mLabel.setForeground(Color.red);
      // A red bold font sets this line apart from the surrounding plain labels.
      mLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
      c.gridy = 11;
      g.setConstraints(mLabel, c);
      this.add(mLabel);

      l = new Label("For technical support, please visit our Web site at:");
      c.gridy = 12;
      g.setConstraints(l, c);
      this.add(l);

      mLabel = new Label("http://www.bluefen.example/products/3dimagescene/support");
      mLabel.setForeground(Color.red);
      mLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
      c.gridy = 13;
      g.setConstraints(mLabel, c);
      this.add(mLabel);
    }
    else {
      l = new Label("To register, or download the latest evaluation release, visit our Web site at:");
      c.gridy = 10;
      g.setConstraints(l, c);
      this.add(l);

      Label mLabel = new Label("http://www.bluefen.example");
      mLabel.setForeground(Color.red);
      mLabel.setFont(new Font("Helvetica", Font.BOLD, 12));
      c.gridy = 11;
      g.setConstraints(mLabel, c);
      this.add(mLabel);

      l = new Label("Or select the Register button for more information.");
      c.gridy = 12;
      g.setConstraints(l, c);
      this.add(l);
    }
    
    l = new Label(" ");
    c.gridy = 14;
    g.setConstraints(l, c);
    this.add(l);

    l = new Label("Some imaging support from Smaller Animals Software's ImgDLL.");
    c.gridy = 15;
    g.setConstraints(l, c);
    this.add(l);
    
    l = new Label("http://www.smalleranimals.com");
    c.gridy = 16;
    g.setConstraints(l, c);
    this.add(l);
    

    l = new Label(" ");
    c.gridy = 17;
    g.setConstraints(l, c);
    this.add(l);
        
    // Registered user
    if (reginf.registered == true)
      l = new Label("This product is registered to:");
    else
      l = new Label("Unregistered copy for evaluation by:");
    c.gridy = 18;
    g.setConstraints(l, c);
    this.add(l);

    // The user name from RegInfo is shown exactly as given.
    l = new Label(reginf.username);
    c.gridy = 19;
    g.setConstraints(l, c);
    this.add(l);

    Button b = new Button(m_buttonLabel);
    b.addActionListener(this);
    c.gridx = 0;
    // Row 20 holds no component, so the button goes directly below the user name.
    c.gridy = 21;
    c.gridwidth = GridBagConstraints.REMAINDER;
    // Clearing ipady gives the button its full height, and the top inset of 15 separates it from
    // the text above.
    c.ipady = 0;
    c.fill = GridBagConstraints.NONE;
    c.anchor = GridBagConstraints.CENTER;
    c.insets = new Insets(15, 0, 0, 0);
    g.setConstraints(b, c);
    this.add(b);
    // pack sizes the dialog from its components' preferred sizes, and show depends on this size
    // for centring.
    pack();
  }
  
  
  /**
   * Only the single button registers this listener, so any action closes the dialog. The cast
   * works because the constructor only accepts a Frame as parent.
   */
  public void actionPerformed(ActionEvent e) {
    this.setVisible(false);
    dispose();
    ((Frame) getParent()).toFront();
  }
  
  
  /**
   * Centres the dialog over the parent, then clamps it onto the screen. For example, a parent at
   * (100,100) of size 800x600 and a 400x300 dialog give x=100+400-200=300 and y=100+300-150=250.
   * The min keeps the right and bottom edges on screen, and the max keeps the left and top edges
   * at or after 0.
   */
  public void setVisible(boolean doShow) {
    if (doShow) {
      Dimension screenSize;
      screenSize = getToolkit().getScreenSize();
      Rectangle parentBounds = getParent().getBounds();
      Dimension size;
      size = getSize();
      int x = parentBounds.x + parentBounds.width / 2 - size.width / 2;
      int y = parentBounds.y + parentBounds.height / 2 - size.height / 2;
      x= Math.min(x, screenSize.width - size.width);
      y= Math.min(y, screenSize.height - size.height);
      setBounds(Math.max(x, 0), Math.max(y, 0), size.width,size.height);
    }
    super.setVisible(doShow);
  }

  
  /**
   * Uses the same centring arithmetic as setVisible; the constructor reaches the dialog's display
   * through this method.
   */
  public void show() {
    Dimension screenSize;
    screenSize = getToolkit().getScreenSize();
    Rectangle parentBounds = getParent().getBounds();
    Dimension size;
    size = getSize();
    int x = parentBounds.x + parentBounds.width / 2 - size.width / 2;
    int y = parentBounds.y + parentBounds.height / 2 - size.height / 2;
    // Make sure the dialog is completely on the screen
    x= Math.min(x, screenSize.width - size.width);
    y= Math.min(y, screenSize.height - size.height);
    setBounds(Math.max(x, 0), Math.max(y, 0), size.width, size.height);
    super.show();
  }

  
  // Adds a margin around the dialog contents
  public Insets getInsets() {
    // The layout places the contents inside these insets, so adding 10 on every side creates the
    // margin.
    Insets i = super.getInsets();
    return new Insets(i.top + 10, i.left + 10, i.bottom + 10, i.right + 10);
  }
  
  
  // Implementations of window listener interface
  
  public void windowOpened(WindowEvent e) {}
  
  /**
   * Closing the window has the same effect as pressing the button.
   */
  public void windowClosing(WindowEvent e) {
    this.setVisible(false);
    dispose();
    ((Frame) getParent()).toFront();
  }
  
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}

}

// end of file AboutDialog.java
