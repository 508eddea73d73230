/*
 * Builds a modal AWT dialog that collects a host, login, password and remote directory, plus two
 * transfer options, and then uploads the scene's output files over FTP. Pressing OK disables the
 * dialog and starts a daemon FtpThread, which runs ftpFilesToWebServer off the event thread. That
 * method reads the fields, connects, logs in, changes to the directory or offers to create it,
 * switches to binary mode and streams each file through ftpPutFile. Any failure makes it return
 * false, which leaves the dialog open and re-enabled for another attempt; success closes it.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Vector;

public class FtpDialog extends Dialog
    implements ActionListener, WindowListener {

    protected Button okButton;
    protected Button cancelButton;
    protected TextField hostnameTextField;
    protected TextField usernameTextField;
    protected TextField passwordTextField;
    protected TextField directoryTextField;
    /**
     * The states of both checkboxes are passed to getOutputFilenameVector to decide which local
     * files are uploaded.
     */
    protected Checkbox transferTargetFilesCheckbox;
    /**
     * Always constructed, but added to the layout only when the scene creates HTML wrappers; its
     * state is still read during the transfer, so a hidden box contributes whatever its setter
     * last gave it (false by default for an AWT Checkbox).
     */
    protected Checkbox transferHTMLWrapperFilesCheckbox;

    /**
     * Runs the upload on a separate thread so the event thread is not blocked by network I/O; as a
     * daemon it does not by itself keep the JVM running.
     */
    protected static class FtpThread extends Thread {
        private FtpDialog dialog;
        public FtpThread(FtpDialog d) {
            super();
            dialog = d;
            setDaemon(true);
        }
        public void run() {
            boolean ok = dialog.ftpFilesToWebServer();
            // actionPerformed disabled the dialog before starting this thread, so it is re-enabled
            // on both outcomes; it is closed only on success so the user can correct the fields
            // after a failure.
            dialog.setEnabled(true);
            if (ok) {
                dialog.setVisible(false);
                dialog.dispose();
            }
        }
    }

    /**
     * Lets setVisible pack and centre the dialog only on its first showing, so later showings keep
     * whatever position and size it had.
     */
    protected boolean hasBeenVisible = false;
    protected ImageSceneData m_sceneData;
    protected RegInfo m_regInfo;
    /**
     * Lays out a grid: a heading spanning row 0, label/field pairs in rows 1 to 4 (labels in
     * column 0 anchored west, fields in column 1 filling horizontally), checkboxes in rows 5 and
     * 6, and the button panel spanning row 7. The one GridBagConstraints object is reused, so each
     * block resets only the settings it changes and inherits the rest from the block before.
     */
    FtpDialog(Frame parent,
              ImageSceneData sceneData,
              RegInfo regInfo) {
        super(parent, "Web Server", true /* modal */);

        m_sceneData = sceneData;
        m_regInfo = regInfo;

        addWindowListener(this);

        GridBagLayout layout = new GridBagLayout();
        setLayout(layout);
        GridBagConstraints constraints = new GridBagConstraints();
        Component c;
        Label l;

        l = new Label("This will transfer all files for "+
                sceneData.filePrefix+" to a Web server");
        // The 15-pixel bottom inset separates the heading from the form; the next block resets
        // insets to zero and every later component inherits that.
        constraints.insets = new Insets(5,5,15,5);
        constraints.gridx=0; constraints.gridy=0;
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.weightx = 1;
        constraints.weighty = 0.5;
        constraints.anchor=GridBagConstraints.CENTER;
        layout.setConstraints(l, constraints);
        add(l);

        l = new Label("Host Address:");
        constraints.insets = new Insets(0,0,0,0);
        constraints.gridx=0; constraints.gridy=1;
        constraints.gridwidth=1;
        constraints.weightx = 0;
        constraints.weighty = 0.5;
        constraints.anchor=GridBagConstraints.WEST;
        layout.setConstraints(l, constraints);
        add(l);

        c = hostnameTextField = new TextField(32);
        constraints.gridx=1; constraints.gridy=1;
        constraints.weightx = 1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        layout.setConstraints(c, constraints);
        add(c);
        // This ToolTip is reused to register every other tip, and each of those registrations sits
        // in an empty catch so a failure there does not stop the dialog from being built.
        ToolTip hostTip = new ToolTip(hostnameTextField,
    	    "Web Server's network name or address");

        l = new Label("Login:");
        constraints.gridx=0; constraints.gridy=2;
        constraints.weightx = 0;
        constraints.fill=GridBagConstraints.NONE;
        layout.setConstraints(l, constraints);
        add(l);

        c = usernameTextField = new TextField(32);
        constraints.gridx=1; constraints.gridy=2;
        constraints.weightx = 1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        layout.setConstraints(c, constraints);
        add(c);
        try {
		    hostTip.registerComponent(usernameTextField,
		    		"Login or user name");
        } catch (Exception e) {}

        l = new Label("Password:");
        constraints.gridx=0; constraints.gridy=3;
        constraints.weightx = 0;
        constraints.fill=GridBagConstraints.NONE;
        layout.setConstraints(l, constraints);
        add(l);

        c = passwordTextField = new TextField(32);
        // The echo character only masks the display; getPassword still returns the typed text.
        passwordTextField.setEchoChar('*');
        constraints.gridx=1; constraints.gridy=3;
        constraints.weightx = 1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        layout.setConstraints(c, constraints);
        add(c);
        try {
		    hostTip.registerComponent(passwordTextField,
		    		"Password for the above account");
        } catch (Exception e) {}

        l = new Label("Directory:");
        constraints.gridx=0; constraints.gridy=4;
        constraints.weightx = 0;
        constraints.fill=GridBagConstraints.NONE;
        layout.setConstraints(l, constraints);
        add(l);

        c = directoryTextField = new TextField(32);
        constraints.gridx=1; constraints.gridy=4;
        constraints.weightx = 1;
        constraints.fill=GridBagConstraints.HORIZONTAL;
        layout.setConstraints(c, constraints);
        add(c);
        try {
		    hostTip.registerComponent(directoryTextField,
		    		"Directory on web server where files will be placed");
        } catch (Exception e) {}

        c = transferTargetFilesCheckbox = new Checkbox(
			"Transfer Target Image Files");
        constraints.gridx=1; constraints.gridy=5;
        constraints.weightx = 0;
        constraints.fill=GridBagConstraints.NONE;
        layout.setConstraints(c, constraints);
        add(c);
        try {
		    hostTip.registerComponent(transferTargetFilesCheckbox,
		    		"Include the target (large) image files in the transfer");
        } catch (Exception e) {}

        c = transferHTMLWrapperFilesCheckbox = new Checkbox(
			"Transfer HTML Wrapper Files");
        // Without HTML wrappers row 6 stays empty, but the checkbox object still exists, so its
        // getter and setter remain usable.
        if (sceneData.createHTMLwrappers) {
            constraints.gridx=1; constraints.gridy=6;
            constraints.weightx = 0;
            constraints.fill=GridBagConstraints.NONE;
            layout.setConstraints(c, constraints);
            add(c);
            try {
		        hostTip.registerComponent(transferHTMLWrapperFilesCheckbox,
		        		"Include the HTML wrapper files in the transfer");
            } catch (Exception e) {}
        }

        Container panel = new Panel();
        panel.setLayout(new FlowLayout(FlowLayout.CENTER, 40, 10));
        constraints.gridx=0; constraints.gridy=7;
        constraints.weightx = 1;
        // REMAINDER with fill BOTH makes the button panel span both columns beneath the form.
        constraints.gridwidth=GridBagConstraints.REMAINDER;
        constraints.fill=GridBagConstraints.BOTH;
        constraints.anchor=GridBagConstraints.CENTER;
        layout.setConstraints(panel, constraints);
        add(panel);

        okButton = new Button("OK");
        okButton.addActionListener(this);
        panel.add(okButton);
        try {
		    hostTip.registerComponent(okButton, "Start the transfer");
        } catch (Exception e) {}

        cancelButton = new Button("Cancel");
        cancelButton.addActionListener(this);
        panel.add(cancelButton);
        try {
		    hostTip.registerComponent(cancelButton, "Dismiss this window");
        } catch (Exception e) {}
    }

    public void setHostname(String hostname) {
	    hostnameTextField.setText(hostname);
    }

    public String getHostname() {
	    return hostnameTextField.getText();
    }

    public void setUsername(String username) {
	    usernameTextField.setText(username);
    }

    public String getUsername() {
	    return usernameTextField.getText();
    }

    public void setPassword(String password) {
	    passwordTextField.setText(password);
    }

    public String getPassword() {
	    return passwordTextField.getText();
    }

    public void setDirectory(String directory) {
	    directoryTextField.setText(directory);
    }

    public String getDirectory() {
	    return directoryTextField.getText();
    }

    public void setTransferTargetFiles(boolean state) {
	    transferTargetFilesCheckbox.setState(state);
    }

    public boolean getTransferTargetFiles() {
        return transferTargetFilesCheckbox.getState();
    }

    public void setTransferHTMLWrapperFiles(boolean state) {
	    transferHTMLWrapperFilesCheckbox.setState(state);
    }

    public boolean getTransferHTMLWrapperFiles() {
        return transferHTMLWrapperFilesCheckbox.getState();
    }

    /**
     * Copies one local file to targetPathname on the server through the stream returned by put.
     * Any exception from opening, reading, writing or put propagates to ftpFilesToWebServer, which
     * reports it.
     */
    protected void ftpPutFile(
            TriVistaFtpClient client,
            String filename,
            String targetPathname)
        throws FileNotFoundException, IOException {

        FileInputStream fileIn =
            new FileInputStream(filename);
        InputStream in =
            new BufferedInputStream(fileIn);
        OutputStream out =
            client.put(targetPathname);
        // Reads one byte at a time until read returns -1 at end of file; the BufferedInputStream
        // keeps these single-byte reads from each going to the file system.
        int temp = in.read();
        while(temp != -1) {
            out.write(temp);
            temp = in.read();
        }
        out.flush();
	    out.close();
        in.close();
	    fileIn.close();
    }

    /**
     * Performs the whole upload synchronously and returns true only if every stage, from
     * connecting through closing the connection, succeeded. The local flag ok gates each later
     * stage, so after the first failure the remaining stages are skipped.
     */
    public boolean ftpFilesToWebServer() {
        Frame parent = (Frame)getParent();
        String hostname = hostnameTextField.getText();
        String username = usernameTextField.getText();
        String password = passwordTextField.getText();
        String directory = directoryTextField.getText();

        // A backslash only triggers a warning: OK continues with the text as entered, while Cancel
        // returns false before any connection is opened.
        if (directory.indexOf("\\") != -1) {
            QuestionDialog qd = new QuestionDialog(parent,
                    "\n" +
                    "The directory you entered contains a\n" +
                    "backslash (\"\\\") - which is the DOS/Win95/98/NT\n" +
                    "delimiter that separates directories. If this is\n" +
                    "your intent, click OK to continue. If you meant\n" +
                    "to use the Unix separator, forward slash (\"/\"),\n" +
                    "then click Cancel, edit the directory field,\n" +
                    "and click OK on the FTP dialog.",
                    "3DImageScene",
                    true /* modal */);
            qd.setYesButtonLabel("  OK  ");
             qd.setNoButtonLabel("Cancel");
            qd.setLocationRelativeTo(this);
            qd.setVisible(true);
            if (!qd.getResponse()) {
                return false;
            }
        }

        // The file list depends on both checkboxes and on the registration flag; each entry is a
        // full local path.
        Vector filenameVector = m_sceneData.getOutputFilenameVector(
                transferTargetFilesCheckbox.getState(),
                transferHTMLWrapperFilesCheckbox.getState(),
                m_regInfo.registered);

        // Finds the longest bare file name, meaning the text after the last platform separator;
        // with no separator lastIndexOf gives -1, so index 0 keeps the whole string.
        int maxLen=0;
        for (int i=0; i < filenameVector.size(); i++) {
            String localPathname = (String)filenameVector.elementAt(i);
            int index = localPathname.lastIndexOf(File.separator) + 1;
            String targetPathname =
                localPathname.substring(index);
            if (targetPathname.length() > maxLen) {
                maxLen = targetPathname.length();
            }
        }

        String msg = "  Connecting to web server...  ";
        // Adds four spaces for every two characters by which the longest name exceeds ten; for
        // example, maxLen 15 runs the loop at i = 10, 12 and 14, adding 12 spaces in all.
        for (int i=10; i < maxLen; i+=2) {
            msg = "  " + msg + "  ";
        }

        // This non-error message serves as the progress display: setMessage updates it, and it is
        // disposed before the method returns.
        MessageDialog connectingDialog = new MessageDialog(parent,
                "\n"+msg+"\n\n",
                "3D ImageScene",
                false /* not error */,
                false,
                false,
                this);

        boolean ok = true;
        TriVistaFtpClient client = null;
		try {
			// If the connection cannot be opened, client stays null and ok becomes false, so no
			// later stage touches it.
			client = new TriVistaFtpClient(hostname);
		} catch (IOException e) {
            connectingDialog.dispose();
            new MessageDialog(parent,
                    "An error occurred while establishing a connection to the web server.\n"+
                    "Make sure you entered a valid hostname.",
                    "3D ImageScene",
                    true /* is an error message */,
                    this);
            ok = false;
		}
        if (ok) {
    	    try {
    		    // On login failure the connection is closed before the error is shown, and ok is
    		    // cleared.
    		    client.login(username, password);
    		} catch (IOException e) {
                // failures while closing are ignored
                try {
                    client.closeServer();
            	} catch (Exception err1) {
            	}

                connectingDialog.dispose();
                new MessageDialog(parent,
                        "An error occurred while establishing a connection to the web server.\n"+
                        "Make sure you entered a valid username and password.",
                        "3D ImageScene",
                        true /* is an error message */,
                        this);
                ok = false;
    		}
        }
        // A blank or whitespace-only directory sends no cd at all; a non-blank one is sent
        // untrimmed.
        if (ok && (directory != null) && (directory.trim().length() > 0)) {
        	try {
        		client.cd(directory);
        	} catch (IOException e) {
                // If cd fails, the user may create the directory: Yes tries mkdir and then cd and
                // reports any failure, while No just closes the connection and returns false
                // without an error message.
                QuestionDialog qd = new QuestionDialog(parent,
                        "\n"+
                        "Unable to find the directory named:\n"+
                        directory +
                        "\n\n"+
                        "Do you want to create it now?",
                        "3D ImageScene",
                        true /* modal */);
                qd.setLocationRelativeTo(this);
                qd.setVisible(true);
                // bring the connecting dialog back to the front
                connectingDialog.toFront();

                if (qd.getResponse()) {
                    try {
                        client.mkdir(directory);
            		    client.cd(directory);
                    } catch (IOException err1) {
                        connectingDialog.dispose();
                        new MessageDialog(parent,
                                "An error occurred while trying to create the output directory on the web server.\n"+
                                "Please check the directory name.",
                                "3D ImageScene",
                                true /* is an error message */,
                                this);
                        ok = false;
                        try {
                            client.closeServer();
                    	} catch (Exception err2) {
                    	}
                    }
            	}
                else {
                    ok = false;
                    try {
                        client.closeServer();
                	} catch (Exception err2) {
                	}
                }
    	    }
        }

        // Declared outside the try so the error message can name the file in progress; it stays
        // empty if binary() fails, so no file line is added.
        String targetPathname="";
        if (ok) {
            try {
                // Binary mode is set once before the loop so each file is sent byte for byte
                // without line-ending conversion.
                client.binary();
                for (int i=0; i < filenameVector.size(); i++) {
                    String localPathname = (String)filenameVector.elementAt(i);
                    int index = localPathname.lastIndexOf(File.separator) + 1;
                    targetPathname = localPathname.substring(index);
                    // Names ending in .tis are never uploaded but still advance i, so the counter
                    // can skip numbers; with three files the messages read 0 of 2, 1 of 2 and 2 of
                    // 2.
                    if (!targetPathname.endsWith(".tis")) {
                        connectingDialog.setMessage("\n"+
                                "Transferring "+targetPathname+"\n"+
                                "("+i+" of "+(filenameVector.size()-1)+" files) to web server... \n");

            		    ftpPutFile(client,localPathname,targetPathname);
                    }
                }
                connectingDialog.setMessage("Closing connection...");
                // A failure while closing after all files were sent lands in the same catch, so it
                // is reported as a transfer error naming the last file.
                client.closeServer();
            }
            catch (Exception e) {
                try {
                    client.closeServer();
            	} catch (Exception err1) {
            	}
                connectingDialog.dispose();
                String msg2 =
                    "An error occurred while transferring files to the web server.";
                if (targetPathname.length() > 0) {
                    msg2 = msg2 + "\n" + "File: " + targetPathname;
                }
                new MessageDialog(parent,
                        msg2,
                        "3D ImageScene",
                        true /* is an error message */,
                        this);
                ok = false;
            }
        }
        // Covers the success path; the failure branches have already disposed this dialog.
        connectingDialog.dispose();
        return ok;
    }

    /**
     * On first showing, packs to preferred size and centres over the parent, for example parent x
     * 100, width 400 and dialog width 200 give x = 100 + 200 - 100 = 200. The screen clamps run
     * before the zero clamps, so a dialog larger than the screen is pinned to the top-left corner.
     */
    public void setVisible(boolean visible) {
	    if (visible) {
            if (!hasBeenVisible) {
                pack();
                Dimension s = getToolkit().getScreenSize();
                Rectangle r = getParent().getBounds();    // parent
                Dimension sz = getSize();     // this window
                int x = r.x + r.width/2 - sz.width/2;
                int y = r.y + r.height/2 - sz.height/2;
                x = Math.min(x, s.width-sz.width);
                y = Math.min(y, s.height-sz.height);
                x = Math.max(x, 0);
                y = Math.max(y, 0);
                setBounds(x,y,sz.width,sz.height);
            }
            hasBeenVisible = true;
        }
	    super.setVisible(visible);
	}


    public void actionPerformed(ActionEvent e) {
	    Object source = e.getSource();
        // Cancel disposes the dialog without transferring anything.
        if (source == cancelButton) {
            dispose();
        } else if (source == okButton) {
	        // Disabling the dialog blocks a second OK press while the FtpThread runs; the thread
	        // re-enables it when done.
	        setEnabled(false);

		    Thread t = new FtpThread(this);
            t.start();
        }
    }

    /*
     * WindowListener methods.
     */
    public void windowOpened(WindowEvent e) { }

    /**
     * Closing from the title bar hides and disposes the dialog, with the same result as Cancel.
     */
    public void windowClosing(WindowEvent e) {
        setVisible(false);
        dispose();
    }

    public void windowClosed(WindowEvent e) {
                     }

    public void windowIconified(WindowEvent e) { }

    public void windowDeiconified(WindowEvent e) { }

    public void windowActivated(WindowEvent e) { }

    public void windowDeactivated(WindowEvent e) { }

    public Insets getInsets() {
        Insets i = super.getInsets();

        // add a margin inside the title bar and borders
        //
        return new Insets(i.top+10, i.left+5, i.bottom+5, i.right+5);
    }

    /**
     * Reports a fixed minimum of 200 by 200 pixels to whatever layout queries it.
     */
    public Dimension getMinimumSize() {
        return new Dimension(200,200);
    }
}
