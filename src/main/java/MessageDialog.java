import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

/**
 * Shows a message of one or more lines (split at \n) and shows itself when it is made.
 * The forms without the two booleans are modal notices with an OK button. The forms with them
 * (modal, okButton) are also used with both false for progress notices: the caller goes on,
 * updates the text with setMessage and disposes of the dialog when the work is done.
 */
class MessageDialog extends Dialog implements ActionListener {
  protected Panel m_messagePanel = new Panel();
  protected Window m_centreOver;

  MessageDialog(Frame parent, String message, String title, boolean isError) {
    this(parent, message, title, isError, true, true, null);
  }

  MessageDialog(Frame parent, String message, String title, boolean isError, Dialog centreOver) {
    this(parent, message, title, isError, true, true, centreOver);
  }

  MessageDialog(Frame parent, String message, String title, boolean isError, boolean modal, boolean okButton) {
    this(parent, message, title, isError, modal, okButton, null);
  }

  MessageDialog(Frame parent, String message, String title, boolean isError, boolean modal, boolean okButton,
                Dialog centreOver) {
    super(parent, title, modal);
    // The cast gives both branches the type Window.
    m_centreOver = (centreOver != null) ? (Window) centreOver : parent;
    setLayout(new BorderLayout());
    add("Center", m_messagePanel);
    if (okButton) {
      Panel buttonPanel = new Panel();
      buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER));
      Button ok = new Button("   OK   ");
      ok.addActionListener(this);
      buttonPanel.add(ok);
      add("South", buttonPanel);
    }
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        dispose();
      }
    });
    // The beep comes before the dialog is shown.
    if (isError) getToolkit().beep();
    setMessage(message);
    // For a modal dialog, setVisible returns only after it is closed, so the constructor waits
    // too; a non-modal one returns at once.
    setVisible(true);
  }

  /**
   * Lays out message in panel, a label per line; an empty line keeps its place.
   */
  static void fillMessagePanel(Panel panel, String message) {
    panel.removeAll();
    // Returning the delimiters lets the loop see each break and tell two breaks in a row from one.
    StringTokenizer lines = new StringTokenizer(message, "\n", true);
    int count = 0;
    boolean lastWasBreak = true;
    Panel lineHolder = new Panel();
    while (lines.hasMoreTokens()) {
      String line = lines.nextToken();
      if (line.equals("\n")) {
        // A break at the start or right after another stands for an empty line: "a\n\nb" gives a,
        // a blank line and b. A break after text adds no label.
        if (lastWasBreak) {
          lineHolder.add(new Label(" "));
          count++;
        }
        lastWasBreak = true;
      } else {
        lineHolder.add(new Label(line, Label.CENTER));
        count++;
        lastWasBreak = false;
      }
    }
    // An empty message still gets one row.
    lineHolder.setLayout(new GridLayout(Math.max(count, 1), 1));
    panel.setLayout(new FlowLayout(FlowLayout.CENTER, 15, 10));
    panel.add(lineHolder);
  }

  public void setMessage(String message) {
    fillMessagePanel(m_messagePanel, message);
    // Packs first, so that the centring uses the new size of the text.
    pack();
    setLocationRelativeTo(m_centreOver);
    validate();
  }

  public void actionPerformed(ActionEvent e) {
    dispose();
  }
}
