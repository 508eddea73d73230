/*
 * Builds a panel that shows where a scene's output files go and lets the user edit the filename
 * prefix and the send-to-browser choice. It also offers a file list and a file transfer dialog.
 * setImageSceneData fills the fields from a scene object, and getImageSceneData writes the edited
 * prefix and checkbox state back into it. The scene must be set before the details button is used,
 * because that branch reads it directly. Editing the prefix or setting new scene data disables the
 * transfer button until setFTPButtonEnabled turns it on again. The browser choice and the transfer
 * settings are stored in the application properties.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.io.File;

public class SummaryPanel extends Panel
        implements ActionListener, ItemListener, TextListener
{
    protected Frame parentFrame;
    protected Checkbox updateBrowserCheckbox;
    protected Button ftpButton;
    protected Button detailsButton;
    protected TextField directoryTextField;
    protected TextField prefixTextField;
    protected Label unRegLabel;
    /**
     * Built on the first details click and reused after that. Its text is cleared and rebuilt on
     * each click.
     */
    protected ScrollingMessageDialog filesDialog;
    protected ToolTip ttip;
    protected ImageSceneData m_sceneData;
    protected ImageSceneProperties m_applicationProps;
    /**
     * Replaced by setRegistered. The file list count and the notice label both depend on its
     * registered flag.
     */
    protected RegInfo m_regInfo = new RegInfo(); // assume unregistered

    SummaryPanel(final Frame parentFrame, final ImageSceneProperties applicationProps)
    {
        super();

        this.parentFrame = parentFrame;
        m_applicationProps = applicationProps;

        // Set up the overall layout
        setLayout(new BorderLayout());

        // *** Main panel ***

        // Panel holding the summary labels, fields and buttons
        final Container mainPanel = new Panel();
        add(mainPanel, "Center");

        // Set up GridBagLayout so components can grow with panel size
        final GridBagLayout mainGridbag = new GridBagLayout();
        mainPanel.setLayout(mainGridbag);

        // One constraints object serves every component, so each field keeps its last value until
        // it is changed. For example, the weightx of 1 set for the prefix field carries on to the
        // details button, the checkbox and the notice label.
        final GridBagConstraints c = new GridBagConstraints();

        Label label = new Label("Select the Create button (write files, send to browser).");
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        // REMAINDER makes the label span to the end of its row.
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(10, 10, 0, 10); // top, left, bottom, right
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        label = new Label("After creating, select Back or Restart to modify your scene.");
        c.gridx = 0;
        // Rows 1, 3 and 7 hold no component, so GridBagLayout gives them no height. Spacing comes
        // from the insets and the blank label on row 4.
        c.gridy = 2;
        // Negative internal padding makes this label and the blank one on row 4 five pixels
        // shorter. It stays in effect until it is reset at the directory label.
        c.ipady = -5;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(0, 10, 0, 10); // top, left, bottom, right
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        // A label of spaces works as a spacer row between the instructions and the fields.
        label = new Label("                       ");
        c.gridx = 0;
        c.gridy = 4;
        c.gridwidth = GridBagConstraints.REMAINDER;
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        label = new Label("Output Directory:");
        c.ipady = 0; // reset
        c.insets = new Insets(0, 20, 10, 0); // top, left, bottom, right
        c.gridx = 0;
        c.gridy = 5;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        directoryTextField = new TextField(25);
        // The directory only comes from the scene data and is shown, never typed.
        directoryTextField.setEditable(false);
        c.insets = new Insets(0, 0, 0, 0); // top, left, bottom, right
        c.gridx = 1;
        c.gridy = 5;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainGridbag.setConstraints(directoryTextField, c);
        mainPanel.add(directoryTextField);

        // Row 2 - label, prefix text field

        label = new Label("Filename Prefix:");
        c.insets = new Insets(0, 20, 10, 0); // top, left, bottom, right
        c.gridx = 0;
        c.gridy = 6;
        c.gridwidth = 1;
        c.fill = GridBagConstraints.NONE;
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        prefixTextField = new TextField(20);
        // Each edit of the prefix fires textValueChanged, which disables transfer and rewrites the
        // checkbox tip.
        prefixTextField.addTextListener(this);
        c.insets = new Insets(0, 0, 0, 0); // top, left, bottom, right
        c.gridx = 1;
        c.gridy = 6;
        c.weightx = 1.0f;
        c.gridwidth = 2;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainGridbag.setConstraints(prefixTextField, c);
        mainPanel.add(prefixTextField);

        ttip = new ToolTip(prefixTextField, "Add this prefix to all filenames");

        detailsButton = new Button("Filename Details...");
        detailsButton.addActionListener(this);
        c.insets = new Insets(5, 0, 5, 0);
        c.gridx = 1;
        c.gridy = 8;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        mainGridbag.setConstraints(detailsButton, c);
        mainPanel.add(detailsButton);

        // Any exception from a tooltip call is ignored, so panel construction continues without
        // that tip.
        try
        {
            ttip.registerComponent(detailsButton,
                    "Complete list of all files written upon a Create operation");
        }
        catch (Exception e)
        {
        }

        // Send to browser checkbox

        final boolean sendToBrowser =
                Boolean.valueOf(m_applicationProps.getProperty("sendToBrowser", "true")).booleanValue();
        // The start state comes from the sendToBrowser property, defaulting to "true" when it is
        // absent. Boolean.valueOf treats any text other than "true" (in any case) as false.
        updateBrowserCheckbox = new Checkbox("Send to Browser", sendToBrowser);
        updateBrowserCheckbox.addItemListener(this);
        c.gridx = 1;
        c.gridy = 9;
        c.gridwidth = 1;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        c.insets = new Insets(10, 0, 0, 0);
        mainGridbag.setConstraints(updateBrowserCheckbox, c);
        mainPanel.add(updateBrowserCheckbox);

        try
        {
            ttip.registerComponent(updateBrowserCheckbox,
                    "Load main file into Web browser");
        }
        catch (Exception e)
        {
        }

        // Unregistered notice label

        unRegLabel = new Label("Unregistered Version: the last image will be replaced with a TriVista image.");
        c.gridx = 1;
        c.gridy = 10;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.anchor = GridBagConstraints.WEST;
        c.fill = GridBagConstraints.NONE;
        mainGridbag.setConstraints(unRegLabel, c);
        mainPanel.add(unRegLabel);

        // *** Bottom ***
        final Container bottomContainer = new Panel();
        bottomContainer.setLayout(new BorderLayout());
        add(bottomContainer, "South");

        // *** Right buttons ***
        final Container buttonPanel = new Panel();
        // A left-aligned flow with 15-pixel gaps, placed on the east side of the bottom strip,
        // puts the button at the lower right.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 5));
        bottomContainer.add(buttonPanel, "East");

        // Add FTP button
        ftpButton = new Button("Transfer Files");
        ftpButton.addActionListener(this);
        buttonPanel.add(ftpButton);

        try
        {
            ttip.registerComponent(ftpButton,
                    "Transfer the most recently created files to a Web server");
        }
        catch (Exception e)
        {
        }
    }

    public void textValueChanged(final TextEvent event)
    {
        // If the file prefix has changed, we need to disable the ftp button because
        // the user must create a new set of files before uploading
        ftpButton.setEnabled(false);

        try
        {
            // The tip names the frames file built from the current prefix. For example, the prefix
            // "tour" gives tour_fr.htm.
            ttip.setTipText(updateBrowserCheckbox,
                    "Load main file (" + prefixTextField.getText() + "_fr.htm) into Web browser");
        }
        catch (Exception e)
        {
        }
    }

    public void itemStateChanged(final ItemEvent event)
    {
        // If the sendToBrowser checkbox has changed, update the property file for use the next time
        if (event.getSource() == updateBrowserCheckbox)
        {
            // Stored as "true" or "false" and written to disk on every toggle.
            m_applicationProps.put("sendToBrowser", String.valueOf(updateBrowserCheckbox.getState()));
            m_applicationProps.saveToFile();
        }
    }

    public void actionPerformed(final ActionEvent event)
    {
        final Object source = event.getSource();

        if (source == detailsButton)
        {
            // Set filename prefix in case it has changed
            m_sceneData.filePrefix = prefixTextField.getText();

            if (filesDialog == null)
            {
                // Created once, modal, with a fixed-width font so the space-padded names and their
                // notes line up in columns.
                filesDialog = new ScrollingMessageDialog(parentFrame, "",
                        new Font("Courier", Font.PLAIN, 12), "File list", true);
                filesDialog.setResizable(true);
                filesDialog.setSize(465, 320);
            }

            // Uses the same directory derivation as setImageSceneData, so the list starts with the
            // path shown in the directory field.
            String filesDirectory = WinFileDialogTools.getFilesDirectory(m_sceneData.imageGalleryDirectory);

            // Make sure the last char of the dir is the proper foldrsep
            if (!filesDirectory.endsWith(File.separator))
                filesDirectory += File.separator;

            // Clearing must come first, because appendText skips strings already present.
            // Otherwise a reopened list would keep the old lines and drop the repeats.
            filesDialog.clearText();
            filesDialog.appendText(filesDirectory + "\n");
            filesDialog.appendText(m_sceneData.filePrefix + ".tis      (restart file)\n");
            filesDialog.appendText(m_sceneData.filePrefix + ".wrl      (VRML 3D scene file)\n");
            filesDialog.appendText(m_sceneData.filePrefix + ".htm      (HTML embed file)\n");
            // The three 2D pages are listed only when the scene writes a 2D version.
            if (m_sceneData.write2DVersion)
            {
                filesDialog.appendText(m_sceneData.filePrefix + "_2d.htm   (HTML 2D alternative main frameset)\n");
                filesDialog.appendText(m_sceneData.filePrefix + "_2dm.htm  (2D montages/image maps, left/top frame)\n");
                filesDialog.appendText(m_sceneData.filePrefix + "_2di.htm  (initial 2D target window, right/bottom frame)\n");
            }
            filesDialog.appendText(m_sceneData.filePrefix + "_it.htm   (HTML initial target)\n");
            filesDialog.appendText("**" + m_sceneData.filePrefix + "_fr.htm (HTML frames file)\n");

            int numMontages;

            final int numThumbnails = m_sceneData.thumbnailAttributesVector.size();

            // Compute # montages (4 thumbnails each for large scenes, 16 otherwise)
            if (m_sceneData.sceneSize == ImageSceneData.LARGESIZE)
                numMontages = (int) Math.ceil(numThumbnails / 4.0);
            else
                numMontages = (int) Math.ceil(numThumbnails / 16.0);

            // Loop and add a line for each montage
            for (int j = 0; j < numMontages; j++)
                filesDialog.appendText(m_sceneData.filePrefix + "_m0" + (j + 1) + ".jpg  (Montage)\n");

            if (m_sceneData.createHTMLwrappers)
            {
                // Determine the number of thumbnails being used
                int maxNumThumbs = m_sceneData.thumbnailAttributesVector.size();

                // When unregistered the last thumbnail is not counted. With no thumbnails this
                // gives -1, the loop does not run, and zero wrappers are reported.
                if (!m_regInfo.registered) // unregistered, last image won't have file created
                    maxNumThumbs--;

                ThumbnailAttributes ta;

                int numWrappers = 0;

                // Loop and count the images that get an HTML wrapper file

                for (int i = 0; i < maxNumThumbs; i++)
                {
                    // The loop runs over vector indexes 0 to maxNumThumbs - 1, so the element left
                    // out for an unregistered user is always the last one.
                    ta = (ThumbnailAttributes) m_sceneData.thumbnailAttributesVector.elementAt(i);

                    // Fix URL prefix if necessary
                    if (ta.linkURL != null && ta.linkURL.trim().length() > 0 && !ta.linkURL.equals(ta.originalFilename))
                        ta.linkURL = HTTPprefixer.fixURL(ta.linkURL);

                    if (ta != null && ta.linkURL != null && !ta.linkURL.startsWith("http://"))
                    {
                        final int indexOfDot = ta.linkURL.lastIndexOf(".");
                        if (indexOfDot != -1)
                        {
                            final String extension = ta.linkURL.substring(indexOfDot);
                            if (extension.equalsIgnoreCase(".jpg")
                                    || extension.equalsIgnoreCase(".jpeg")
                                    || extension.equalsIgnoreCase(".gif"))
                            {
                                numWrappers++;
                            }
                        }
                    }
                }
                // The wrapper count is reported as one summary line, not one line per file.
                filesDialog.appendText(numWrappers + " HTML wrapper files (imageName.htm)\n");
            }

            filesDialog.setVisible(true);
        }
        else if (source == ftpButton)
        {
            parentFrame.setEnabled(false); // turn off main window - makes dialog modal
            // The dialog receives the scene and registration data. Its fields are then seeded from
            // properties, with empty strings and true as the defaults.
            final FtpDialog ftpDialog = new FtpDialog(parentFrame, m_sceneData, m_regInfo);

            // Set fields based on last time used
            ftpDialog.setHostname(m_applicationProps.getProperty("ftpHostname", ""));
            ftpDialog.setUsername(m_applicationProps.getProperty("ftpUsername", ""));

            // Password is stored encoded
            ftpDialog.setPassword(m_applicationProps.getDecodedPassword());

            ftpDialog.setDirectory(m_applicationProps.getProperty("ftpDirectory", ""));
            // The flags are read back with Boolean.valueOf, matching the "true"/"false" text
            // written after the dialog.
            ftpDialog.setTransferTargetFiles(Boolean.valueOf(m_applicationProps.getProperty("ftpTransferTargetFiles", "true")));
            ftpDialog.setTransferHTMLWrapperFiles(Boolean.valueOf(m_applicationProps.getProperty("ftpTransferHTMLWrapperFiles", "true")));

            ftpDialog.setVisible(true);

            // Save text field input in properties for next time default
            m_applicationProps.put("ftpHostname", ftpDialog.getHostname());
            m_applicationProps.put("ftpUsername", ftpDialog.getUsername());

            // Password is stored encoded
            m_applicationProps.encodePassword(ftpDialog.getPassword());

            // This branch only puts values into the properties and makes no saveToFile call.
            m_applicationProps.put("ftpDirectory", ftpDialog.getDirectory());
            m_applicationProps.put("ftpTransferTargetFiles", String.valueOf(ftpDialog.getTransferTargetFiles()));
            m_applicationProps.put("ftpTransferHTMLWrapperFiles", String.valueOf(ftpDialog.getTransferHTMLWrapperFiles()));

            // Re-enables the main window once the transfer dialog's setVisible call has returned.
            parentFrame.setEnabled(true);
        }
    }

    /**
     * Set the Image Scene data info that this panel is controlling
     */
    public void setImageSceneData(final ImageSceneData sceneData)
    {
        // If we've set the scene data again, we need to disable the ftp button because
        // the user must create a new set of files before uploading
        ftpButton.setEnabled(false);

        // sceneData must not be null, because its gallery directory is read next.
        m_sceneData = sceneData;

        String filesDirectory = WinFileDialogTools.getFilesDirectory(m_sceneData.imageGalleryDirectory);

        // Make sure the last char of the dir is the proper foldrsep
        if (!filesDirectory.endsWith(File.separator))
            filesDirectory += File.separator;

        // Shown with a trailing separator; for example, C:\out becomes C:\out\ on Windows.
        directoryTextField.setText(filesDirectory);

        prefixTextField.setText(m_sceneData.filePrefix);

        // The checkbox follows the scene's own flag, replacing the start value taken from
        // properties.
        updateBrowserCheckbox.setState(m_sceneData.sendToBrowser);

        try
        {
            ttip.setTipText(updateBrowserCheckbox,
                    "Load main file (" + m_sceneData.filePrefix + "_fr.htm) into Web browser");
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Returns the Image Scene data info that this panel is controlling
     */
    public ImageSceneData getImageSceneData()
    {
        // Set the updated states in the sceneData object
        if (m_sceneData == null)
            m_sceneData = new ImageSceneData();

        // Only the prefix and the browser flag are copied from the widgets. All other scene fields
        // stay as they were.
        m_sceneData.filePrefix = prefixTextField.getText();

        m_sceneData.sendToBrowser = updateBrowserCheckbox.getState();

        return m_sceneData;
    }

    public void setFTPButtonEnabled(final boolean enable)
    {
        ftpButton.setEnabled(enable);
    }

    public void setRegistered(final RegInfo regInfo)
    {
        m_regInfo = regInfo;
        // The unregistered notice is hidden for a registered user. The details file list also
        // reads this record.
        unRegLabel.setVisible(!m_regInfo.registered);
    }

}
