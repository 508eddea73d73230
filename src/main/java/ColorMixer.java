/*
 * Builds a panel for mixing a color from red, green and blue values, each between 0 and 255. Each
 * channel has a vertical scrollbar over a text field, and a swatch underneath shows the mixed
 * color. The red, green and blue fields are the shared state. A scrollbar move or an Enter in a
 * text field updates one field, copies it to the other control of that channel, and repaints the
 * swatch with all three values. setColor pushes an outside color into every control, and getColor
 * builds a Color from the three fields. The constructor builds every component before any handler
 * or setter can use them.
 */
import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

/**
 * Color Mixer lets the user to select and experiment with colors derived from
 * mixing red, green and blue together. Value range from 0 to 255 can be
 * specified for each of the three colors.
 */

class ColorMixer
    extends Panel
    implements AdjustmentListener, ActionListener
{

    /**
     * Only its background is used here: it is set to the mixed color and then repainted each time
     * a channel changes.
     */
    private BorderCanvas m_colorDisplay;
    private Scrollbar m_redScroller,
        m_greenScroller,
        m_blueScroller;
    private TextField m_redTextField,
        m_greenTextField,
        m_blueTextField;
    /**
     * The current mix. The scrollbar range, the text range check and Color's own getters keep each
     * value within 0 to 255, which the Color constructor calls below require.
     */
    private int red = 0; // range is 0-255
    private int green = 0;
    private int blue = 0;

    /**
     * Constructor for Color Mixer
     */
    public ColorMixer()
    {
        super();
        // Must run before any event or setColor call, because those paths dereference the
        // scrollbars, text fields and display created here.
        populate();
    }

    /**
     * Builds up all GUI components.
     */
    protected void populate()
    {
        // To allows resize
        GridBagLayout gridbag = new GridBagLayout();
        setLayout(gridbag);
        GridBagConstraints constraints = new GridBagConstraints();
        Insets insets = new Insets(2, 2, 2, 2);
        constraints.insets = insets;
        // The same weight applies to all three columns, so extra width is split evenly among red,
        // green and blue.
        constraints.weightx = 0.33;

        // red triplet label
        Label label;
        label = new Label("Red");
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        // SOUTH anchoring keeps each label sitting just above its scrollbar in the row below.
        constraints.anchor = GridBagConstraints.SOUTH;
        gridbag.setConstraints(label, constraints);
        add(label);

        // green triplet label
        label = new Label("Green");
        constraints.gridx = 1;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTH;
        gridbag.setConstraints(label, constraints);
        add(label);

        // blue triplet label
        label = new Label("Blue");
        constraints.gridx = 2;
        constraints.gridy = 0;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.SOUTH;
        gridbag.setConstraints(label, constraints);
        add(label);

        // Red Scrollbar
        constraints.weighty = 1.00;
        // With a visible amount of 1 and a maximum of 256, a scrollbar reports 0 to 255.
        m_redScroller = new Scrollbar(Scrollbar.VERTICAL, red, 1, 0, 256);
        // One click on an arrow changes the channel by exactly one step.
        m_redScroller.setUnitIncrement(1);
        m_redScroller.setBackground(Color.red);
        // Every scrollbar shares this panel as listener; adjustmentValueChanged tells them apart
        // by identity.
        m_redScroller.addAdjustmentListener(this);
        constraints.gridx = 0;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        // A height of three rows covers rows 1 to 3, so the text fields go in row 4. One
        // constraints object is reused for all components because GridBagLayout.setConstraints
        // keeps its own copy; every field is therefore set again for each component.
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(m_redScroller, constraints);
        add(m_redScroller);

        // Green Scrollbar
        m_greenScroller = new Scrollbar(Scrollbar.VERTICAL, green, 1, 0, 256);
        m_greenScroller.setUnitIncrement(1);
        m_greenScroller.setBackground(Color.green);
        m_greenScroller.addAdjustmentListener(this);
        constraints.gridx = 1;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(m_greenScroller, constraints);
        add(m_greenScroller);

        // Blue Scrollbar
        m_blueScroller = new Scrollbar(Scrollbar.VERTICAL, blue, 1, 0, 256);
        m_blueScroller.setUnitIncrement(1);
        m_blueScroller.setBackground(Color.blue);
        m_blueScroller.addAdjustmentListener(this);
        constraints.gridx = 2;
        constraints.gridy = 1;
        constraints.gridwidth = 1;
        constraints.gridheight = 3;
        constraints.fill = GridBagConstraints.VERTICAL;
        constraints.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(m_blueScroller, constraints);
        add(m_blueScroller);

        // full text editors
        constraints.weighty = 0.0;

        // Three columns is enough width for the longest valid value, "255". Pressing Enter fires
        // actionPerformed, whose action command is the field's text.
        m_redTextField = new TextField(new Integer(red).toString(), 3);
        m_redTextField.addActionListener(this);
        constraints.gridx = 0;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTH;
        gridbag.setConstraints(m_redTextField, constraints);
        add(m_redTextField);

        m_greenTextField = new TextField(new Integer(green).toString(), 3);
        m_greenTextField.addActionListener(this);
        constraints.gridx = 1;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTH;
        gridbag.setConstraints(m_greenTextField, constraints);
        add(m_greenTextField);

        m_blueTextField = new TextField(new Integer(blue).toString(), 3);
        m_blueTextField.addActionListener(this);
        constraints.gridx = 2;
        constraints.gridy = 4;
        constraints.gridwidth = 1;
        constraints.gridheight = 1;
        constraints.fill = GridBagConstraints.NONE;
        constraints.anchor = GridBagConstraints.NORTH;
        gridbag.setConstraints(m_blueTextField, constraints);
        add(m_blueTextField);

        // Color Display
        m_colorDisplay = new BorderCanvas();
        // All three channels start at zero, so the swatch first shows black.
        m_colorDisplay.setBackground(new Color(red, green, blue));
        m_colorDisplay.setSize(50, 50);
        constraints.gridx = 0;
        constraints.gridy = 5;
        constraints.gridwidth = 3;
        constraints.gridheight = 1;
        // The swatch spans all three columns and fills its cell, but weighty is zero, so extra
        // height goes to the scrollbar rows rather than the swatch.
        constraints.fill = GridBagConstraints.BOTH;
        constraints.anchor = GridBagConstraints.CENTER;
        gridbag.setConstraints(m_colorDisplay, constraints);
        add(m_colorDisplay);
    }

    // -------------------------------------------------------------------
    // AdjustmentListener interface methods
    // -------------------------------------------------------------------

    /**
     * Method implementing the AdjustmentListener interface. Updates GUI
     * components to changes in scrollbar.
     * @param e AdjustmentEvent caused by slider movement.
     */
    public void adjustmentValueChanged(AdjustmentEvent e)
    {
        // Only one branch can match; an event from any other source changes nothing.
        if (e.getAdjustable() == m_redScroller)
        {
            red = e.getValue();
            m_redTextField.setText(String.valueOf(red));
            // The two unchanged channels come from their fields, so moving red from 0 to 200 with
            // green 10 and blue 20 shows the color (200, 10, 20).
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }

        if (e.getAdjustable() == m_greenScroller)
        {
            green = e.getValue();
            m_greenTextField.setText(String.valueOf(green));
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }

        if (e.getAdjustable() == m_blueScroller)
        {
            blue = e.getValue();
            m_blueTextField.setText(String.valueOf(blue));
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }
    }

    // -------------------------------------------------------------------
    // ActionListener interface method
    // -------------------------------------------------------------------

    /**
     * Method implementing the ActionListener interface Updates GUI
     * components to changes in text field. Entered number is verified to
     * be in range between 0 and 255.
     * @param  e ActionEvent caused by text field
     */
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();

        if (source == m_redTextField)
        {
            int r = -1;
            try
            {                   // range check
                // Text that is not a plain integer, including empty text or text with spaces,
                // makes the constructor throw, and the catch leaves r at -1 so the range check
                // rejects it.
                r = new Integer(e.getActionCommand()).intValue();
            }
            catch (Exception oops)
            {                 // invalid input
                ;
            }

            // Typing "300" parses but fails this check, so the field is reset to the previous red
            // value and the mix stays unchanged.
            if ((r >= 0) && (r <= 255))
            {
                red = r;
            }
            else
            {                            // invalid
                m_redTextField.setText(Integer.toString(red));
            }
            // Runs in both cases, moving the scrollbar to the accepted value or keeping it on the
            // old one.
            m_redScroller.setValue(red);
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }

        // Same parse, check and restore steps as red, applied to the green controls.
        if (source == m_greenTextField)
        {
            int g = -1;
            try
            {                   // range check
                g = new Integer(e.getActionCommand()).intValue();
            }
            catch (Exception oops)
            {                 // invalid input
                ;
            }

            if ((g >= 0) && (g <= 255))
            {
                green = g;
            }
            else
            {                            // invalid
                m_greenTextField.setText(Integer.toString(green));
            }
            m_greenScroller.setValue(green);
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }

        // Same parse, check and restore steps as red, applied to the blue controls.
        if (source == m_blueTextField)
        {
            int b = -1;
            try
            {                   // range check
                b = new Integer(e.getActionCommand()).intValue();
            }
            catch (Exception oops)
            {                 // invalid input
                ;
            }

            if ((b >= 0) && (b <= 255))
            {
                blue = b;
            }
            else
            {                            // invalid
                m_blueTextField.setText(Integer.toString(blue));
            }
            m_blueScroller.setValue(blue);
            m_colorDisplay.setBackground(new Color(red, green, blue));
            m_colorDisplay.repaint();
            return;
        }
    }

    // -------------------------------------------------------------------
    // Set and Get methods
    // -------------------------------------------------------------------
    /**
     * Get the currently mixed color
     * @return Color selected
     */
    public Color getColor()
    {
        // A new Color is built on each call, so the caller cannot alter the mixer through the
        // returned object.
        return new Color(red, green, blue);

    }

    /**
     * Set color of the color mixer
     * @param c Color
     */
    public void setColor(Color c)
    {
        // for invalid parameters
        if (c == null)
        {
            // A null color leaves the fields, controls and swatch exactly as they were.
            return;
        }

        // Set current mixed color
        red = c.getRed();
        // Only the three RGB components are copied, starting with red above; any alpha in c is
        // dropped, so getColor later returns an opaque color.
        green = c.getGreen();
        blue = c.getBlue();

        // The fields are assigned first, so the text fields, scrollbars and swatch below all read
        // the same new values.
        m_redTextField.setText(String.valueOf(red));
        m_greenTextField.setText(String.valueOf(green));
        m_blueTextField.setText(String.valueOf(blue));

        // The scrollbars are moved to match, keeping both controls of each channel in step with
        // the field.
        m_redScroller.setValue(red);
        m_greenScroller.setValue(green);
        m_blueScroller.setValue(blue);

        // Repainting makes the swatch show the new color without waiting for another event.
        m_colorDisplay.setBackground(new Color(red, green, blue));
        m_colorDisplay.repaint();
    }

}
