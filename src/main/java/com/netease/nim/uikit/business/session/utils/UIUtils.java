/*
 * Colours the changed parts of a reference-range text. getChangeStr works out which pieces differ
 * from their original values and records each piece under its start index. getTextSpan then
 * applies a foreground colour span to each recorded piece.
 */
package com.netease.nim.uikit.business.session.utils;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import com.netease.nim.uikit.business.session.bean.InspectionStandardInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * UI辅助类
 */

public class UIUtils {

    /**
     * Each key is a start index and each value the text to colour, and the span runs from key to
     * key plus length, end exclusive. For example, totalStr "3.5-7.2" with entry 4→"7.2" colours
     * characters 4 through 6.
     */
    public static SpannableString getTextSpan(Context context, String totalStr, Map<Integer, String> changeStrArr, int
            colorId) {
        SpannableString spannableString = new SpannableString(totalStr);
        if (null == changeStrArr)
            return spannableString;
        for (Map.Entry<Integer, String> entry : changeStrArr.entrySet()) {
            String str = entry.getValue();
            // Only the presence of the text anywhere in totalStr is checked, not that it sits at
            // the key's index.
            if (!totalStr.contains(str))
                continue;
            Integer beginIndex = entry.getKey();
            spannableString.setSpan(new ForegroundColorSpan(context.getResources().getColor(colorId)), beginIndex,
                    beginIndex + str.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public static Map<Integer, String> getChangeStr(String originStr, InspectionStandardInfo referTitleInfo) {
        Map<Integer, String> changeStrArr = new HashMap<>();
        // With max 7.2, splice symbol "-" and min 3.5, each case records a different piece. A
        // changed max alone records "7.2-", both changed records "7.2-3.5", a changed min alone
        // records "-3.5", and no change leaves the map empty.
        if (!referTitleInfo.getOriginCustomizedReferenceMax().equals(referTitleInfo.getCustomizedReferenceMax())) {
            String newStr = referTitleInfo.getCustomizedReferenceMax() + referTitleInfo.getSpliceSymbol();
            if (!referTitleInfo.getCustomizedReferenceMin().equals(referTitleInfo.getOriginCustomizedReferenceMin()))
                newStr += referTitleInfo.getCustomizedReferenceMin();
            changeStrArr.put(originStr.indexOf(newStr), newStr);
        } else if (!referTitleInfo.getCustomizedReferenceMin().equals(referTitleInfo.getOriginCustomizedReferenceMin
                ())) {
            String newStr = referTitleInfo.getSpliceSymbol() + referTitleInfo.getCustomizedReferenceMin();
            changeStrArr.put(originStr.indexOf(newStr), newStr);
        }
        return changeStrArr;
    }
}
