/*
 * Edits the server's log target and level of detail as a settings page. Three exclusive radio
 * buttons choose console, file or syslog, two text fields hold the file name and the syslog host,
 * and a combo box picks the detail level. loadConfig reads the target and level from a ConfigStore
 * into these controls, and saveConfig writes them back and saves the store using the same
 * encoding. Every control reports edits to the ChangeNotifier passed to the constructor, so the
 * owner can track pending changes.
 */
package app;

import app.nntp.command.ConfigStore;
import app.store.TextUtil;

import ui.ChangeNotifier;
import ui.FillerComponent;
import ui.LabeledFieldPanel;
import ui.SelectOnFocusListener;
import ui.StackLayout;

import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

/**
 * Settings page for the log target and the level of detail.
 */
public class LogSettingsPanel extends JPanel implements SettingsPage {

    private JRadioButton consoleRadio;
    private JRadioButton fileRadio;
    private JRadioButton syslogRadio;
    private JTextField fileNameField;
    private JTextField hostNameField;
    private JComboBox detailCombo;

    /**
     * Display labels for the combo box; label i stands for DETAIL_CODES[i], so both arrays must
     * keep the same order and length.
     */
    private static final String[] DETAIL_LABELS = {
        "Verbose: Maximum amount of information.",
        "Normal: Notices, warnings and errors.",
        "Quiet: Only warnings and errors.",
    };

    /**
     * Codes written to and read from the configuration, in the same order as DETAIL_LABELS.
     */
    private static final String[] DETAIL_CODES = {
        "verbose",
        "normal",
        "quiet",
    };

    /**
     * Index used when the stored detail code is not found; 1 selects "normal".
     */
    private static final int DEFAULT_DETAIL = 1;

    /**
     * Creates a new settings page for editing log settings.
     */
    public LogSettingsPanel(ChangeNotifier notifier) {
        buildUi(notifier);
    }

    private void buildUi(ChangeNotifier notifier) {

        consoleRadio = new JRadioButton("Log To Java Console");
        fileRadio = new JRadioButton("Log To File");
        syslogRadio = new JRadioButton("Log To Unix Syslog Server");

        consoleRadio.addActionListener(notifier);
        fileRadio.addActionListener(notifier);
        syslogRadio.addActionListener(notifier);

        consoleRadio.setMnemonic('C');
        fileRadio.setMnemonic('F');
        syslogRadio.setMnemonic('S');

        // The group makes the three targets mutually exclusive; until loadConfig runs, none of
        // them is selected.
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(consoleRadio);
        buttonGroup.add(fileRadio);
        buttonGroup.add(syslogRadio);

        // create log detail combo box
        detailCombo = new JComboBox(DETAIL_LABELS);
        detailCombo.setEditable(false);
        detailCombo.addActionListener(notifier);

        setBorder(ServerConstants.PANEL_BORDER);
        setLayout(new StackLayout(10, true));

        // create logging target panel
        JPanel targetPanel = new JPanel();
        targetPanel.setLayout(new StackLayout(5, true));

        targetPanel.add(consoleRadio);
        targetPanel.add(fileRadio);

        LabeledFieldPanel filePanel = new LabeledFieldPanel();
        filePanel.addField(0, "File Name: ", "", 20);
        fileNameField = filePanel.getField(0);
        fileNameField.addFocusListener(SelectOnFocusListener.getInstance());
        filePanel.addDocumentListenerToAll(notifier);
        targetPanel.add(filePanel);

        targetPanel.add(syslogRadio);

        LabeledFieldPanel hostPanel = new LabeledFieldPanel();
        hostPanel.addField(0, "Host Name: ", "", 20);
        hostNameField = hostPanel.getField(0);
        hostNameField.addFocusListener(SelectOnFocusListener.getInstance());
        // The host field gets a character filtering document before the notifier is attached at
        // the next step, so the listener lands on this new document and not on the replaced one.
        hostNameField.setDocument(
            new CharFilterDocument(
               CharFilterDocument.DOT_DASH_CHARS_ALT));
        hostPanel.addDocumentListenerToAll(notifier);
        targetPanel.add(hostPanel);

        this.add(targetPanel);

        // create logging detail panel
        JPanel loggingPanel = new JPanel();
        loggingPanel.setBorder(new TitledBorder("Level Of Detail"));
        loggingPanel.add(detailCombo);

        // add components
        add(new FillerComponent());
        add(loggingPanel);
        add(new FillerComponent());
    }

    public void loadConfig(ConfigStore config)
        throws IOException {

        String[] targets = new String[1];
        // readLogTarget fills targets[0] with the target string and returns the target type.
        int type = config.readLogTarget(targets);

        // 1 is the syslog target, 0 a file target ("-" for the console)
        if (type == 1) {

            syslogRadio.setSelected(true);
            fileNameField.setText("");
            hostNameField.setText(targets[0]);

        } else if (type != 0 ||
                   targets[0].equals("-")) {

            // Console is also chosen for any type other than 0 or 1, so an unknown type loads as
            // console logging with both fields empty.
            consoleRadio.setSelected(true);
            fileNameField.setText("");
            hostNameField.setText("");

        } else {

            fileRadio.setSelected(true);
            fileNameField.setText(targets[0]);
            hostNameField.setText("");
        }

        // A detail code that is not in DETAIL_CODES selects the default index, for example an
        // unknown code gives index 1, "normal".
        int index = detailIndex(config.readDetailLevel());
        detailCombo.setSelectedIndex(index);
    }

    /**
     * Looks up detail among DETAIL_CODES through TextUtil.indexOf, passing DEFAULT_DETAIL as the
     * fallback.
     */
    private int detailIndex(String detail) {
        return (TextUtil.indexOf(detail, DETAIL_CODES,
            DEFAULT_DETAIL));
    }

    public void saveConfig(ConfigStore config)
        throws IOException {

        // Writes type 1 with the host for syslog, type 0 with the file name for a file, and type 0
        // with "-" for the console, which is the encoding that loadConfig reads back.
        if (syslogRadio.isSelected()) {

            // write syslog target
            config.writeLogTarget(1,
                hostNameField.getText());

            // The field that does not apply is cleared so the form shows only what was written.
            fileNameField.setText("");

        } else if (fileRadio.isSelected()) {

            // write log file target
            config.writeLogTarget(0,
                fileNameField.getText());

            hostNameField.setText("");

        } else {
            // When no radio button is selected, as before any load, the console button is selected
            // so the form matches the console target that is saved.
            consoleRadio.setSelected(true);
            // fall back to console logging
            config.writeLogTarget(0, "-");

            fileNameField.setText("");
            hostNameField.setText("");
        }

        // write log file detail level
        config.writeDetailLevel(DETAIL_CODES[detailCombo.getSelectedIndex()]);
        // The store is saved only after both the target and the level have been written, so they
        // are persisted together.
        config.save();
    }

}
