/*
 * A callback that receives a news list from CommonModel's server or database loads.
 */
package org.jallenia.canews.Libs;

public interface VisitorNewsList {
    void run(NewsList newsList);
}
