package Processors;

import Appleseed.AppleseedFrame;
import Appleseed.DocumentSizeFilter;
import Appleseed.ODialog;
import Appleseed.OPlotDialog;
import Appleseed.OSwingUtilities;
import Appleseed.UIMessageLibrary;
import Appleseed.launch.LaunchPanelSensors;
import Appleseed.view.Brand;

import OLServices.ODataSet;
import OLServices.OnsetSystem;
import OLServices.channel.OChannel;
import OLServices.measurement.OMLinearScale;
import OLServices.measurement.h21.OMeasurementH21;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.TimeZone;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.TitledBorder;
import javax.swing.text.AbstractDocument;
import javax.swing.text.NumberFormatter;

/**
 * Dialog used to perform linear scaling on a data set.
 */
public class OProcessorLinearScaling$LinearScalingDialog extends ODialog {
    //frame that contains this dialog
    private AppleseedFrame frame;
    private ODataSet dataSet; // data set whose channels can be scaled
    private SimpleDateFormat dateFormat; //date format whose time zone follows the source channel
    private TimeZone timeZone; //time zone in which data is assumed to be
    private OPlotDialog plotDialog; //dialog containing plot to which we are adding the calculation
    //raw values that map to two given scaled values
    private double lowRaw, highRaw;
    //two scaled values corresponding to the raw values
    private double lowScaled, highScaled;
    //user-specified scaled units for the data series
    private String scaledUnits;

    //buttons for dialog
    JButton createSeriesButton;
    private JButton cancelButton;
    private JButton helpButton;
    //array of channels available for scaling
    ArrayList channels;
    //drop-down list used to select source channel
    JComboBox channelComboBox;

    //scaling parameter containers
    private JPanel parametersPanel;
    private JLabel rawLabel;
    private JLabel scaledLabel;
    private JLabel unitsLabel;
    private JLabel currentUnitLabel;
    JTextField scaledUnitsField;
    private JLabel lowValueLabel;
    private JLabel highValueLabel;
    JSpinner lowRawSpinner;
    JSpinner highRawSpinner;
    JFormattedTextField lowScaledField;
    JFormattedTextField highScaledField;
    private JLabel lowEqualsLabel;
    private JLabel highEqualsLabel;

    private String defaultSeriesName; // default name supplied in series name text field
    final String defaultUnits;    //units provided as a default if not set in the channel

    private JLabel resultantNameLabel;
    JTextField resultantNameField;
    JTextArea userNotesArea;
    private JScrollPane notesScrollPane;

    //container for controls selecting data series
    private JPanel selectPanel;
    //panel that is configured but not added to the dialog
    private JPanel dataPanel;
    //container for buttons at bottom of dialog
    private JPanel buttonPanel;

    //specifies whether the create button was clicked, to help clients determine
    //whether the dialog was dismissed by clicking OK or Cancel
    public boolean i_bOKClicked = false;

    //selected channel's name
    public String i_strChannelName = null;

    //optional user notes
    public String i_strUserNotes = null;

    //scale factor; not used by this dialog
    public double dblScaleFactor = 0;

    //These insets are used for the components on the panel.
    private int leftInset = 14;
    private int rightInset = 14;
    private int topInset = 14;
    private int bottomInset = 14;
    //defines default gap, in pixels, between components
    private int gap = 3;

    private OProcessorLinearScaling processor;

    /**
     * Creates the linear scaling dialog.
     *
     * @param processor  processor that uses this dialog
     * @param frame      frame which contains this dialog
     * @param title      title for dialog
     * @param plotDialog plotDialog containing the plot to which we are adding the calculation
     * @param modal      establishes whether dialog is modal or not
     */
    public OProcessorLinearScaling$LinearScalingDialog(OProcessorLinearScaling processor, AppleseedFrame frame, String title, OPlotDialog plotDialog, boolean modal) {
        super(frame, title, modal);
        this.processor = processor;
        // The system default zone is used until confirm switches to the source channel's zone.
        timeZone = TimeZone.getDefault();
        //instantiate all components on the panel.
        createSeriesButton = new JButton(OProcessorLinearScaling.processorsBundle.getString("create.new.series"));
        cancelButton = new JButton(OProcessorLinearScaling.processorsBundle.getString("cancel"));
        helpButton = new JButton(OProcessorLinearScaling.processorsBundle.getString("help"));

        channels = new ArrayList();
        channelComboBox = new JComboBox();

        parametersPanel = new JPanel();
        rawLabel = new JLabel();
        scaledLabel = new JLabel();
        unitsLabel = new JLabel();
        currentUnitLabel = new JLabel();
        scaledUnitsField = new JTextField();
        lowValueLabel = new JLabel();
        highValueLabel = new JLabel();
        lowRawSpinner = new JSpinner();
        highRawSpinner = new JSpinner();
        lowScaledField = new JFormattedTextField(new NumberFormatter());
        highScaledField = new JFormattedTextField(new NumberFormatter());
        lowEqualsLabel = new JLabel("=");
        highEqualsLabel = new JLabel("=");

        defaultSeriesName = OProcessorLinearScaling.processorsBundle.getString("scaled.series");
        defaultUnits = OProcessorLinearScaling.processorsBundle.getString("units"); //default unit used if not set in channel

        resultantNameLabel = new JLabel();
        resultantNameField = new JTextField(defaultSeriesName);
        userNotesArea = new JTextArea(5, 30);
        notesScrollPane = new JScrollPane(userNotesArea);

        selectPanel = new JPanel();
        dataPanel = new JPanel();
        buttonPanel = new JPanel();

        //store frame and add current data series
        this.frame = frame;
        // With no plot dialog, the data set is null.
        this.dataSet = plotDialog != null ? plotDialog.getDataSet() : null;
        this.dateFormat = OSwingUtilities.getDateFormat(2);
        this.plotDialog = plotDialog;

        // Layout failures are reported and not rethrown, so construction still completes.
        try {
            //build the dialog's Layout
            buildLayout();
            pack();
            //center the dialog
            OSwingUtilities.centerWindow(this);
        } catch (Exception ex) {
            //report any exception
            OSwingUtilities.printStackTrace(ex, frame.getOnsetSystem());
        }
    }

