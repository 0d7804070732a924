/*
 * Orders weight history records by their "yyyy-MM-dd HH:mm:ss" timestamp from oldest to newest,
 * with null records placed first.
 */
package com.belnolix.bodifit.utils;

import com.belnolix.bodifit.network.model.homepage.response.SingleHistroyWeight;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;


public class HistoryDateDataInfoComparator implements Comparator<SingleHistroyWeight> {
    @Override
    public int compare(SingleHistroyWeight historyDateDataInfo1, SingleHistroyWeight historyDateDataInfo2) {

        if (historyDateDataInfo1 != null && historyDateDataInfo2 != null){
            String dates1 = historyDateDataInfo1.getDates();
            String dates2 = historyDateDataInfo2.getDates();

            // A new formatter is built for each comparison, so no SimpleDateFormat is shared
            // between calls or threads.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                Date date1 = sdf.parse(dates1);
                Date date2 = sdf.parse(dates2);

                if (date1.getTime() < date2.getTime()) {
                    return -1;
                }
                else if (date1.getTime() == date2.getTime()) {
                    return 0;
                }
                else{
                    return 1;
                }

            } catch (ParseException e) {
                e.printStackTrace();
                // A timestamp that cannot be parsed counts as equal to the other record, so it
                // keeps no defined position in a sort.
                return 0;
            }
        }else if (historyDateDataInfo1 == null && historyDateDataInfo2 != null){
            // Null records sort before non-null ones; two nulls are equal.
            return -1;
        }else if (historyDateDataInfo1 != null && historyDateDataInfo2 == null){
            return 1;
        }else{
            return 0;
        }

    }


}
