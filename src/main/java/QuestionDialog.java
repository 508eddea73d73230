/*
 * Shows a message over a centred row of two buttons, with the dialog itself listening to both. A
 * button press or the window's close box stores the answer in m_response and disposes the window.
 * For a modal dialog, the caller reads getResponse after setVisible(true) returns.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks a yes/no question. It is shown by setVisible(true); getResponse() is true when the user
 * chose the yes button, false for the no button or the close box.
 */
class QuestionDialog extends Dialog implements ActionListener {
  protected Button m_yesButton = new Button("Yes");
  protected Button m_noButton = new Button("No");
  /**
   * Starts false, so a dialog that is disposed before any press reports no.
   */
  protected boolean m_response = false;

  QuestionDialog(Frame parent, String message, String title, boolean modal) {
    super(parent, title, modal);
    setLayout(new BorderLayout());
    Panel messagePanel = new Panel();
    MessageDialog.fillMessagePanel(messagePanel, message);
    add("Center", messagePanel);
    Panel buttonPanel = new Panel();
    // The buttons are centred, with 20-pixel horizontal and 5-pixel vertical gaps.
    buttonPanel.setLayout(new FlowLayout(FlowLayout.CENTER, 20, 5));
    m_yesButton.addActionListener(this);
    m_noButton.addActionListener(this);
    buttonPanel.add(m_yesButton);
    buttonPanel.add(m_noButton);
    add("South", buttonPanel);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        // The close box counts as a no answer.
        m_response = false;
        dispose();
      }
    });
    // The dialog is packed first so that its size is known when it is centred on the parent.
    pack();
    setLocationRelativeTo(parent);
  }

  public void setYesButtonLabel(String label) {
    m_yesButton.setLabel(label);
    // The dialog is packed again because a longer label needs a wider button.
    pack();
  }

  public void setNoButtonLabel(String label) {
    m_noButton.setLabel(label);
    pack();
  }

  public boolean getResponse() {
    return m_response;
  }

  public void actionPerformed(ActionEvent e) {
    // Any source other than the yes button, the no button included, gives false.
    m_response = (e.getSource() == m_yesButton);
    dispose();
  }
}
