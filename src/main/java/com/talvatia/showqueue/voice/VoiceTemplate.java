/*
 * Builds a list of clip names for a spoken amount: an optional prefix, style and suffix around the
 * clips for a number. The fluent setters store the parts, and gen assembles them in a fixed order,
 * skipping empty ones. The number is split at the dot. The integer part is spelled out by readInt
 * into digits and unit characters, which readIntPart maps to unit names, while decimal digits are
 * read one by one.
 */
package com.talvatia.showqueue.voice;

import android.text.TextUtils;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;

import java.util.ArrayList;
import java.util.List;

public class VoiceTemplate {

    private String prefix;
    private String suffix;
    private String numString;
    private String styleString;

    private static final char[] NUM = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
    private static final char[] CHINESE_UNIT = new char[]{'元', '拾', '佰', '仟', '万', '拾', '佰', '仟', '亿', '拾', '佰', '仟'};

    private static final String DOT = ".";

    /**
     * Order: success, the style, the clips for num, then yuan; for num 12.50, the decimal clips
     * are dot, 5, 0.
     */
    public static List<String> getDefaultTemplate(String style,String num){
        return new VoiceTemplate()
                .prefix("success")
                .styleString(style)
                .numString(num)
                .suffix("yuan")
                .gen();
    }

    public String getPrefix() {
        return prefix;
    }

    public VoiceTemplate prefix(String prefix) {
        this.prefix = prefix;
        return this;
    }

    public String getSuffix() {
        return suffix;
    }

    public VoiceTemplate suffix(String suffix) {
        this.suffix = suffix;
        return this;
    }

    public String getNumString() {
        return numString;
    }

    public VoiceTemplate numString(String numString) {
        this.numString = numString;
        return this;
    }


    public VoiceTemplate styleString(String styleString) {
        this.styleString = styleString;
        return this;
    }


    public List<String> gen() {
        return genVoiceList();
    }

    /**
     * One clip per character, with each dot turned into dot: 1.5 gives 1, dot, 5. A null or empty
     * string gives an empty list.
     */
    public List<String> createReadableNumList(String no) {
        List<String> noList = new ArrayList<>();
        if (!TextUtils.isEmpty(no)) {
            for (int i = 0, len = no.length(); i < len; i++) {
                if (DOT.charAt(0) == no.charAt(i)) {
                    noList.add("dot");
                } else {
                    noList.add(String.valueOf(no.charAt(i)));
                }
            }
        }
        return noList;
    }


    private List<String> genVoiceList() {
        List<String> tempList = new ArrayList<>();
        if (!TextUtils.isEmpty(prefix)) {
            tempList.add(prefix);
        }
        if (!TextUtils.isEmpty(styleString)) {
            tempList.add(styleString);
        }
        if (!TextUtils.isEmpty(numString)) {
            tempList.addAll(genReadableMoney(numString));
        }
        if (!TextUtils.isEmpty(suffix)) {
            tempList.add(suffix);
        }
        return tempList;
    }

    public List<String> genReadableMoney(String num) {
        List<String> list = new ArrayList<>();
        if (!TextUtils.isEmpty(num)) {
            // Only the text before the first dot and the text between the first and second dot are
            // read. A decimal part of exactly 00 adds neither dot nor digits, so 8.00 is read like
            // 8.
            if (num.contains(DOT)) {
                String intPart = num.split("\\.")[0];
                String decimalPart = num.split("\\.")[1];
                List<String> _int = readIntPart(intPart);
                List<String> _decimal = readDecimalPart(decimalPart);
                list.addAll(_int);
                if (!_decimal.isEmpty()) {
                    list.add("dot");
                    list.addAll(_decimal);
                }
            } else {
                list.addAll(readIntPart(num));
            }
        }
        return list;
    }

    private List<String> readDecimalPart(String decimalPart) {
        List<String> tempList = new ArrayList<>();
        // Only exactly 00 is skipped; 0 or 50 is read digit by digit.
        if (!"00".equals(decimalPart)) {
            char[] chars = decimalPart.toCharArray();
            for (char c : chars) {
                tempList.add(String.valueOf(c));
            }
        }
        return tempList;
    }

    private List<String> readIntPart(String _int) {
        List<String> tempList = new ArrayList<>();
        int filter;
        try {
            // x and X are stripped before parsing; any other unparsable text, or a value beyond
            // int range, yields an empty list.
            filter = Integer.parseInt(_int.replace("X","").replace("x",""));
        } catch (Exception e) {
            // 无法解析的整数部分不播报
            return tempList;
        }
        String val = readInt(filter);

        int size = val.length();
        for (int i = 0; i < size; i++) {
            char c = val.charAt(i);
            // Unit characters become unit clip names, while digits pass through as
            // single-character clips. For example, 3佰2拾5 gives 3, hundred, 2, ten, 5.
            if (c == '拾') {
                tempList.add("ten");
            } else if (c == '佰') {
                tempList.add("hundred");
            } else if (c == '仟') {
                tempList.add("thousand");
            } else if (c == '万') {
                tempList.add("ten_thousand");
            } else if (c == '亿') {
                tempList.add("ten_million");
            } else {
                tempList.add(String.valueOf(c));
            }
        }
        return tempList;
    }

    /**
     * Zero and 10 to 19 take shortcut forms. Other values are built from the rightmost digit, each
     * digit followed by its unit from CHINESE_UNIT, so 305 first becomes 3佰0拾5元. Resource-based
     * replacements then collapse the zeros and drop the ones unit.
     */
    public static String readInt(int i) {
        if (i == 0) {
            return "0";
        } else if (i == 10) {
            return I18nUtils.getString(R.string.shi);
        } else if (i > 10 && i < 20) {
            return I18nUtils.getString(R.string.shi) + (i % 10);
        } else {
            String out = "";
            int unit_index = 0;
            while (i > 0) {
                String unit = String.valueOf(CHINESE_UNIT[unit_index]);
                out = unit + out;
                int val = i % 10;
                out = NUM[val] + out;
                i /= 10;
                unit_index++;
            }
            return out.replaceAll(I18nUtils.getString(R.string.lingshi_bai_qian), "0")
                    .replaceAll(I18nUtils.getString(R.string.linghyi), I18nUtils.getString(R.string.yi_1))
                    .replaceAll(I18nUtils.getString(R.string.linghwan), I18nUtils.getString(R.string.wan))
                    .replaceAll(I18nUtils.getString(R.string.linghyuan), I18nUtils.getString(R.string.yuan))
                    .replaceAll("0+", "0")
                    .replace(I18nUtils.getString(R.string.yuan), "");
        }
    }

}
