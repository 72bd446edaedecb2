/*
 * Picks the words an account should review now. getWordReviews loads every WordRecord, gives each
 * a review interval from its progress level through DayForBoxNum, and computes how many days past
 * that interval the word is; words not yet due are dropped. When more than max remain, each excess
 * is divided by its level's ParamForBox factor, the list is sorted by the result, largest first,
 * and only the first max are kept. Levels outside 1 to 4 use the level 1 entry in both tables.
 */
package com.youdao.reciteword.strategy;

import com.youdao.reciteword.db.WordDao;
import com.youdao.reciteword.db.entity.WordRecord;
import com.youdao.reciteword.model.WordReviewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

public class RemWordStrategy {
    public static ArrayList<WordReviewModel> getWordReviews(String account, int max){
        ArrayList<WordRecord> words = WordDao.getWordRecords(account);
        ArrayList<WordReviewModel> models = new ArrayList<>();
        for(WordRecord word : words){
            int day = DayForBoxNum.forLevel(word.getProgress()).days;
            // Example: progress 2 gives 3 days, so a word last seen 5 days ago gets 5 - 3 = 2,
            // while one seen 1 day ago gets -2 and is removed below.
            int early = (int)(daysSince(String.valueOf(word.getTime())) - day);
            WordReviewModel model = new WordReviewModel(word.getWord(), word.getTime(), word.getProgress(), early);
            models.add(model);
        }

        for (Iterator<WordReviewModel> iterator = models.iterator(); iterator.hasNext(); ) {
            WordReviewModel l = iterator.next();
            if (l.getDayExcess() < 0) {
                iterator.remove();
            }
        }
        // Scaling happens only when trimming is needed, so the returned excess values are raw
        // unless the list was cut. Example: excess 5 at level 4 becomes (int)(5 / 0.7) = 7 but
        // stays 5 at level 1, so a higher level ranks first at equal lateness. subList needs max
        // to be zero or more.
        if(models.size() > max){
            for(WordReviewModel model: models){
                model.setDayExcess((int) (model.getDayExcess() / ParamForBox.forLevel(model.getProgress()).factor));
            }
            Collections.sort(models, dayExcessComparator);
            ArrayList<WordReviewModel> max_models = new ArrayList<>(models.subList(0, max));
            models = max_models;
        }
        return models;
    }


    // days between the given time (millis) and now, both rounded up to whole days
    public static int daysSince(String timeMilliStr){
        // Dividing by whole-day milliseconds counts days from the epoch in UTC, ignoring the local
        // time zone. Example: now at 2.5 days and a record at exactly 1 day give 3 - 1 = 2.
        long currentTime = System.currentTimeMillis()/1000/3600/24;
        if (currentTime*1000*3600*24 < System.currentTimeMillis()) {
            currentTime++;
        }
        long lastPlayTime = Long.valueOf(timeMilliStr)/1000/3600/24;
        if (lastPlayTime*1000*3600*24 < Long.valueOf(timeMilliStr)) {
            lastPlayTime++;
        }
        return (int)(currentTime - lastPlayTime);
    }

    // sorts by day excess, largest first
    private static Comparator<WordReviewModel> dayExcessComparator = new Comparator<WordReviewModel>() {
        @Override
        public int compare(WordReviewModel lhs, WordReviewModel rhs) {
            double lhsExcess = lhs.getDayExcess();
            double rhsExcess = rhs.getDayExcess();
            // Equal excess values compare as 0, and Collections.sort is stable, so ties keep their
            // load order.
            return lhsExcess == rhsExcess ? 0 : lhsExcess > rhsExcess ? -1 : 1;
        }
    };

    public enum ParamForBox {
        learn_level_1(1, 1.0f), learn_level_2(2, (float)0.9), learn_level_3(3, (float)0.8), learn_level_4(4, (float)0.7);
        private int level;
        private float factor;

        ParamForBox(int level, float factor){
            this.level = level;
            this.factor = factor;
        }

        public static ParamForBox forLevel(int level){
            ParamForBox paramForBox = learn_level_1;
            switch (level){
                case 1:paramForBox = learn_level_1;break;
                case 2:paramForBox = learn_level_2;break;
                case 3:paramForBox = learn_level_3;break;
                case 4:paramForBox = learn_level_4;break;
            }
            return paramForBox;
        }
    }
    public enum DayForBoxNum {
        learn_level_1(1, 1), learn_level_2(2, 3), learn_level_3(3, 7), learn_level_4(4, 15);
        private int level;
        private int days;

        DayForBoxNum(int level, int days){
            this.level = level;
            this.days = days;
        }

        public static DayForBoxNum forLevel(int level){
            DayForBoxNum dayForBoxNum = learn_level_1;
            switch (level){
                case 1:dayForBoxNum = learn_level_1;break;
                case 2:dayForBoxNum = learn_level_2;break;
                case 3:dayForBoxNum = learn_level_3;break;
                case 4:dayForBoxNum = learn_level_4;break;
            }
            return dayForBoxNum;
        }
    }
}
