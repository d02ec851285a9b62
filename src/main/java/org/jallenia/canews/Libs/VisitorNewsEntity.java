/*
 * A callback that receives a single news entity, delivered asynchronously.
 */
package org.jallenia.canews.Libs;

import org.jallenia.canews.Libs.DB.NewsEntity;

public interface VisitorNewsEntity {
    void run(NewsEntity newsEntity);
}
