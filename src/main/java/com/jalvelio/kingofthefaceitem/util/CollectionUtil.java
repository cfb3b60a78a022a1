/*
 * Returns the most frequent element of a collection.
 */
package com.jalvelio.kingofthefaceitem.util;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class CollectionUtil {
    /**
     * 找出数组中出现最多的元素
     */
    public static <T> T mostFrequent(Collection<T> collection){
        // First pass counts each element; HashMap accepts a null element too.
        HashMap<T, Integer> countMap = new HashMap<>();
        for (T str:collection) {
            Integer i = countMap.get(str);
            countMap.put(str, i == null ? 1:(i+1));
        }

        Map.Entry<T,Integer> maxEntry = null;
        for(Map.Entry<T,Integer> entry:countMap.entrySet()){
            // Strict less-than keeps the first entry met on a tie, and HashMap order decides which
            // that is; for [a, b, a] the counts are a=2, b=1, giving a.
            if(maxEntry == null ||
                    maxEntry.getValue() < entry.getValue()){
                maxEntry = entry;
            }
        }

        // An empty collection leaves maxEntry null, so null is returned.
        return maxEntry==null? null:maxEntry.getKey();
    }

}
