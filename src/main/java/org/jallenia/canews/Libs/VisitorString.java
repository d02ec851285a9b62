/*
 * A callback that receives RemoteDataLoader's response text, which is null on failure.
 */
package org.jallenia.canews.Libs;

public interface VisitorString {
    void run(String result);
}
