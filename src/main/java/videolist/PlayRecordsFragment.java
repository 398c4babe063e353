package videolist;

/** Told when the list's clear-screen mode (rows without their overlays) turns on or off. */
public interface PlayRecordsFragment {

    void onClearScreenChanged(boolean enabled);
}
