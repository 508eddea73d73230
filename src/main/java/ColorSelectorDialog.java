/*
 * An AWT dialog where the user picks a color from a basic-color grid or a 16-swatch custom-color
 * grid, and can open a mixer panel to build a color and store it in the custom grid. The
 * constructors call populate once to build every component; show and setVisible(true) call center,
 * which returns the dialog to its collapsed state and centers it on screen. actionPerformed routes
 * grid clicks and button presses. OK, Cancel and closing the window each send one ACTION_PERFORMED
 * event to the registered listeners, whose command is the chosen color's RGB as a decimal string,
 * or null. In sharing mode, custom colors and the next-swatch index are static, so every sharing
 * dialog works from them.
 */
import java.awt.AWTEventMulticaster;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class ColorSelectorDialog extends Dialog implements ActionListener, WindowListener {
  /**
   * Button captions are read only by populate, so changing them after construction does not
   * relabel the buttons.
   */
  protected String OK = "  OK  ";
  protected String CANCEL = "Cancel";
  protected String DEFINE = "Define Custom Colors >>";
  protected String ADD = "Add to Custom Colors";

  protected ColorGridCanvas m_basicColorCanvas;
  protected ColorGridCanvas m_customColorCanvas;
  /**
   * Null means nothing is chosen; grid clicks and Add set it, and Cancel and window closing clear
   * it.
   */
  protected Color m_selectedColor;

  protected Button m_okButton;
  protected Button m_cancelButton;
  protected Button m_defineButton;
  protected Button m_addButton;
  protected Panel m_mixerPanel;

  protected ColorMixer m_colorMixer;

  /**
   * Created on first need with 16 white entries, then handed to the custom canvas of each dialog
   * in sharing mode.
   */
  protected static Color[] m_sharedCustomColorArray;
  /**
   * Next custom swatch that Add writes to, carried between sharing dialogs.
   */
  protected static int m_sharedCustomSwatchIndex;

  protected boolean m_shareCustomColors = true;

  /**
   * Per-dialog next swatch for Add; it is overwritten from the static index when sharing is on.
   */
  protected int customSwatchIndex;

  /**
   * Listener chain built by AWTEventMulticaster; stays null until a listener is added.
   */
  protected ActionListener m_actionListener;

  public ColorSelectorDialog(Frame parent, boolean modal)  {
    super(parent, modal);

    populate();
  } // end contructor(Frame, boolean)

  public ColorSelectorDialog(Frame parent, String title, boolean modal) {
    super(parent, title, modal);

    populate();
  } // end contructor(Frame, String, boolean)

  /**
   * One GridBagConstraints object is reused for every component, so insets, anchor and weights set
   * for one component carry over to later ones unless reset. The mixer panel is built here but
   * only added when Define is pressed.
   */
  protected void populate() {
    addWindowListener(this);
    setResizable(false);
    setBackground(Color.lightGray);
    Container main_panel = new Panel();
    GridBagLayout gridbag = new GridBagLayout();
    main_panel.setLayout(gridbag);
    GridBagConstraints gridbag_constraints = new GridBagConstraints();
    gridbag_constraints.insets = new Insets(2,2,2,2);

    Label basicColorsLabel = new Label("Basic colors:");
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 0;
    gridbag_constraints.gridwidth = 2;
    gridbag_constraints.anchor = GridBagConstraints.SOUTHWEST;
    gridbag_constraints.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(basicColorsLabel, gridbag_constraints);
    main_panel.add(basicColorsLabel);
    m_basicColorCanvas = new ColorGridCanvas();
    m_basicColorCanvas.addActionListener(this);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 1;
    gridbag_constraints.gridwidth = 2;
    gridbag_constraints.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(m_basicColorCanvas, gridbag_constraints);
    main_panel.add(m_basicColorCanvas);

    Label customColorsLabel = new Label("Custom colors:");
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 2;
    gridbag_constraints.gridwidth = 2;
    gridbag_constraints.anchor = GridBagConstraints.SOUTHWEST;
    gridbag_constraints.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(customColorsLabel, gridbag_constraints);
    main_panel.add(customColorsLabel);
    if (!m_shareCustomColors) {
      Color[] customColorArray = new Color[16];
      for (int i = 0; i < customColorArray.length; i++) {
        customColorArray[i] = Color.white;
      }
      m_customColorCanvas = new ColorGridCanvas(customColorArray);
    } else {
      if (m_sharedCustomColorArray == null) {
              m_sharedCustomColorArray = new Color[16];
        for (int i = 0; i < m_sharedCustomColorArray.length; i++) {
          m_sharedCustomColorArray[i] = Color.white;
        }
      }
      m_customColorCanvas = new ColorGridCanvas(m_sharedCustomColorArray);
    }
    m_customColorCanvas.addActionListener(this);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 3;
    gridbag_constraints.gridwidth = 2;
    gridbag_constraints.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(m_customColorCanvas, gridbag_constraints);
    main_panel.add(m_customColorCanvas);
    m_defineButton = new Button(DEFINE);
    m_defineButton.addActionListener(this);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 4;
    gridbag_constraints.gridwidth = 2;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(m_defineButton, gridbag_constraints);
    main_panel.add(m_defineButton);
    m_okButton = new Button(OK);
    m_okButton.addActionListener(this);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 5;
    gridbag_constraints.gridwidth = 1;
    // Equal weights make OK and Cancel split any extra row width evenly.
    gridbag_constraints.weightx = 0.5;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(m_okButton, gridbag_constraints);
    main_panel.add(m_okButton);
    m_cancelButton = new Button(CANCEL);
    m_cancelButton.addActionListener(this);
    gridbag_constraints.gridx = 1;
    gridbag_constraints.gridy = 5;
    gridbag_constraints.gridwidth = 1;
    gridbag_constraints.weightx = 0.5;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(m_cancelButton, gridbag_constraints);
    main_panel.add(m_cancelButton);

    m_mixerPanel = new Panel();
    // The same GridBagLayout instance also lays out the mixer panel and the dialog; it stores
    // constraints per component, so one instance can serve several containers.
    m_mixerPanel.setLayout(gridbag);
    m_colorMixer = new ColorMixer();
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 0;
    gridbag_constraints.gridwidth = 1;
    gridbag_constraints.gridheight = 1;
    gridbag_constraints.weightx = 1;
    gridbag_constraints.weighty = 1;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag_constraints.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(m_colorMixer, gridbag_constraints);
    m_mixerPanel.add(m_colorMixer);
    m_addButton = new Button(ADD);
    m_addButton.addActionListener(this);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 1;
    gridbag_constraints.gridwidth = 1;
    gridbag_constraints.gridheight = 1;
    gridbag_constraints.weightx = 0;
    gridbag_constraints.weighty = 0;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag_constraints.anchor = GridBagConstraints.CENTER;
    gridbag.setConstraints(m_addButton, gridbag_constraints);
    m_mixerPanel.add(m_addButton);

    // The dialog's own grid has the main panel in column 0; Define later adds the mixer panel in
    // column 1.
    setLayout(gridbag);
    gridbag_constraints.gridx = 0;
    gridbag_constraints.gridy = 0;
    gridbag_constraints.gridwidth = 1;
    gridbag_constraints.gridheight = 1;
    gridbag_constraints.weightx = 0;
    gridbag_constraints.weighty = 0;
    gridbag_constraints.fill = GridBagConstraints.BOTH;
    gridbag_constraints.anchor = GridBagConstraints.WEST;
    gridbag.setConstraints(main_panel, gridbag_constraints);
    add(main_panel);
  } // end protected void populate()

  /**
   * Both show and setVisible(true) reset and recenter, whichever way the caller opens the dialog.
   */
  public void show() {
    center();
          super.show();
  } // end public void show()

  public void setVisible(boolean state) {
    if (state) center();
    super.setVisible(state);
  } // end public void setVisible(boolean)

  /**
   * Each showing starts collapsed, with the mixer removed and Define re-enabled. The canvas is
   * re-pointed at the static array because setCustomColors on another dialog may have replaced it.
   */
  protected void center() {
    remove(m_mixerPanel);
    m_defineButton.setEnabled(true);
    if (m_shareCustomColors)
      m_customColorCanvas.setColorArray(m_sharedCustomColorArray);
    pack();


    // Centers the packed size, then adds 10 pixels of width. For example, on a 1920x1080 screen a
    // 300x250 dialog goes to x=810, y=415 with size 310x250.
    Dimension screenSize = getToolkit().getScreenSize();
    Dimension size = getSize();
    setBounds(screenSize.width/2-size.width/2, screenSize.height/2-size.height/2,
            size.width+10, size.height);
  } // end protected void center()

  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == m_okButton) {
      if (m_actionListener != null) {
        // Listeners get getRGB as a decimal string, so opaque red arrives as "-65536". With no
        // selection the command is null, the same as Cancel.
        if (m_selectedColor != null) {
          m_actionListener.actionPerformed(new ActionEvent(this,
                  ActionEvent.ACTION_PERFORMED,
                  String.valueOf(m_selectedColor.getRGB())
          ));
        } else {
          m_actionListener.actionPerformed(new ActionEvent(this,
                  ActionEvent.ACTION_PERFORMED,
                  null
          ));
        }
      }
      // A modeless dialog stays open after OK so the user can keep picking; a modal one closes and
      // brings its frame forward.
      if (isModal()) {
        dispose();
        ((Frame)getParent()).toFront();
      }
    } else if (source == m_cancelButton) {
      // Cancel clears the selection so getSelectedColor returns null afterwards. It always
      // disposes, modal or not.
      m_selectedColor = null;
      if (m_actionListener != null)
        m_actionListener.actionPerformed(new ActionEvent(this,
                ActionEvent.ACTION_PERFORMED, null));
      dispose();
      ((Frame)getParent()).toFront();
    } else if (source == m_defineButton) {
      ((Button)source).setEnabled(false);
      m_colorMixer.setColor(m_customColorCanvas.getSelected());
      GridBagConstraints gridbag_constraints = new GridBagConstraints();
      gridbag_constraints.insets = new Insets(2,2,2,2);
      // The cast relies on populate having given the dialog a GridBagLayout.
      GridBagLayout gridbag = (GridBagLayout)this.getLayout();
      gridbag_constraints.gridx = 1;
      gridbag_constraints.gridy = 0;
      gridbag_constraints.gridwidth = 1;
      gridbag_constraints.gridheight = 1;
      gridbag_constraints.weightx = 0;
      gridbag_constraints.weighty = 0;
      gridbag_constraints.fill = GridBagConstraints.BOTH;
      gridbag_constraints.anchor = GridBagConstraints.EAST;
      gridbag.setConstraints(m_mixerPanel, gridbag_constraints);
      add(m_mixerPanel);
      pack();
    } else if (source == m_addButton) {
      // With sharing on, the write position continues from whatever any sharing dialog last left.
      if (m_shareCustomColors)
        customSwatchIndex = m_sharedCustomSwatchIndex;
      m_customColorCanvas.setColor(customSwatchIndex, m_colorMixer.getColor());
      m_customColorCanvas.selectIndex(customSwatchIndex);
      m_selectedColor = m_colorMixer.getColor();
      // The index walks down each column and then moves one column right. For example, if
      // getColumnCnt returned 8 for 16 swatches, the order would be 0, 8, 1, 9, … 7, 15, and 15
      // would wrap back to 0.
      if (customSwatchIndex >= m_customColorCanvas.getColorArray().length-1) {
        customSwatchIndex = 0;
      } else if (customSwatchIndex < m_customColorCanvas.getColumnCnt()) {
        customSwatchIndex += m_customColorCanvas.getColumnCnt();
      } else {
        customSwatchIndex = customSwatchIndex - m_customColorCanvas.getColumnCnt() + 1;
      }
      if (m_shareCustomColors)
              m_sharedCustomSwatchIndex = customSwatchIndex;
      // The new swatch is now the selection, so the basic grid must not show one too.
      m_basicColorCanvas.selectColor(null);
    } else if (source instanceof ColorGridCanvas) {
      // A grid's action command must be a decimal int; Color(int) treats it as opaque RGB and
      // drops any alpha.
      m_selectedColor = new Color(Integer.parseInt(e.getActionCommand()));
      // Only one grid keeps a highlighted swatch at a time.
      if (source == m_basicColorCanvas) {
        m_customColorCanvas.selectColor(null);
      } else {
        m_basicColorCanvas.selectColor(null);
        // Clicking a custom swatch also makes it the next target for Add.
        customSwatchIndex = m_customColorCanvas.getSelectedIndex();
        if (m_shareCustomColors)
                m_sharedCustomSwatchIndex = customSwatchIndex;
      }
      m_colorMixer.setColor(m_selectedColor);
    }
  } // end public void actionPerformed(ActionEvent)

  public void addActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.add(m_actionListener, l);
  } // end public void addActionListener(ActionListener)

  public void removeActionListener(ActionListener l) {
    m_actionListener = AWTEventMulticaster.remove(m_actionListener, l);
  } // end public void removeActionListener()

  /**
   * Clears both grids, then looks for the color in the basic grid first and in the custom grid
   * only if that fails. The mixer follows only on a match, and m_selectedColor is left unchanged.
   */
  public boolean selectColor(Color color) {
    m_basicColorCanvas.selectColor(null);
    m_customColorCanvas.selectColor(null);
    boolean gotColor = m_basicColorCanvas.selectColor(color);
    if (!gotColor) {
            gotColor = m_customColorCanvas.selectColor(color);
    }
    if (gotColor) {
            m_colorMixer.setColor(color);
    }
          return (gotColor);
  } // end public boolean selectColor(Color)

  /**
   * Turning sharing on attaches the static array, creating it if needed. Turning it off while
   * sharing gives the canvas a fresh all-white private array, so earlier custom colors are not
   * carried over. Turning it off when already private changes nothing.
   */
  public void setShareCustomColors(boolean state) {
    if (state) {
      if (m_sharedCustomColorArray == null) {
              m_sharedCustomColorArray = new Color[16];
        for (int i = 0; i < m_sharedCustomColorArray.length; i++) {
          m_sharedCustomColorArray[i] = Color.white;
        }
      }
      m_customColorCanvas.setColorArray(m_sharedCustomColorArray);
    } else if (m_shareCustomColors) {
      Color[] customColorArray = new Color[16];
      for (int i = 0; i < customColorArray.length; i++) {
        customColorArray[i] = Color.white;
      }
      m_customColorCanvas.setColorArray(customColorArray);
    }
    m_shareCustomColors = state;
  } // end public void setShareCustomColors(boolean)

  public boolean getShareCustomColors() {
        return (m_shareCustomColors);
  } // end public boolean getShareCustomColors()

  public Color getSelectedColor() {
    return m_selectedColor;
  }

  public Color[] getCustomColors() {
    return (m_customColorCanvas.getColorArray());
  }

  /**
   * In sharing mode this replaces the static array for every sharing dialog; the others pick it up
   * at their next center.
   */
  public void setCustomColors(Color[] customColorArray) {
    if (m_shareCustomColors) {
      m_sharedCustomColorArray = customColorArray;
    }
    m_customColorCanvas.setColorArray(customColorArray);
  }

  public void windowOpened(WindowEvent e) {}
  /**
   * Closing the window acts like Cancel: the selection is cleared, listeners get a null command,
   * and the dialog is disposed.
   */
  public void windowClosing(WindowEvent e) {
    m_selectedColor = null;
    if (m_actionListener != null)
      m_actionListener.actionPerformed(new ActionEvent(this,
              ActionEvent.ACTION_PERFORMED, null));
    dispose();
    ((Frame)getParent()).toFront();
  }
  public void windowClosed(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
}// end class ColorSelectorDialog
