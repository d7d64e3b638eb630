package evvator.apps.hertzspikes;

/**
 * Receives the notification button taps that MusicService forwards: "pause", "next" or "prev".
 */
public interface ServiceCallbacks {
    void doSomething(String action);
}
