package common.home;

/**
 * The second home component. SettingsActivity enables it for a moment, so that the system shows
 * the home chooser; it is Home under another name.
 */
public class FHome extends Home {
}
