package listeners;

/** Told which page of a paged list became selected and how its scrolling goes. */
public interface PageListener {

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
