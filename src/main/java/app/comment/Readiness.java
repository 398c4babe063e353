/*
 * Single-method contract reporting whether the implementer is ready.
 */
package app.comment;

public interface Readiness {

    boolean isReady();
}
