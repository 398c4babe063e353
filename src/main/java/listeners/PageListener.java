package listeners;

/** Told which page of a paged list became selected and how its scrolling goes. */
public interface PageListener {

    void onPageSelected(int position);

    /** The page at position (or the current one when negative) settled and took focus. */
    void onPageFocused(int position);

    void onPageScrollStateChanged(int state);
}