    /**
     * Creates a dialog in the processor's frame, with no title or plot dialog.
     */
    public OProcessorLinearScaling$LinearScalingDialog(OProcessorLinearScaling processor) {
        this(processor, processor.getAppleseedFrame(), "", null, false);
    }

    /**
     * Sets up appearance of this dialog.
     */
    private void buildLayout() {
        getContentPane().setLayout(new GridBagLayout());
        //this panel contains instructions and drop-down list for selecting the data
        TitledBorder dataSeriesBorder = OSwingUtilities.createTitledBorder(
                OProcessorLinearScaling.processorsBundle.getString("select.data.series"));
        selectPanel.setBorder(dataSeriesBorder);
        selectPanel.setLayout(new GridBagLayout());

        dataPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        dataPanel.setAlignmentY(Component.CENTER_ALIGNMENT);
        dataPanel.setOpaque(true);
        dataPanel.setRequestFocusEnabled(true);
        dataPanel.setBackground(UIManager.getColor("Panel.background"));
        dataPanel.setLayout(new GridBagLayout());

        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 2, 0));
        //help button -- use text, and icons on Macintosh
        helpButton.setText(UIMessageLibrary.getMessage(828));
        if (OnsetSystem.isMacintosh()) {
            helpButton.setText("");
            helpButton.setIcon(OProcessorLinearScaling.HELP_PNG);
            helpButton.setRolloverIcon(OProcessorLinearScaling.HELP_HOVER_PNG);
            helpButton.setPressedIcon(OProcessorLinearScaling.HELP_PRESSED_PNG);
            helpButton.setBorderPainted(false);
        }
        //load available channels into the ComboBoxes
        channels = processor.extractAvailableChannels(dataSet, OProcessorLinearScaling.availChanTypes);
        //remove logged statistics channels
        channels = LaunchPanelSensors.removeLoggedStatisticsChannels(channels);
        // Filtering happens before the combo box is filled, so combo box index i always refers to
        // channels.get(i). confirm and applyPrefs rely on this.
        for (int i = 0; i < channels.size(); i++) {
            OChannel ch = (OChannel) channels.get(i);
            int pChanNo = ch.getPhysicalChannelNumber();
            // Physical channel numbers are shown one-based. Channel 0 with description "Temp" and
            // label "A" shows "1) Temp, A".
            String pChanDesc = new StringBuilder().append(pChanNo + 1).append(") ").append(ch.getLongDescription()).toString();
            String title = ch.getLabel();
            String channelName = ch.getChannelName();
            // A null label, or an empty one when a channel name exists, is replaced by the channel
            // name. Nothing is appended if the result is still null or empty.
            if (title == null || (title.equals("") && channelName != null)) {
                title = channelName;
            }
            if (title != null && !title.equals("")) {
                pChanDesc += ", " + title;
            }
            channelComboBox.addItem(pChanDesc);
        }

        //listens for a change in selected channel, and will perform appropriate initialization
        channelComboBox.addItemListener(new ChannelInitItemListener(this));


        // build the Scaling Parameters panel

        TitledBorder parametersBorder = OSwingUtilities.createTitledBorder(
                OProcessorLinearScaling.processorsBundle.getString("parameters"));
        parametersPanel.setBorder(parametersBorder);

        rawLabel.setVisible(true);
        rawLabel.setFont(rawLabel.getFont().deriveFont(Font.BOLD));
        rawLabel.setText(OProcessorLinearScaling.processorsBundle.getString("raw"));

        scaledLabel.setVisible(true);
        scaledLabel.setFont(scaledLabel.getFont().deriveFont(Font.BOLD));
        scaledLabel.setText(OProcessorLinearScaling.processorsBundle.getString("scaled"));

        unitsLabel.setVisible(true);
        unitsLabel.setText(OProcessorLinearScaling.processorsBundle.getString("units1"));

        currentUnitLabel.setVisible(true);
        currentUnitLabel.setVerticalTextPosition(JLabel.CENTER);
        currentUnitLabel.setBorder(scaledUnitsField.getBorder());//match the text field's border
        scaledUnitsField.setVisible(true);
        //apply filter to scaled units field to prevent user from typing too long a string
        AbstractDocument unitsDoc = (AbstractDocument) scaledUnitsField.getDocument();
        unitsDoc.setDocumentFilter(new DocumentSizeFilter(10));

        currentUnitLabel.setText(OProcessorLinearScaling.processorsBundle.getString("v"));

        lowValueLabel.setVisible(true);
        lowValueLabel.setText(OProcessorLinearScaling.processorsBundle.getString("value.1"));
        highValueLabel.setVisible(true);
        highValueLabel.setText(OProcessorLinearScaling.processorsBundle.getString("value.2"));

        lowScaledField.setColumns(10);
        highScaledField.setColumns(10);
        lowRawSpinner.setEnabled(true);
        highRawSpinner.setEnabled(true);

        // This must run after the combo box is filled, since it reads the selected channel, and
        // before applyPrefs, which overrides its defaults.
        initChannelComponents(); //Initialize for first channel


        // Ensure the spinners, unit label and units field match the scaled value fields' size
        Dimension editSize = lowScaledField.getPreferredSize();
        // The size is taken after setColumns(10), so every edit control in the grid is ten columns
        // wide.
        lowRawSpinner.setPreferredSize(editSize);
        highRawSpinner.setPreferredSize(editSize);
        currentUnitLabel.setPreferredSize(editSize);
        scaledUnitsField.setPreferredSize(editSize);


        parametersPanel.setLayout(new GridBagLayout());

        // Add the scaling parameters to the panel

        // first, add main headings 'Raw' and 'Scaled'
        parametersPanel.add(rawLabel, makeGridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        parametersPanel.add(scaledLabel, makeGridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(gap, gap, gap, rightInset), 0, 0));

        // Units label, current unit label and scaled units field
        parametersPanel.add(unitsLabel, makeGridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        parametersPanel.add(currentUnitLabel, makeGridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        parametersPanel.add(scaledUnitsField, makeGridBagConstraints(3, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, rightInset), 0, 0));

        //label, the raw text field, an equals sign, and then the scaled text field
        parametersPanel.add(lowValueLabel, makeGridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, leftInset, gap, gap), 0, 0));
        parametersPanel.add(lowRawSpinner, makeGridBagConstraints(1, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        parametersPanel.add(lowEqualsLabel, makeGridBagConstraints(2, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        parametersPanel.add(lowScaledField, makeGridBagConstraints(3, 2, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, rightInset), 0, 0));

        parametersPanel.add(highValueLabel, makeGridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, leftInset, bottomInset, gap), 0, 0));
        parametersPanel.add(highRawSpinner, makeGridBagConstraints(1, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, bottomInset, gap), 0, 0));
        parametersPanel.add(highEqualsLabel, makeGridBagConstraints(2, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, bottomInset, gap), 0, 0));
        parametersPanel.add(highScaledField, makeGridBagConstraints(3, 3, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(gap, gap, bottomInset, rightInset), 0, 0));

        resultantNameLabel.setText(OProcessorLinearScaling.processorsBundle.getString("resultant.series.name.label"));
        resultantNameField.setOpaque(true);
        //apply filter to name field to prevent user from typing too long a string
        AbstractDocument nameDoc = (AbstractDocument) resultantNameField.getDocument();
        nameDoc.setDocumentFilter(new DocumentSizeFilter(20));

        notesScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        userNotesArea.setLineWrap(true);
        // The notes text is drawn one point smaller than the area's default font.
        userNotesArea.setFont(userNotesArea.getFont().deriveFont(userNotesArea.getFont().getSize() - 1f));
        userNotesArea.setToolTipText(OProcessorLinearScaling.processorsBundle.getString("text.entered.here.displays.in.details"));
        //apply filter to notes field to prevent user from typing too long a string
        AbstractDocument notesDoc = (AbstractDocument) userNotesArea.getDocument();
        notesDoc.setDocumentFilter(new DocumentSizeFilter(256));

        //makes this OK button the default, so pressing "Enter" will invoke it
        getRootPane().setDefaultButton(createSeriesButton);

        // Setup Layout
        selectPanel.add(new JLabel(OProcessorLinearScaling.processorsBundle.getString("raw.series")), new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        selectPanel.add(channelComboBox, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

        //for the PSDA extension, relabel the create button to save the assistant data
        if (plotDialog.isPsdaExtension()) {
            createSeriesButton.setText(OProcessorLinearScaling.processorsBundle.getString("save.assistant.data"));
        }
        buttonPanel.add(cancelButton, null);
        buttonPanel.add(createSeriesButton, null);

        //the image takes the height of the series-selection panel
        int height = (int) selectPanel.getPreferredSize().getHeight();

        //load the scaling image at that size
        URL imageURL = OProcessorLinearScaling.class.getResource("images/LinScaleGreen.png");
        // The height is read after the combo box joins selectPanel, so it includes it, and the
        // image is scaled to a height-by-height square.
        ImageIcon scalingImage = new ImageIcon(Toolkit.getDefaultToolkit().getImage(imageURL).getScaledInstance(height, height, Image.SCALE_SMOOTH));

        //the series-selection panel and image will share a row
        JLabel scalingImageLabel = new JLabel(scalingImage);
        getContentPane().add(selectPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(topInset, leftInset, gap, gap), 0, 0));
        getContentPane().add(scalingImageLabel, new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(topInset, gap, gap, rightInset), 0, 0));
        //the parameters panel will span both columns below the series-selection panel
        getContentPane().add(parametersPanel, new GridBagConstraints(0, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, gap, rightInset), 0, 0));

        //panel to hold resultant series name, user notes, and buttons
        JPanel optionPanel = new JPanel();
        optionPanel.setLayout(new GridBagLayout());
        //series name label and text entry field
        optionPanel.add(resultantNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        optionPanel.add(resultantNameField, new GridBagConstraints(1, 0, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
        optionPanel.add(new JLabel(OProcessorLinearScaling.processorsBundle.getString("user.notes1")), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHEAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        optionPanel.add(notesScrollPane, new GridBagConstraints(1, 1, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, gap, gap, gap), 0, 0));
        optionPanel.add(helpButton, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));
        optionPanel.add(buttonPanel, new GridBagConstraints(4, 2, GridBagConstraints.REMAINDER, 1, 1.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(gap, gap, gap, gap), 0, 0));

        getContentPane().add(optionPanel, new GridBagConstraints(0, 2, GridBagConstraints.REMAINDER, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(gap, leftInset, bottomInset, rightInset), 0, 0));

        //listeners perform operations to close this dialog in response to actions
        cancelButton.addActionListener(new DialogCancelListener(this));
        helpButton.addActionListener(new HelpActionListener(this));
        createSeriesButton.addActionListener(new DialogApplyListener(this));
        // This runs last, once the channels, combo box and spinner models exist, so saved values
        // override the per-channel defaults.
        applyPrefs();
    }

    /**
     * Builds the GridBagConstraints for one component of the layout.
     */
    private GridBagConstraints makeGridBagConstraints(int gridx, int gridy, int gridwidth, int gridheight, double weightx, double weighty, int anchor, int fill, Insets insets, int ipadx, int ipady) {
        return new GridBagConstraints(gridx, gridy, gridwidth, gridheight, weightx, weighty, anchor, fill, insets, ipadx, ipady);
    }

    /**
     * Initializes the components that change when channels are switched.
     */
    protected void initChannelComponents() {
        //get selected channel and related information
        int index = channelComboBox.getSelectedIndex();
        // addItem selects the first item added, so the index is valid once buildLayout has filled
        // a non-empty list. With no channels it is -1 and get throws IndexOutOfBoundsException.
        OChannel ch = (OChannel) channels.get(index);
        String valuePattern = ch.getValuePattern();

        //set unit label
        currentUnitLabel.setText(ch.getCurrentUnit());

        //used to place upper and lower limits on various controls
        double lowLimit = ch.getObjMeasurement().getSensorWorkingRange()[0];
        double hiLimit = ch.getObjMeasurement().getSensorWorkingRange()[1];

        //setup scaledUnitsField. empty units show the default units text
        scaledUnitsField.setEnabled(true);
        String scaledUnitsText = ch.getScaledUnits();
        // Null or empty scaled units show the default units text.
        if (scaledUnitsText == null || scaledUnitsText.equals("")) {
            scaledUnitsField.setText(defaultUnits);
        } else {
            scaledUnitsField.setText(scaledUnitsText);
        }
        scaledUnitsField.setSelectionStart(0);//select all (allows quick replacing)
        scaledUnitsField.setSelectionEnd(scaledUnitsField.getText().length());

        //set value patterns
        lowScaledField.setEnabled(true);
        highScaledField.setEnabled(true);
        DecimalFormat nf;
        nf = new DecimalFormat(valuePattern);

        NumberFormatter lowScaledFieldFormatter = (NumberFormatter) lowScaledField.getFormatter();
        lowScaledFieldFormatter.setFormat(nf);
        // Scaled values are unbounded, unlike the raw spinners, so any number the pattern parses
        // is accepted.
        lowScaledFieldFormatter.setMinimum(new Double(Double.NEGATIVE_INFINITY));
        lowScaledFieldFormatter.setMaximum(new Double(Double.POSITIVE_INFINITY));

        // Each channel change resets both scaled values to 0.0, and applyPrefs may later replace
        // them.
        lowScaledField.setValue(new Double(0.0));
        NumberFormatter highScaledFieldFormatter = (NumberFormatter) highScaledField.getFormatter();
        highScaledFieldFormatter.setFormat(nf);
        highScaledFieldFormatter.setMinimum(new Double(Double.NEGATIVE_INFINITY));
        highScaledFieldFormatter.setMaximum(new Double(Double.POSITIVE_INFINITY));

        highScaledField.setValue(new Double(0.0));
        lowRawSpinner.setEnabled(true);
        highRawSpinner.setEnabled(true);

        //prepare to set the spinners to reasonable values
        double value1 = ch.getFirstRawScalingValue();
        double value2 = ch.getSecondRawScalingValue();

        //if channel uses linear scaling, provide values that match the current (valid) scaling
        //if the channel has preexisting scaling values, we shouldn't load the sensor limits
        if (ch.getMeasurementObj() instanceof OMLinearScale) {
            // A channel that already carries linear scaling starts both spinners at its current
            // scaled range and bounds them by that range instead of the sensor working range.
            value1 = ch.getChannelScaledRange()[0];
            value2 = ch.getChannelScaledRange()[1];
            lowLimit = ch.getChannelScaledRange()[0];
            hiLimit = ch.getChannelScaledRange()[1];
        }
        //otherwise, value1 and value2 are the user-entered raw scaling values
        //have their values been set?  if not, we take suitable defaults
        if (Double.isNaN(value1) || value1 < lowLimit || value1 > hiLimit) {
            value1 = (lowLimit == Double.NEGATIVE_INFINITY) ? 0.0 : lowLimit;
        }
        // The high spinner falls back to the upper limit, or to one above value1 when the upper
        // limit is unbounded. For example, an unbounded range with no stored values gives 0.0 and
        // 1.0.
        if (Double.isNaN(value2) || value2 < lowLimit || value2 > hiLimit) {
            value2 = (hiLimit == Double.POSITIVE_INFINITY) ? value1 + 1.0 : hiLimit;
        }

        //swap limits if necessary
        if (lowLimit > hiLimit) {
            double temp = lowLimit;
            lowLimit = hiLimit;
            hiLimit = temp;
        }

        //round the values and limits to the channel's value pattern
        int decimalPlaces = nf.getMaximumFractionDigits();
        try {
            value1 = nf.parse(nf.format(value1)).doubleValue();
            value2 = nf.parse(nf.format(value2)).doubleValue();
            lowLimit = nf.parse(nf.format(lowLimit)).doubleValue();
            hiLimit = nf.parse(nf.format(hiLimit)).doubleValue();
        } catch (Exception e) {
            // If a parse fails, values rounded before it keep their rounding and the rest stay as
            // they were, and the dialog still builds.
            System.out.println("parse exception");
        }

        // The spinner steps by one unit of the last shown digit. Two decimal places give 0.01, and
        // zero give 1.0.
        double step = Math.pow(10.0, -decimalPlaces);
        SpinnerNumberModel spinnerModel1;
        try {
            // SpinnerNumberModel throws IllegalArgumentException unless lowLimit <= value1 <=
            // hiLimit, which rounding can break. The fallback is an unbounded model starting at
            // 0.0 with a step of 1.0.
            spinnerModel1 = new SpinnerNumberModel(value1, lowLimit, hiLimit, step);
        } catch (IllegalArgumentException iae) {
            spinnerModel1 = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
        }
        lowRawSpinner.setModel(spinnerModel1);
        JSpinner.DefaultEditor spinnerEditor = (JSpinner.DefaultEditor) lowRawSpinner.getEditor();
        JFormattedTextField ftf1 = spinnerEditor.getTextField();
        NumberFormatter ftf1Formatter = (NumberFormatter) ftf1.getFormatter();
        // The editor shows the value with the channel's pattern, so its digits match the step.
        ftf1Formatter.setFormat(nf);
        ftf1.setValue(new Double(value1));
        SpinnerNumberModel spinnerModel2;
        try {
            // This uses the same fallback as the low spinner, built separately so that one failing
            // model does not replace the other.
            spinnerModel2 = new SpinnerNumberModel(value2, lowLimit, hiLimit, step);
        } catch (IllegalArgumentException iae) {
            spinnerModel2 = new SpinnerNumberModel(0.0, Double.NEGATIVE_INFINITY, Double.POSITIVE_INFINITY, 1.0);
        }
        highRawSpinner.setModel(spinnerModel2);
        JSpinner.DefaultEditor spinnerEditor2 = (JSpinner.DefaultEditor) highRawSpinner.getEditor();
        JFormattedTextField ftf2 = spinnerEditor2.getTextField();
        NumberFormatter ftf2Formatter = (NumberFormatter) ftf2.getFormatter();
        ftf2Formatter.setFormat(nf);
        ftf2.setValue(new Double(value2));

        //listen for focus changes on the scaled units field
        scaledUnitsField.addFocusListener(new DefaultTextRestoreFocusListener(this));
    }

    /**
     * Retrieves linear scaling preferences stored earlier during this session or in another session.
     */
    public void applyPrefs() {
        //restore the sensor type and part number of the last scaled channel
        String savedSensorType = processor.m_LinearPrefs.get(processor.sensorTypeKey, processor.defaultSensorType);
        String savedPartNumber = processor.m_LinearPrefs.get(processor.partNumberKey, processor.defaultPartNumber);

        //iterate over the list of channels until we find a sensor match
        for (int i = 0; i < channels.size(); i++) {
            OChannel channel = (OChannel) channels.get(i);
            // The first channel whose measurement class matches wins. H21 measurements must also
            // match the saved part number, and others match on class alone.
            if (channel.getObjMeasurement().getClass().toString().equals(savedSensorType) && (!(channel.getObjMeasurement() instanceof OMeasurementH21) || savedPartNumber.equals(((OMeasurementH21) channel.getObjMeasurement()).getPartNumber()))) {
                // Changing the selection notifies the item listener added in buildLayout.
                channelComboBox.setSelectedIndex(i);
                break;
            }
        }
        // With no match, the selection is left unchanged, which after buildLayout is the first
        // channel.
        processor.sourceChannel = (OChannel) channels.get(channelComboBox.getSelectedIndex());

        //if the user has run this processor before, reuse the same values
        //otherwise, these will be set to unsetScale
        double prefVal1Raw = processor.m_LinearPrefs.getDouble(processor.value1RawKey, processor.unsetScale);
        double prefVal2Raw = processor.m_LinearPrefs.getDouble(processor.value2RawKey, processor.unsetScale);
        double prefVal1Scaled = processor.m_LinearPrefs.getDouble(processor.value1ScaledKey, processor.unsetScale);
        double prefVal2Scaled = processor.m_LinearPrefs.getDouble(processor.value2ScaledKey, processor.unsetScale);

        //apply remembered sensorType and partNumber values if they're usable
        boolean validValues = savedSensorType.equals(processor.sourceChannel.getObjMeasurement().getClass().toString());
        //ensure that sensor type match is good enough to store a value (in case of unique part numbers)
        if (processor.sourceChannel.getObjMeasurement() instanceof OMeasurementH21 && ((OMeasurementH21) processor.sourceChannel.getObjMeasurement()).getPartNumber() != null && !((OMeasurementH21) processor.sourceChannel.getObjMeasurement()).getPartNumber().equals(savedPartNumber)) {
            // Saved values apply only when the selected channel's class equals the saved one, so
            // with no match above the per-channel defaults stay. An H21 with no part number passes
            // on class alone, while one with a different part number does not.
            validValues = false;
        }
        if (validValues) {
            // Saved raw values are accepted within the channel's own raw scaling values when those
            // are set, and otherwise within its sensor working range.
            double bottomValue1Limit = Double.isNaN(processor.sourceChannel.getFirstRawScalingValue()) ? processor.sourceChannel.getObjMeasurement().getSensorWorkingRange()[0] : processor.sourceChannel.getFirstRawScalingValue();
            double topValue2Limit = Double.isNaN(processor.sourceChannel.getSecondRawScalingValue()) ? processor.sourceChannel.getObjMeasurement().getSensorWorkingRange()[1] : processor.sourceChannel.getSecondRawScalingValue();

            //Put the saved values in the raw spinners, provided they are in the current sensor range
            if (!Double.isNaN(prefVal1Raw) && prefVal1Raw >= bottomValue1Limit && prefVal1Raw <= topValue2Limit && !Double.isNaN(prefVal2Raw) && prefVal2Raw >= bottomValue1Limit && prefVal2Raw <= topValue2Limit) {
                // Both raw values are applied together or not at all, so a saved value is never
                // paired with a per-channel default.
                lowRawSpinner.setValue(new Double(prefVal1Raw));
                highRawSpinner.setValue(new Double(prefVal2Raw));
            }

            //put the saved values in the scaled fields (when set)
            if (!Double.isNaN(prefVal1Scaled)) {
                // Each scaled value is restored on its own when it is set.
                lowScaledField.setValue(new Double(prefVal1Scaled));
            }
            if (!Double.isNaN(prefVal2Scaled)) {
                highScaledField.setValue(new Double(prefVal2Scaled));
            }

            //restore remembered scaling parameters
            scaledUnitsField.setText(processor.m_LinearPrefs.get(processor.scalingUnitsKey, processor.scaledLabel));
            resultantNameField.setText(processor.m_LinearPrefs.get(processor.resultantNameKey, processor.blankLabel));
            String savedUserNotes;
            // The notes are replaced only when the lookup gives non-null, so a null fallback
            // leaves the area as it is.
            if ((savedUserNotes = processor.m_LinearPrefs.get(processor.userNotesKey, processor.unitsLabel)) != null) {
                userNotesArea.setText(savedUserNotes);
            }
        }
    }

    /**
     * Stores linear scaling preferences for subsequent sessions and later instances of this dialog.
     */
    public void storePrefs() {
        // This reads processor.sourceChannel, so confirm or applyPrefs must have set it first.
        String sensorType = processor.sourceChannel.getObjMeasurement().getClass().toString();
        String partNumber = processor.sourceChannel.getObjMeasurement() instanceof OMeasurementH21 ? ((OMeasurementH21) processor.sourceChannel.getObjMeasurement()).getPartNumber() : "";
        // Raw values come from the spinner models rather than their text fields.
        double savedValue1Raw = ((Number) lowRawSpinner.getValue()).doubleValue();
        double savedValue2Raw = ((Number) highRawSpinner.getValue()).doubleValue();
        double savedValue1Scaled = ((Number) lowScaledField.getValue()).doubleValue();
        double savedValue2Scaled = ((Number) highScaledField.getValue()).doubleValue();

        processor.m_LinearPrefs.put(processor.sensorTypeKey, sensorType);
        // A missing part number is stored as an empty string, the same value written for channels
        // that are not H21.
        processor.m_LinearPrefs.put(processor.partNumberKey, partNumber != null ? partNumber : "");
        processor.m_LinearPrefs.putDouble(processor.value1RawKey, savedValue1Raw);
        processor.m_LinearPrefs.putDouble(processor.value2RawKey, savedValue2Raw);
        processor.m_LinearPrefs.putDouble(processor.value1ScaledKey, savedValue1Scaled);
        processor.m_LinearPrefs.putDouble(processor.value2ScaledKey, savedValue2Scaled);
        processor.m_LinearPrefs.put(processor.scalingUnitsKey, scaledUnitsField.getText());
        processor.m_LinearPrefs.put(processor.resultantNameKey, resultantNameField.getText());
        processor.m_LinearPrefs.put(processor.userNotesKey, userNotesArea.getText());

    }


    //<editor-fold defaultstate="collapsed" desc=" mutator methods ">

    public double getLowRaw() {
        return lowRaw;
    }

    public void setLowRaw(double lowRaw) {
        this.lowRaw = lowRaw;
    }

    public double getHighRaw() {
        return highRaw;
    }

    public void setHighRaw(double highRaw) {
        this.highRaw = highRaw;
    }

    public double getLowScaled() {
        return lowScaled;
    }

    public void setLowScaled(double lowScaled) {
        this.lowScaled = lowScaled;
    }

    public double getHighScaled() {
        return highScaled;
    }

    public void setHighScaled(double highScaled) {
        this.highScaled = highScaled;
    }

    public String getScaledUnits() {
        return scaledUnits;
    }

    public void setScaledUnits(String scaledUnits) {
        this.scaledUnits = scaledUnits;
    }

    public String getChannelName() {
        return i_strChannelName;
    }

    public void setChannelName(String i_strChannelName) {
        this.i_strChannelName = i_strChannelName;
    }

    /**
     * Outside the PSDA case, i_strUserNotes must be non-null, since equals is called on it;
     * confirm sets it from the notes area. Empty notes give null rather than an empty HTML block.
     */
    public String getUserNotes() {
        //for PSDA extension, assistants expect to receive any text exactly as the user typed it
        if (plotDialog != null && plotDialog.isPsdaExtension()) {
            return i_strUserNotes;
        } else {
            String userNotes = null;
            //if the user entered anything, reformat its text to use HTML after a certain length
            if (!i_strUserNotes.equals("")) {
                //if the text is already formatted, don't try to mess with it
                if (i_strUserNotes.startsWith("<HTML>")) {
                    // Text that already starts with "<HTML>" is returned unchanged, so notes are
                    // never wrapped twice.
                    return i_strUserNotes;
                }
                //user-generated carriage returns don't show up in <HTML>
                String messageText = "<HTML>";
                int lineLength = 0;
                for (int i = 0; i < i_strUserNotes.length(); i++) {
                    char nextChar = i_strUserNotes.charAt(i);
                    // A typed newline becomes <br> and restarts the line count.
                    if (nextChar == '\n') {
                        messageText += "<br>";
                        lineLength = 0;
                    } else {
                        messageText += i_strUserNotes.charAt(i);
                        lineLength++;
                    }

                    //if we're at sufficient length and can break after whitespace, do so
                    if (lineLength >= 40 && i < i_strUserNotes.length() - 1 && Character.isWhitespace(i_strUserNotes.charAt(i))) {
                        messageText += "<br>";
                        //reset line length
                        lineLength = 0;
                    }

                    //if we've reached the maximum number of characters, break
                    if (lineLength >= 60) {
                        // A run with no whitespace past the 40th character is cut hard at 60, so
                        // 70 letters give 60, a <br>, then 10.
                        messageText += "<br>";
                        //reset line length
                        lineLength = 0;
                    }
                }
                messageText += "</HTML>";
                userNotes = messageText;
            }
            return userNotes;
        }
    }

    public void setUserNotes(String i_strUserNotes) {
        this.i_strUserNotes = i_strUserNotes;
    }
    //</editor-fold>

    //<editor-fold defaultstate="collapsed" desc=" help-related methods ">

    /*
        this method makes several assumptions about the assistant's location and the browser's capabilities
     */
    @Override
    public String getHelpWebPage() {
        String fileSep = System.getProperty("file.separator");
        //build the path with the platform's file separator
        return Brand.PRODUCT_NAME_FOLDER + fileSep + "Data Assistants" + fileSep + "da-linear.htm";
    }

    public String getCshIdentifier() {
        return "DA_linear";
    }


    /**
     * Opens the given help page or URL in the platform's browser.
     */
    public void launchHelpBrowser(String location) {
        try {
            // Platform 1 takes the bash branch, and any other value goes to rundll32.
            if (OnsetSystem.getPlatform() == 1) {
                // Only locations without "http:" are checked as local files. A missing file shows
                // an error and nothing is launched.
                if (location.indexOf("http:") == -1) {
                    File helpPage = new File(location);
                    if (!helpPage.exists()) {
                        String htmlNotExistMessage = MessageFormat.format(OProcessorLinearScaling.processorsBundle.getString("could.not.find.file.0"), location);
                        JOptionPane.showMessageDialog(this, htmlNotExistMessage, MessageFormat.format(OProcessorLinearScaling.processorsBundle.getString("0.help.error"), Brand.PRODUCT_NAME), JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                }
                //unset CFProcessPath before launching open;
                //the location is passed as a separate, quoted argument so spaces and shell characters in it are safe
                String[] cmd = new String[4];
                cmd[0] = "bash";
                cmd[1] = "-c";
                cmd[2] = "unset CFProcessPath; open \"$0\"";
                cmd[3] = location;
                Runtime.getRuntime().exec(cmd);
            } else {
                String programLauncher = "rundll32 url.dll,FileProtocolHandler " + location;
                Runtime.getRuntime().exec(programLauncher);
            }

        } // end of try
        catch (IOException e) {
            // Launch failures are logged and reported, not thrown, and the launched process is
            // never waited on.
            frame.getOnsetSystem().writeLoggingMessage("IOException thrown when trying to launch browser on page: " + location);
            OSwingUtilities.printStackTrace(e, frame.getOnsetSystem());
            return;
        }
    }
    //</editor-fold>

    /**
     * Respond to the action of clicking the create button by storing Preferences
     * and closing the Scale Dialog.
     */
    final void confirm() {
        //Retrieve the information
        processor.sourceChannel = (OChannel) channels.get(channelComboBox.getSelectedIndex());
        // Channel list indices match combo box indices because the list was filtered before the
        // combo box was filled.
        lowRaw = ((Number) lowRawSpinner.getValue()).doubleValue();
        highRaw = ((Number) highRawSpinner.getValue()).doubleValue();
        lowScaled = ((Number) lowScaledField.getValue()).doubleValue();
        highScaled = ((Number) highScaledField.getValue()).doubleValue();

        //Verify non-zero ranges and non-empty series name
        String error = null;
        // The two raw/scaled pairs are two points on a line. Equal raw values leave the line
        // undefined, and equal scaled values make it flat. The raw check is reported first when
        // both fail.
        if (lowRaw == highRaw) {
            error = UIMessageLibrary.getMessage(102);
        } else if (lowScaled == highScaled) {
            error = UIMessageLibrary.getMessage(103);
        }
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, OProcessorLinearScaling.processorsBundle.getString("invalid.scaling.parameters"), JOptionPane.WARNING_MESSAGE);
            return;
        } else if (resultantNameField.getText().trim().length() == 0) {
            // A name made only of whitespace counts as empty.
            JOptionPane.showMessageDialog(this, OProcessorLinearScaling.processorsBundle.getString("resultant.name.empty"), OProcessorLinearScaling.processorsBundle.getString("series.name.error"), JOptionPane.WARNING_MESSAGE);
            return;
        } else if (!plotDialog.isPsdaExtension()) {
            // The progress dialog appears only once every check has passed, and never for the PSDA
            // extension, so rejected input never leaves one open.
            frame.m_ProgressDialog = OSwingUtilities.showGenericProgressDialog(frame, false, OProcessorLinearScaling.processorsBundle.getString("scaling"), OProcessorLinearScaling.processorsBundle.getString("scaling.series.please.wait"));
        }

        //use the source channel's time zone
        timeZone = processor.sourceChannel.getFirstSampleTime().getTimeZone();
        // The first sample's time zone replaces the system default used until now.
        dateFormat.setTimeZone(timeZone);

        //store the name of the new series, the user's notes, and the new scaled units
        i_strChannelName = resultantNameField.getText();
        scaledUnits = scaledUnitsField.getText();
        i_strUserNotes = userNotesArea.getText();

        // Prefs are stored only for accepted input, after the fields above are read. The OK flag
        // is set only after this and just before dispose, so it stays false whenever a check above
        // returned early.
        storePrefs();

        //indicate that a valid source channel was selected
        i_bOKClicked = true;

        //close the dialog
        dispose();
    }


}
