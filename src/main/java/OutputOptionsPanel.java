/*
 * Builds the options screen as two grids made with addRow, the VRML options on the left and the
 * HTML options beside them, and copies an ImageSceneData into and out of the controls.
 * setImageSceneData clones the data, sets each control, and refills the depth and images-per-level
 * lists to suit the scene type. getImageSceneData clones the held copy and overwrites every option
 * from the controls, so setImageSceneData has to run first to fill those two lists. The four
 * colour buttons hold their colour as their background; actionPerformed changes it through one
 * shared colour dialog and saves its custom colours to the properties each time.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Fourth screen: the options of the VRML world (colours, spacing, images per level or page,
 * border, Photo Album titles, Photo-Go-Round rotation) and of the HTML pages.
 */
public class OutputOptionsPanel extends Panel implements ActionListener
{
    /**
     * The lists show these strings and getImageSceneData stores the selected string itself, so the
     * names are the values kept in the scene data.
     */
    protected static final String[] WIDTHS = { ImageSceneData.VERYNARROW, ImageSceneData.NARROW,
        ImageSceneData.MEDIUM, ImageSceneData.WIDE, ImageSceneData.VERYWIDE };
    /**
     * Parallel to GALLERY_DEPTHS by index: entry i in one list and entry i in the other stand for
     * the same spacing.
     */
    protected static final String[] DEPTHS = { ImageSceneData.VERYSHORT, ImageSceneData.SHORT,
        ImageSceneData.MEDIUM, ImageSceneData.TALL, ImageSceneData.VERYTALL };
    /** The Gallery writer reads the depth under these names. */
    protected static final String[] GALLERY_DEPTHS = { ImageSceneData.VERYSMALL, ImageSceneData.SMALL,
        ImageSceneData.MEDIUM, ImageSceneData.LARGE, ImageSceneData.VERYLARGE };
    protected static final String[] BORDERS = { ImageSceneData.NONE, ImageSceneData.THIN,
        ImageSceneData.MEDIUM, ImageSceneData.THICK, ImageSceneData.VERYTHICK };
    protected static final String[] SPEEDS = { ImageSceneData.VERYSLOW, ImageSceneData.SLOW,
        ImageSceneData.MEDIUM, ImageSceneData.FAST, ImageSceneData.VERYFAST };
    /** The Photo Album has page layouts for these numbers of images. */
    protected static final int[] ALBUM_PAGE_SIZES = { 4, 6, 8 };

    protected Frame m_parentFrame;
    protected ImageSceneProperties m_applicationProps;
    /**
     * Replaced by a clone in setImageSceneData; the default only serves until then.
     */
    protected ImageSceneData m_sceneData = new ImageSceneData();
    /**
     * Created on the first colour click and reused after that.
     */
    protected ColorSelectorDialog m_colorSelector;

    /**
     * The spaces give the colour buttons width; the button's background is the colour itself.
     */
    protected Button backgroundButton = new Button("          ");
    protected Button floorButton = new Button("          ");
    protected Button wallButton = new Button("          ");
    protected Choice widthChoice = new Choice();
    /**
     * Empty until setImageSceneData fills it with the set of names that suits the scene type.
     */
    protected Choice depthChoice = new Choice();
    /**
     * Empty until setImageSceneData fills it; getImageSceneData parses its selection, so it must
     * not be called before setImageSceneData.
     */
    protected Choice numPerLevelChoice = new Choice();
    protected Choice borderChoice = new Choice();
    protected TextField titleTextField1 = new TextField(15);
    protected TextField titleTextField2 = new TextField(15);
    protected TextField titleTextField3 = new TextField(15);
    protected Checkbox rotateCheckbox = new Checkbox("Initially Rotating");
    protected Choice speedChoice = new Choice();

    protected Button htmlBackgroundButton = new Button("          ");
    protected TextField htmlTitleTextField = new TextField(15);
    protected TextField htmlCaptionTextField = new TextField(15);
    protected Checkbox write2DCheckbox = new Checkbox("Write the 2D Version");
    protected Checkbox framesBorderCheckbox = new Checkbox("Frames Border");
    protected Checkbox wrappersCheckbox = new Checkbox("Create HTML Wrappers");

