/*
 * Callbacks for page scroll offset, scroll-state changes and the selected page position.
 */
package app.ui;

public interface PageChangeListener {
    void onPageScrolled(float offset, int offsetPixels);

    void onPageScrollStateChanged(int state);

    void onPageSelected(int position);
}
