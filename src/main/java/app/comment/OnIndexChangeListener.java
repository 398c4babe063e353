/*
 * Callback that receives the new position when an index change is reported.
 */
package app.comment;

public interface OnIndexChangeListener {
    void onIndexChanged(int position);
}
