package settings;

/** Settings handed to the session writer. */
public interface SessionConfig {
}
