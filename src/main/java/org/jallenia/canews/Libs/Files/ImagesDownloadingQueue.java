/*
 * Keeps one static list of pending image downloads and one slot for the item in progress, shared
 * by all callers. Adding an item triggers a selection only while the slot is empty. The selection
 * takes the first high-priority item, or otherwise the earliest added, and moves it from the list
 * into the slot. isInQueue matches a URL against both the slot and the list.
 */
package org.jallenia.canews.Libs.Files;

import java.util.ArrayList;
import java.util.List;

public class ImagesDownloadingQueue {
    public enum Priority{
        normal,
        high
    }

    private static class QueueItem {
        private String url;
        private long forNewsWithId;
        private Priority priority = Priority.normal;
        private Runnable callback;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getForNewsWithId() {
            return forNewsWithId;
        }

        public void setForNewsWithId(long forNewsWithId) {
            this.forNewsWithId = forNewsWithId;
        }

        public Priority getPriority() {
            return priority;
        }

        public void setPriority(Priority priority) {
            this.priority = priority;
        }

        public Runnable getCallback() {
            return callback;
        }

        public void setCallback(Runnable callback) {
            this.callback = callback;
        }
    }

    private static List<QueueItem> queue = new ArrayList<QueueItem>();
    /**
     * Null means nothing is in progress, which lets addDownloadingItem start a selection.
     */
    private static QueueItem currentItemInProgress = null;

    public static  void addDownloadingItem(QueueItem queueItem){
        queue.add(queueItem);
        if(currentItemInProgress == null){
            start();
        }
    }

    /**
     * This is reached only right after an add, so the list holds at least one item and get(0)
     * cannot fail. QueueItem keeps Object's equals, so remove drops exactly the chosen instance.
     */
    private static void start(){
        QueueItem queueItem = determineFirstByPriorityItem();
        currentItemInProgress = queueItem;
        queue.remove(currentItemInProgress);
    }

    private static QueueItem determineFirstByPriorityItem(){
        for(QueueItem queueItem : queue){
            if(queueItem.getPriority() == Priority.high){
                return queueItem;
            }
        }

        // For example, [normal A, high B, normal C] picks B, and [normal A, normal C] picks A.
        return queue.get(0);
    }

    public static boolean isInQueue(String url){
        if(currentItemInProgress != null && currentItemInProgress.getUrl().equals(url)){
            return true;
        }

        for(QueueItem queueItem : queue){
            if(queueItem.getUrl().equals(url)){
                return true;
            }
        }

        return false;
    }
}
