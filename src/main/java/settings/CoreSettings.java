/*
 * Builds a fixed settings tree for the session writer: the max-events count goes into
 * SessionSettings, which goes into Settings, reached through getSettings. For example, new
 * CoreSettings(8).getSettings().sessionSettings.maxEvents is 8.
 */
package settings;

public final class CoreSettings implements SessionConfig {
    public final Settings settings;

    public CoreSettings(int maxEvents) {
        settings = new Settings(new SessionSettings(maxEvents));
    }

    public Settings getSettings() {
        return settings;
    }

    public static final class Settings {
        public final SessionSettings sessionSettings;

        public Settings(SessionSettings sessionSettings) {
            this.sessionSettings = sessionSettings;
        }
    }

    public static final class SessionSettings {
        /** The most event files kept per session. */
        public final int maxEvents;

        public SessionSettings(int maxEvents) {
            this.maxEvents = maxEvents;
        }
    }
}
