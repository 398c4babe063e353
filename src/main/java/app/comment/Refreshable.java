/*
 * Single-method contract for anything that can be asked to refresh.
 */
package app.comment;

public interface Refreshable {

    void refresh();
}
