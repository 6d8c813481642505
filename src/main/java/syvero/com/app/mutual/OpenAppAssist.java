package syvero.com.app.mutual;

/**
 * Helper of app opening; its name tags the log lines of the H5 provider.
 */
public class OpenAppAssist {
}
