package listeners;

/** Told when the window holding a view changes visibility. */
public interface WindowListener {

    void onWindowVisibilityChanged(int visibility);
}