    OutputOptionsPanel(final Frame parentFrame, final ImageSceneProperties applicationProps)
    {
        super();

        m_parentFrame = parentFrame;
        m_applicationProps = applicationProps;

        setLayout(new BorderLayout(10, 0));

        // These three lists are the same for every scene type, so they are filled once; depth and
        // images per level are filled per scene in setImageSceneData.
        fill(widthChoice, WIDTHS);
        fill(borderChoice, BORDERS);
        fill(speedChoice, SPEEDS);

        final Panel vrmlPanel = new Panel();
        final GridBagLayout vrmlGridbag = new GridBagLayout();
        vrmlPanel.setLayout(vrmlGridbag);
        // Rows are numbered in the order of the calls, so the order of the addRow lines is the
        // order on screen.
        int row = 0;
        // A heading row, with no component.
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("VRML"), null);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Scene Background:"), backgroundButton);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Floor Color:"), floorButton);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Wall Color:"), wallButton);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Width Spacing:"), widthChoice);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Depth Spacing:"), depthChoice);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Images per level/page:"), numPerLevelChoice);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Border Size:"), borderChoice);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Photo Album Title:"), titleTextField1);
        // The second and third title fields have no label and line up under the first in column 1.
        addRow(vrmlPanel, vrmlGridbag, row++, null, titleTextField2);
        addRow(vrmlPanel, vrmlGridbag, row++, null, titleTextField3);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Photo-Go-Round:"), rotateCheckbox);
        addRow(vrmlPanel, vrmlGridbag, row++, new Label("Rotation Speed:"), speedChoice);
        add(vrmlPanel, "West");

        final Container htmlOuterPanel = new Panel();
        htmlOuterPanel.setLayout(new BorderLayout());
        final Panel htmlPanel = new Panel();
        final GridBagLayout htmlGridbag = new GridBagLayout();
        htmlPanel.setLayout(htmlGridbag);
        row = 0;
        addRow(htmlPanel, htmlGridbag, row++, new Label("HTML"), null);
        addRow(htmlPanel, htmlGridbag, row++, new Label("Page Background:"), htmlBackgroundButton);
        addRow(htmlPanel, htmlGridbag, row++, new Label("Title:"), htmlTitleTextField);
        addRow(htmlPanel, htmlGridbag, row++, new Label("Caption:"), htmlCaptionTextField);
        addRow(htmlPanel, htmlGridbag, row++, null, write2DCheckbox);
        addRow(htmlPanel, htmlGridbag, row++, null, framesBorderCheckbox);
        addRow(htmlPanel, htmlGridbag, row++, null, wrappersCheckbox);
        // North keeps the HTML rows at the top of the column instead of spreading them over its
        // height.
        htmlOuterPanel.add(htmlPanel, "North");
        add(htmlOuterPanel, "Center");

        // Only these four buttons are listened to, which actionPerformed relies on when it casts
        // the event source to Button.
        backgroundButton.addActionListener(this);
        floorButton.addActionListener(this);
        wallButton.addActionListener(this);
        htmlBackgroundButton.addActionListener(this);
    }

    protected static void fill(final Choice choice, final String[] items)
    {
        choice.removeAll();
        for (int i = 0; i < items.length; i++)
            choice.add(items[i]);
    }

    /** Adds a row of a label (or none) and a component (or none) to panel. */
    protected static void addRow(final Container panel, final GridBagLayout gridbag, final int row,
                                 final Component label, final Component component)
    {
        // A fresh constraints object per row; setConstraints stores a copy, so changing gridx for
        // the component after the label is safe.
        final GridBagConstraints c = new GridBagConstraints();
        c.gridy = row;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(2, 10, 2, 5); // top, left, bottom, right
        if (label != null)
        {
            c.gridx = 0;
            gridbag.setConstraints(label, c);
            panel.add(label);
        }
        if (component != null)
        {
            c.gridx = 1;
            gridbag.setConstraints(component, c);
            panel.add(component);
        }
    }

    /** A colour button was clicked: its background is the colour, chosen in the colour dialog. */
    public void actionPerformed(final ActionEvent event)
    {
        // The clicked button both gives the starting colour and receives the new one.
        final Button button = (Button) event.getSource();
        // Created once and reused, as on screen 3, with the custom colours of the properties
        if (m_colorSelector == null)
        {
            m_colorSelector = new ColorSelectorDialog(m_parentFrame, true);
            m_colorSelector.setShareCustomColors(true);
            m_colorSelector.setCustomColors(m_applicationProps.getCustomColorArray());
        }
        // The selected colour is read straight after show, so the outcome depends on show
        // returning only once the dialog is closed.
        m_colorSelector.selectColor(button.getBackground());
        m_colorSelector.show();

        // The custom colours are saved and the properties written on every close, even when no
        // colour was picked.
        m_applicationProps.saveCustomColors(m_colorSelector.getCustomColors());
        m_applicationProps.saveToFile();
        // A null colour leaves the button, and so the option, unchanged.
        final Color color = m_colorSelector.getSelectedColor();
        if (color != null)
            button.setBackground(color);
    }

    /**
     * Set the Image Scene data info that this panel is controlling. The depth names and the
     * numbers of images per level follow the scene type.
     */
    public void setImageSceneData(final ImageSceneData sceneData)
    {
        m_sceneData = (ImageSceneData) sceneData.clone();

        backgroundButton.setBackground(m_sceneData.sceneBackground);
        floorButton.setBackground(m_sceneData.sceneFloorColor);
        wallButton.setBackground(m_sceneData.sceneWallColor);
        widthChoice.select(m_sceneData.widthSpacingFactor);

        // A depth given under the other set of names keeps its place in the list
        final boolean gallery = m_sceneData.sceneType.equals(ImageSceneData.GALLERY);
        final String[] depths = gallery ? GALLERY_DEPTHS : DEPTHS;
        final String[] otherDepths = gallery ? DEPTHS : GALLERY_DEPTHS;
        fill(depthChoice, depths);
        // MEDIUM is in both name sets at index 2, so it is the selection whenever the stored depth
        // matches neither set.
        depthChoice.select(ImageSceneData.MEDIUM);
        for (int i = 0; i < depths.length; i++)
        {
            if (m_sceneData.depthSpacingFactor.equals(depths[i]) || m_sceneData.depthSpacingFactor.equals(otherDepths[i]))
                depthChoice.select(i);
        }

        // Rebuilt on every call, because the allowed numbers depend on the scene type and size.
        numPerLevelChoice.removeAll();
        if (m_sceneData.sceneType.equals(ImageSceneData.PHOTOALBUM))
        {
            for (int i = 0; i < ALBUM_PAGE_SIZES.length; i++)
                numPerLevelChoice.add(String.valueOf(ALBUM_PAGE_SIZES[i]));
        }
        else
        {
            // A Photo-Go-Round level holds 16 images of size 64 but only 4 of size 128
            final int max = (m_sceneData.sceneType.equals(ImageSceneData.PHOTOGOROUND)
                             && m_sceneData.sceneSize == ImageSceneData.LARGESIZE) ? 4 : 16;
            // Example: a Photo-Go-Round of LARGESIZE offers 1 to 4; every other non-album scene
            // offers 1 to 16.
            for (int i = 1; i <= max; i++)
                numPerLevelChoice.add(String.valueOf(i));
        }
        // The first item added becomes selected by Choice itself, so that item stays selected when
        // numPerLevel is not among the items.
        numPerLevelChoice.select(String.valueOf(m_sceneData.numPerLevel));

        borderChoice.select(m_sceneData.borderSize);
        titleTextField1.setText(m_sceneData.photoAlbumTitle1);
        titleTextField2.setText(m_sceneData.photoAlbumTitle2);
        titleTextField3.setText(m_sceneData.photoAlbumTitle3);
        rotateCheckbox.setState(m_sceneData.pgrInitiallyRotate);
        speedChoice.select(m_sceneData.pgrRotateSpeed);

        htmlBackgroundButton.setBackground(m_sceneData.htmlBackground);
        htmlTitleTextField.setText(m_sceneData.htmlTitle);
        htmlCaptionTextField.setText(m_sceneData.htmlCaption);
        write2DCheckbox.setState(m_sceneData.write2DVersion);
        framesBorderCheckbox.setState(m_sceneData.framesBorder);
        wrappersCheckbox.setState(m_sceneData.createHTMLwrappers);
    }

    /**
     * Returns a copy of the scene data with the options set on this panel
     */
    public ImageSceneData getImageSceneData()
    {
        // Every option below is read back from the controls, and all other fields come from the
        // held copy.
        final ImageSceneData sceneData = (ImageSceneData) m_sceneData.clone();

        sceneData.sceneBackground = backgroundButton.getBackground();
        sceneData.sceneFloorColor = floorButton.getBackground();
        sceneData.sceneWallColor = wallButton.getBackground();
        sceneData.widthSpacingFactor = widthChoice.getSelectedItem();
        // The depth is stored under the name set shown, so a Gallery scene gets the Gallery names.
        sceneData.depthSpacingFactor = depthChoice.getSelectedItem();
        // The list only holds numbers written with String.valueOf, so the parse succeeds whenever
        // an item is selected.
        sceneData.numPerLevel = Integer.parseInt(numPerLevelChoice.getSelectedItem());
        sceneData.borderSize = borderChoice.getSelectedItem();
        sceneData.photoAlbumTitle1 = titleTextField1.getText();
        sceneData.photoAlbumTitle2 = titleTextField2.getText();
        sceneData.photoAlbumTitle3 = titleTextField3.getText();
        sceneData.pgrInitiallyRotate = rotateCheckbox.getState();
        sceneData.pgrRotateSpeed = speedChoice.getSelectedItem();

        sceneData.htmlBackground = htmlBackgroundButton.getBackground();
        sceneData.htmlTitle = htmlTitleTextField.getText();
        sceneData.htmlCaption = htmlCaptionTextField.getText();
        sceneData.write2DVersion = write2DCheckbox.getState();
        sceneData.framesBorder = framesBorderCheckbox.getState();
        sceneData.createHTMLwrappers = wrappersCheckbox.getState();

        return sceneData;
    }
}
