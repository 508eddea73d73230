/*
 * Shows a read-only, scrollable block of text in a dialog with an OK button, centered over its
 * parent frame and kept on the screen. Each constructor passes the message to populate, which
 * builds the GridBag layout, records the first message and packs the dialog. The font constructor
 * stores its font before that call because populate reads it. appendText and clearText keep the
 * text area and a list of shown strings in step, so a given string is appended once until cleared.
 * OK and the window close box both dispose the dialog.
 */
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

class ScrollingMessageDialog extends Dialog implements ActionListener, WindowListener
{
    private String OK = "OK";

    private TextArea messageTextArea;
    private boolean ringBell = false;
    /**
     * Strings already shown in the text area. appendText checks it to drop repeats, and clearText
     * empties it together with the text area.
     */
    private Vector messages = new Vector();
    /**
     * Null means the text area keeps its default font.
     */
    private Font textAreaFont;

    public ScrollingMessageDialog(final Frame frame, final String message, final boolean modal)
    {
        super(frame, modal);
        populate(message);
    }

    public ScrollingMessageDialog(final Frame frame, final String message, final String title, final boolean modal)
    {
        super(frame, title, modal);
        populate(message);
    }

    public ScrollingMessageDialog(final Frame frame, final String message, final Font font, final String title, final boolean modal)
    {
        super(frame, title, modal);
        // Must be set before populate runs, because populate reads it when it builds the text
        // area.
        this.textAreaFont = font;
        populate(message);
    }

    protected void populate(final String message)
    {
        // Set up window listener
        addWindowListener(this);

        // The initial message joins the list, so a later appendText of the same string is ignored.
        messages.addElement(message);

        // Set so component can grow
        final GridBagLayout layout = new GridBagLayout();
        setLayout(layout);

        // Set up a constraints object for GridBagLayout use
        final GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(5, 10, 5, 10);  // 5 padding top/bottom, 10 left/right
        // Both weights start at 1 so the text area takes all extra space when the dialog grows.
        c.weightx = 1.0;
        c.weighty = 1.0;

        // Add text area
        messageTextArea = new TextArea(message);
        messageTextArea.setEditable(false);
        if (textAreaFont != null)
            messageTextArea.setFont(textAreaFont);

        c.gridx = 0;
        c.gridy = 1;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.BOTH;
        layout.setConstraints(messageTextArea, c);
        add(messageTextArea);

        // Add the OK button
        final Button okButton = new Button(OK);
        okButton.addActionListener(this);

        c.gridx = 0;
        c.gridy = 2;
        c.gridwidth = 1;
        // The button row drops vertical weight and fill, so the button stays at its preferred size
        // while the text area absorbs resizing.
        c.weighty = 0.0;
        c.fill = GridBagConstraints.NONE;
        layout.setConstraints(okButton, c);
        add(okButton);

        // pack gives the dialog its preferred size here, before center reads getSize.
        pack();
    }

    public void actionPerformed(final ActionEvent event)
    {
        // A click that arrives after the dialog is already hidden does nothing.
        if (isShowing())
            dispose();
    }

    public void windowClosing(final WindowEvent event)
    {
        if (isShowing())
            dispose();
    }

    public void windowClosed(final WindowEvent event)
    {}

    public void windowOpened(final WindowEvent event)
    {}

    public void windowIconified(final WindowEvent event)
    {}

    public void windowDeiconified(final WindowEvent event)
    {}

    public void windowActivated(final WindowEvent event)
    {}

    public void windowDeactivated(final WindowEvent event)
    {}

    /**
     * Empties both the shown text and the repeat list, so earlier strings can be appended again.
     */
    public void clearText()
    {
        messageTextArea.setText("");
        messages.removeAllElements();
    }

    public void appendText(final String text)
    {
        // Matching is by whole string equality. Appending "a\n" twice shows it once, while "a" and
        // "a\n" are both shown.
        if (!messages.contains(text))
        {
            messageTextArea.append(text);
            messages.addElement(text);
        }
    }

    public String getText()
    {
        return messageTextArea.getText();
    }

    public void setRingBell(final boolean ringBell)
    {
        this.ringBell = ringBell;
    }

    public void setVisible(final boolean visible)
    {
        // Centering runs before the superclass shows the dialog, so it appears in its final place.
        // Hiding leaves the position unchanged.
        if (visible)
            center();
        super.setVisible(visible);
    }

    /**
     * Overrides deprecated Component.show method.
     */
    public void show()
    {
        center();
        super.show();
    }

    /**
     * Centers the dialog with respect to the parent.
     */
    protected void center()
    {
        // Center on the parent, then keep the dialog within the screen bounds
        final Dimension screenSize = getToolkit().getScreenSize();
        // Placement uses the bounds of the frame the dialog was built with.
        final Rectangle parentBounds = getParent().getBounds();
        final Dimension dialogSize = getSize();

        // Setting dialog to center based on parent
        final int x = parentBounds.x + (parentBounds.width / 2) - (dialogSize.width / 2);
        final int y = parentBounds.y + (parentBounds.height / 2) - (dialogSize.height / 2);

        // Example: a parent at x 100 and width 800 with a dialog width of 400 gives x 300. On a
        // 1024-wide screen the cap is 624, so 300 stays. A parent at x 900 would give 1100, which
        // is capped to 624.
        int tempx = Math.min(x, screenSize.width - dialogSize.width);
        int tempy = Math.min(y, screenSize.height - dialogSize.height);

        // The lower bound is applied after the cap, so a dialog larger than the screen is placed
        // at 0 and runs past the right or bottom edge.
        tempx = Math.max(tempx, 0);
        tempy = Math.max(tempy, 0);

        setBounds(tempx, tempy, dialogSize.width, dialogSize.height);
    }
}
