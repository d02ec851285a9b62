/*
 * A callback that receives a single Boolean result.
 */
package org.jallenia.canews.Libs;

public interface VisitorBoolean {
    void run(Boolean value);
}
