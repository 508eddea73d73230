/*
 * Builds the first screen and keeps its own ImageSceneData copy, which the window fills and reads
 * through two methods. setImageSceneData clones the given data and pushes its scene type, size,
 * auto-fit and folder into the controls. getImageSceneData clones the held copy and overwrites
 * only the type, size and auto-fit from the controls. The folder is written into the held copy as
 * soon as Browse, Batch Reduce or setImageSceneData supplies it. A Batch Reduce that produced
 * files raises m_batchReduced, and the next setImageSceneData lowers it again.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;

/**
 * First screen: the scene type, the image size, the auto-fit mode and the picture folder, with
 * Batch Reduce and the opening of a saved scene (.tis).
 */
public class IntroPanel extends Panel
        implements ActionListener, ItemListener
{
    /** The scene types in the order of their buttons, with the button pictures in the jar. */
    protected static final String[] SCENE_TYPES = {
        ImageSceneData.SIMPLELANDSCAPE, ImageSceneData.HIGHWAY, ImageSceneData.GALLERY,
        ImageSceneData.BROWSINGROOM, ImageSceneData.PHOTOGOROUND, ImageSceneData.PHOTOALBUM };
    /**
     * Parallel to SCENE_TYPES: entry i is the jar picture for the button of scene type i, and
     * every loop in this class pairs the two arrays and sceneButtons by index.
     */
    protected static final String[] SCENE_PICTURES = {
        "scene_landscape.gif", "scene_highway.gif", "scene_gallery.gif",
        "scene_browsingroom.gif", "scene_photogoround.gif", "scene_photoalbum.gif" };

    protected Frame parentFrame;
    /**
     * Filled in the constructor in the order of SCENE_TYPES, so sceneButtons[i] stands for
     * SCENE_TYPES[i].
     */
    protected TriVistaButton[] sceneButtons = new TriVistaButton[SCENE_TYPES.length];
    protected TriVistaRadioButtonGroup sceneButtonGroup = new TriVistaRadioButtonGroup();
    protected CheckboxGroup sizeGroup = new CheckboxGroup();
    protected Checkbox smallSizeCheckbox;
    protected Checkbox largeSizeCheckbox;
    protected BgCanvas sizeCanvas;
    protected CheckboxGroup autofitGroup = new CheckboxGroup();
    protected Checkbox matteCheckbox;
    protected Checkbox cropCheckbox;
    protected TextField directoryTextField;
    protected Button browseButton;
    protected Button batchReduceButton;
    protected Button openButton;
    protected ToolTip ttip;
    /**
     * Starts as a default ImageSceneData, so getImageSceneData and setImageDirectory work before
     * setImageSceneData is first called.
     */
    protected ImageSceneData m_sceneData = new ImageSceneData();
    protected ImageSceneProperties m_applicationProps;
    /** Set by a Batch Reduce that wrote files, until the scene data is set again. */
    protected boolean m_batchReduced = false;

    /**
     * jarFilename is only used here, to read one button picture per scene type.
     */
    IntroPanel(final Frame parentFrame, final String jarFilename, final ImageSceneProperties applicationProps)
    {
        super();

        this.parentFrame = parentFrame;
        m_applicationProps = applicationProps;

        setLayout(new BorderLayout());
        final Container mainPanel = new Panel();
        add(mainPanel, "Center");
        final GridBagLayout mainGridbag = new GridBagLayout();
        mainPanel.setLayout(mainGridbag);
        // The one constraints object is changed and reused for every row; setConstraints stores a
        // copy, so each change carries on to the later components until it is set again.
        final GridBagConstraints c = new GridBagConstraints();

        Label label = new Label("Scene Type:");
        c.anchor = GridBagConstraints.WEST;
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(10, 10, 0, 10); // top, left, bottom, right
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        // One button per scene type, its name in a label below it
        final Panel scenePanel = new Panel();
        // Two rows of SCENE_TYPES.length columns: the first loop fills the top row with buttons
        // and the second fills the bottom row with names, so name i sits under button i only while
        // the loops keep this order.
        scenePanel.setLayout(new GridLayout(2, SCENE_TYPES.length, 2, 0));
        scenePanel.setFont(new Font("Dialog", Font.PLAIN, 10));
        final Toolkit tk = Toolkit.getDefaultToolkit();
        for (int i = 0; i < SCENE_TYPES.length; i++)
        {
            // getResource gives null when the jar or the entry can't be read; the button is then
            // made with a null picture.
            final byte[] picture = JarExtractor.getResource(jarFilename, SCENE_PICTURES[i]);
            final Image image = (picture == null) ? null : tk.createImage(picture);
            sceneButtons[i] = new TriVistaButton(image);
            sceneButtons[i].setPreferredSize(new Dimension(72, 56));
            sceneButtonGroup.addButton(sceneButtons[i]);
            // The holder panel's default FlowLayout keeps the button at its 72 x 56 preferred size
            // instead of stretching it to the grid cell.
            final Panel buttonHolder = new Panel();
            buttonHolder.add(sceneButtons[i]);
            scenePanel.add(buttonHolder);
        }
        for (int i = 0; i < SCENE_TYPES.length; i++)
            scenePanel.add(new Label(SCENE_TYPES[i], Label.CENTER));
        c.gridy = 1;
        c.insets = new Insets(0, 20, 10, 10);
        mainGridbag.setConstraints(scenePanel, c);
        mainPanel.add(scenePanel);

        // Image size, with a picture of the chosen size beside it
        label = new Label("Image Size:");
        c.gridy = 2;
        // From here the labels sit in column 0 and their controls in column 1, one cell wide each.
        c.gridwidth = 1;
        c.insets = new Insets(0, 10, 0, 10);
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        final Panel sizePanel = new Panel();
        sizePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
        smallSizeCheckbox = new Checkbox(ImageSceneData.SMALLSIZE + " x " + ImageSceneData.SMALLSIZE, sizeGroup, true);
        largeSizeCheckbox = new Checkbox(ImageSceneData.LARGESIZE + " x " + ImageSceneData.LARGESIZE, sizeGroup, false);
        smallSizeCheckbox.addItemListener(this);
        largeSizeCheckbox.addItemListener(this);
        sizePanel.add(smallSizeCheckbox);
        sizePanel.add(largeSizeCheckbox);
        sizeCanvas = new BgCanvas();
        sizeCanvas.setSize(64, 48);
        sizeCanvas.setInner(Color.white);
        sizePanel.add(sizeCanvas);
        // gridy is still 2 from the label above, so the size panel shares its row.
        c.gridx = 1;
        mainGridbag.setConstraints(sizePanel, c);
        mainPanel.add(sizePanel);

        label = new Label("Auto-fit:");
        c.gridx = 0;
        c.gridy = 3;
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        final Panel autofitPanel = new Panel();
        autofitPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 10, 0));
        matteCheckbox = new Checkbox(ImageSceneData.MATTE, autofitGroup, false);
        // Crop is the auto-fit chosen until setImageSceneData says otherwise.
        cropCheckbox = new Checkbox(ImageSceneData.CROP, autofitGroup, true);
        autofitPanel.add(matteCheckbox);
        autofitPanel.add(cropCheckbox);
        c.gridx = 1;
        mainGridbag.setConstraints(autofitPanel, c);
        mainPanel.add(autofitPanel);

        // Picture folder
        label = new Label("Image Directory:");
        c.gridx = 0;
        c.gridy = 4;
        c.insets = new Insets(10, 10, 0, 10);
        mainGridbag.setConstraints(label, c);
        mainPanel.add(label);

        directoryTextField = new TextField(30);
        // Read-only; the folder is chosen with Browse or Batch Reduce.
        directoryTextField.setEditable(false);
        c.gridx = 1;
        // Only the text field takes the spare width; weightx and fill are reset below so Browse
        // keeps its own size.
        c.weightx = 1.0f;
        c.fill = GridBagConstraints.HORIZONTAL;
        mainGridbag.setConstraints(directoryTextField, c);
        mainPanel.add(directoryTextField);

        browseButton = new Button("Browse...");
        browseButton.addActionListener(this);
        c.gridx = 2;
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        mainGridbag.setConstraints(browseButton, c);
        mainPanel.add(browseButton);

        // *** Bottom buttons ***
        final Container buttonPanel = new Panel();
        buttonPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 15, 5));
        add(buttonPanel, "South");

        batchReduceButton = new Button("Batch Reduce...");
        batchReduceButton.addActionListener(this);
        buttonPanel.add(batchReduceButton);

        openButton = new Button("Open Saved Scene...");
        openButton.addActionListener(this);
        buttonPanel.add(openButton);

        // Any exception from the two registrations is swallowed, so the panel still appears, at
        // worst without those two tips.
        ttip = new ToolTip(browseButton, "Choose the folder, or some of the images in it");
        try
        {
            ttip.registerComponent(batchReduceButton, "Make smaller copies of large images in another folder");
            ttip.registerComponent(openButton, "Open an ImageScene saved earlier (.tis)");
        }
        catch (Exception e)
        {
        }
    }

    public void itemStateChanged(final ItemEvent event)
    {
        // Reads the large checkbox rather than the event, so an event from either size checkbox
        // gives the same result.
        sizeCanvas.setInnerSize(largeSizeCheckbox.getState() ? BgCanvas.LARGESIZE : BgCanvas.SMALLSIZE);
    }

    public void actionPerformed(final ActionEvent event)
    {
        final Object source = event.getSource();

        if (source == browseButton)
        {
            final String path = chooseFiles("Select the Image Directory or Images", WinFileDialog.BROWSE,
                    "Image Files (*.jpg;*.jpeg;*.gif)|*.jpg;*.jpeg;*.gif||");
            // A null path, from a cancelled dialog, leaves the folder as it was.
            if (path != null)
                setImageDirectory(path);
        }
        else if (source == batchReduceButton)
        {
            // Modal: returns when the dialog is closed, or after a batch it ran
            final BatchProcessingDialog batchDialog = new BatchProcessingDialog(parentFrame, m_applicationProps);
            batchDialog.setVisible(true);
            // A non-null answer is treated like a Browse result, and the flag marks that the
            // chosen images are the reduced copies.
            if (batchDialog.getOutputFiles() != null)
            {
                setImageDirectory(batchDialog.getOutputFiles());
                m_batchReduced = true;
            }
        }
        else if (source == openButton)
        {
            final String path = chooseFiles("Open a Saved ImageScene", WinFileDialog.LOAD,
                    "3D ImageScene Files (*.tis)|*.tis||");
            if (path != null)
            {
                // loadSceneData fills frame.sceneData, which is then copied into this panel; when
                // it throws, the panel is left unchanged.
                final ImageSceneFrame frame = (ImageSceneFrame) parentFrame;
                try
                {
                    frame.loadSceneData(path);
                    setImageSceneData(frame.sceneData);
                }
                catch (Exception e)
                {
                    // loadSceneData has told the user
                }
            }
        }
    }

    /**
     * Shows the file dialog in mode, starting in the image folder; returns the answer, or null
     */
    protected String chooseFiles(final String title, final int mode, final String filter)
    {
        final WinFileDialog fileDialog = new WinFileDialog(parentFrame, title);
        fileDialog.setMode(mode);
        fileDialog.setFilter(filter);
        // The dialog opens in the folder shown in the text field.
        fileDialog.setPath(directoryTextField.getText() + File.separator);
        fileDialog.showDialog();
        return fileDialog.getPath();
    }

    protected void setImageDirectory(final String imageGalleryDirectory)
    {
        m_sceneData.imageGalleryDirectory = imageGalleryDirectory;
        // The field shows what getFilesDirectory returns for the choice, while the scene data
        // keeps the string exactly as chosen.
        directoryTextField.setText(WinFileDialogTools.getFilesDirectory(imageGalleryDirectory));
    }

    /**
     * Set the Image Scene data info that this panel is controlling
     */
    public void setImageSceneData(final ImageSceneData sceneData)
    {
        // The panel works on its own clone, so the caller's object isn't written to by later
        // Browse or Batch Reduce choices.
        m_sceneData = (ImageSceneData) sceneData.clone();
        // A fresh scene clears any earlier Batch Reduce.
        m_batchReduced = false;

        for (int i = 0; i < SCENE_TYPES.length; i++)
        {
            // When no type matches, no button is selected here and the previous selection stays.
            if (SCENE_TYPES[i].equals(m_sceneData.sceneType))
                sceneButtonGroup.setSelectedTriVistaButton(sceneButtons[i]);
        }
        // Any size other than LARGESIZE selects the small checkbox.
        sizeGroup.setSelectedCheckbox(m_sceneData.sceneSize == ImageSceneData.LARGESIZE ? largeSizeCheckbox : smallSizeCheckbox);
        sizeCanvas.setInnerSize(m_sceneData.sceneSize);
        // Any auto-fit other than MATTE selects Crop.
        autofitGroup.setSelectedCheckbox(ImageSceneData.MATTE.equals(m_sceneData.autofit) ? matteCheckbox : cropCheckbox);
        setImageDirectory(m_sceneData.imageGalleryDirectory);
    }

    /**
     * Returns a copy of the scene data with the choices made on this panel
     */
    public ImageSceneData getImageSceneData()
    {
        // Everything not read from the controls below, including the folder, comes from the held
        // copy.
        final ImageSceneData sceneData = (ImageSceneData) m_sceneData.clone();

        for (int i = 0; i < SCENE_TYPES.length; i++)
        {
            // When no scene button is on, sceneType keeps the held value; when several were on,
            // the last in SCENE_TYPES order would win.
            if (sceneButtons[i].getState())
                sceneData.sceneType = SCENE_TYPES[i];
        }
        sceneData.sceneSize = largeSizeCheckbox.getState() ? ImageSceneData.LARGESIZE : ImageSceneData.SMALLSIZE;
        sceneData.autofit = matteCheckbox.getState() ? ImageSceneData.MATTE : ImageSceneData.CROP;

        return sceneData;
    }

    /**
     * True when a Batch Reduce has chosen new images since the scene data was last set
     */
    public boolean getBatchReduced()
    {
        // Stays true from a Batch Reduce that produced files until setImageSceneData is next
        // called.
        return m_batchReduced;
    }
}
