/*
 * Holds one loaded portion of news, together with its source and a last-portion flag. It splits
 * the portion into a main section (items with main equal to 1, newest first, capped at a given
 * length) and a regular section (items not in a given exclusion list, newest first). Both split
 * methods build and sort new lists, so the held list keeps its order.
 */
package org.jallenia.canews.Libs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.jallenia.canews.Libs.DB.NewsEntity;

public class NewsList {
    private List<NewsEntity> newsList = new ArrayList<>();
    /**
     * Set by the database loader when a portion comes back smaller than the requested page size.
     */
    private boolean isThisLastPortion = false;
    /**
     * Null unless it is given in the constructor or set later.
     */
    private Source source;

    public NewsList(){

    }

    /**
     * Stores the caller's list itself, so later add calls also change that list.
     */
    public NewsList(List<NewsEntity> newsList){
        this.newsList = newsList;
    }

    public NewsList(Source source){
        setSource(source);
    }

    public void setIsThisLastPortion(boolean isThisLastPortion) {
        this.isThisLastPortion = isThisLastPortion;
    }

    public boolean isThisLastPortion() {
        return isThisLastPortion;
    }

    public void add(NewsEntity newsEntity){
        newsList.add(newsEntity);
    }

    public void setSource(Source source){
        this.source = source;
    }

    public Source getSource(){return source;}

    /**
     * Exclusion is by id, and a null exclusion list keeps every item. Example: items 1, 2 and 3
     * with exclusions {2} give 1 and 3, sorted by date.
     */
    public List<NewsEntity> getNewsListForRegularSection(List<NewsEntity> exceptEntitiesForMainSection){
        List<NewsEntity> result = new ArrayList<>();
        for (NewsEntity aNewsEntity : newsList){
            boolean isEntitiyExcept = false;
            if(exceptEntitiesForMainSection!=null) {
                for (NewsEntity exceptNewsEntity : exceptEntitiesForMainSection) {
                    if (aNewsEntity.getId() == exceptNewsEntity.getId()) {
                        isEntitiyExcept = true;
                        break;
                    }
                }
            }

            if(!isEntitiyExcept){
                result.add(aNewsEntity);
            }
        }

        sortNewsListByDateDESC(result);

        return result;
    }

    public List<NewsEntity> getNewsListForMainSection(int mainSectionMaxLength){
        List<NewsEntity> result = new ArrayList<>();
        for (NewsEntity aNewsEntity : newsList){
            if(aNewsEntity.getMain()==1){
                result.add(aNewsEntity);
            }
        }

        sortNewsListByDateDESC(result);

        // Removes entries from the end of the newest-first list until the size is at most the
        // maximum, so the oldest are dropped: 5 entries with a maximum of 3 lose the last two.
        for (int i = result.size() - 1; i>=0; i--){
            if(result.size()<=mainSectionMaxLength){
                break;
            }
            result.remove(i);
        }

        return result;
    }

    private List<NewsEntity> getAllNewsByMainValue(int main){
        List<NewsEntity> result = new ArrayList<>();
        for (NewsEntity aNewsEntity : newsList){
            if(aNewsEntity.getMain()==main){
                result.add(aNewsEntity);
            }
        }
        return result;
    }

    public List<NewsEntity> getAllNews(){
        return newsList;
    }

    /**
     * Returns the item with the smallest date, whatever its main flag, or null for an empty list;
     * on a tie, the first of the tied items is kept.
     */
    public NewsEntity getOlderRegularNews(){
        NewsEntity result = null;

        for (NewsEntity aNewsEntity : newsList){
            if(result==null || (aNewsEntity.getDate() < result.getDate())){
                result = aNewsEntity;
            }
        }

        return result;
    }

    private void sortNewsListByDateDESC(List<NewsEntity> list){
        Collections.sort(list, new Comparator<NewsEntity>() {
            @Override
            public int compare(NewsEntity newsEntity, NewsEntity newsEntity2) {
                // Larger dates come first. Equal dates compare as 0, and Collections.sort is
                // stable, so ties keep their original order.
                return newsEntity.getDate() == newsEntity2.getDate() ? 0 : (newsEntity.getDate() > newsEntity2.getDate() ? -1 : 1);
            }
        });
    }

    public enum Source{
        Cache, Internet
    }
}
