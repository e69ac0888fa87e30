/*
 * Static helpers that turn cent amounts, distances, time spans and discounts into display text,
 * check or mask strings such as numbers, phone numbers and card numbers, and append styled runs to
 * a SpannableStringBuilder. The class holds no instance state. The only shared state is the static
 * number formatters, which every call reuses, and the serial-number length limit. Localized labels
 * are looked up through I18nUtils by resource id, so the returned text depends on the active
 * translations. Several parsers catch bad input and fall back to 0 instead of throwing.
 */
package com.talvatia.showqueue.util;

import android.os.Build;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;

import com.talvatia.pay.translate.I18nUtils;
import com.talvatia.showqueue.R;
import com.talvatia.showqueue.bean.NotifyOrderBean;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringHelp {

    public static boolean isEmpty(String str) {
        return str == null || str.length() < 1;
    }

    /**
     * Patterns with '#' drop trailing zeros (12.50 becomes "12.5"), while '0' keeps them.
     * monyFormatter also groups thousands.
     */
    static final NumberFormat oneFormatter = new DecimalFormat("#.#");
    static final NumberFormat doubleFormatter = new DecimalFormat("0.00");
    static final NumberFormat moneyFormatter = new DecimalFormat("#.##");
    static final NumberFormat threeFormatter = new DecimalFormat("#.###");
    static final NumberFormat fourFormatter = new DecimalFormat("#.####");
    static DecimalFormat monyFormatter = new DecimalFormat("###,##0.00");

    /**
     * Divides by 100 and formats with up to two decimals: 1250 gives "12.5" and 1200 gives "12".
     */
    public static String formatMoneyFen(double fen) {
        double yuan = fen / 100.d;
        return moneyFormatter.format(yuan);
    }

    /**
     * A negative amount comes out as "¥-12.5", because the sign is left to the formatter after the
     * symbol.
     */
    public static String formatSymbolMoneyFen(final double fen) {
        return "¥" + formatMoneyFen(fen);
    }

    /**
     * The sign goes before the symbol: -1250 gives "-¥12.5". The absolute value is then widened to
     * double for formatting.
     */
    public static String formatSymbolMoneyFen(long fen) {
        return (fen < 0 ? "-" : "") + "¥" + formatMoneyFen(Math.abs(fen));
    }

    /**
     * 格式化金额 带正负号和¥符号
     *
     * @param fen 金额 分
     */
    public static String formatSimpleSymbolFen(long fen) {
        // Produces the same result as formatSymbolMoneyFen(long).
        return (fen < 0 ? "-" : "") + "¥" + formatMoneyFen(Math.abs(fen));
    }

    /**
     * Null or empty input is returned as is. Otherwise every "¥" is removed, not only a leading
     * one.
     */
    public static String yuanString(String moneyYuan) {
        if (TextUtils.isEmpty(moneyYuan)) {
            return moneyYuan;
        }
        return moneyYuan.replace("¥", "");
    }
	/**
	 * Null or empty input is returned as is. Otherwise every "%" character is stripped.
	 */
	public static String discountString(String moneyYuan) {
		if (TextUtils.isEmpty(moneyYuan)) {
			return moneyYuan;
		}
		return moneyYuan.replace("%", "");
	}

    /**
     * 分换元，保留两位
     */
    public static String formatMoneyFen(long fen, boolean isCancel) {
        // 获取原始值
        double yuan = Math.abs(fen) * 1.d / 100;
        // When isCancel is true, trailing zeros are trimmed; otherwise exactly two decimals are
        // kept. -1500 gives "-15" or "-15.00".
        NumberFormat format = isCancel ? moneyFormatter : doubleFormatter;
        String moneyFormat = format.format(yuan);
        StringBuffer sb = new StringBuffer();
        // The sign is added by hand because the formatter only ever sees the absolute value.
        sb.append(fen < 0 ? "-" : "").append(moneyFormat);
        return sb.toString();
    }

    public static String formatSymbolMoneyFen(long fen, boolean isCancel) {
        // 获取原始值
        double yuan = Math.abs(fen) * 1.d / 100;
        NumberFormat format = isCancel ? moneyFormatter : doubleFormatter;
        String moneyFormat = format.format(yuan);
        StringBuffer sb = new StringBuffer();
        // The minus goes before the symbol: -1500 with isCancel false gives "-¥15.00".
        sb.append(fen < 0 ? "-" : "").append("¥").append(moneyFormat);
        return sb.toString();
    }

    /**
     * 分换元，标签用千分位格式
     */
    public static String labelMoneyFormatTxt(long fen) {
        // 获取原始值
        double yuan = (fen * 1.d) / 100;
        return monyFormatter.format(yuan);

    }

    /**
     * 根据毫秒数,格式化到天
     */
    public static String formatExpire(long timeMills) {

        long from = System.currentTimeMillis();
        long to = timeMills;

        // Seconds from now until timeMills, truncated toward zero. A past or present time, or any
        // time less than one second ahead, counts as expired.
        long diffS = (to - from) / 1000;
        if (diffS < 1) {
            return I18nUtils.getString(R.string.wine_out_time);
        }

        StringBuffer buffer = new StringBuffer();

        if (diffS < 60) {
            buffer.append(I18nUtils.getString(R.string.yifen_zhong_nei));
            return buffer.toString();
        }

        // At most two units are shown, and the smaller one only when it is non-zero. 3725 seconds
        // gives 1 hour plus 2 minutes, and 3600 seconds gives just 1 hour.
        if (diffS >= 60 && diffS < 3600) {// 1小时内
            buffer.append(diffS / 60).append(I18nUtils.getString(R.string.minute));
            long sub = (diffS % 60);
            if (sub > 0) {
                buffer.append(sub + I18nUtils.getString(R.string.second));
            }
        } else if (diffS >= 3600 && diffS < 86400) {// 1天之内
            buffer.append(diffS / 3600).append(I18nUtils.getString(R.string.time_hour));
            long sub = (diffS % 3600) / 60;
            if (sub > 0) {
                buffer.append(sub + I18nUtils.getString(R.string.minute));
            }
        } else {// 1天以上
            buffer.append(diffS / 86400).append(I18nUtils.getString(R.string.time_day));
            long sub = (diffS % 86400) / 3600;
            if (sub > 0) {
                buffer.append(sub + I18nUtils.getString(R.string.time_hour));
            }
        }
        return buffer.toString();
    }

    public static String formatDistance(double distance) {
        // A negative distance is treated as unknown and shows the generic unknown-status label.
        if (distance < 0) {
            return I18nUtils.getString(R.string.const_order_status_unknow);
        }
        // Below 1000 metres the value is passed in metres to the localized pattern. From 1000 up
        // it is divided to kilometres, so 2500 is passed as 2.5.
        if (distance < 1000) {
            return String.format(I18nUtils.getString(R.string.lingfmi), distance);
        }

        return String.format(I18nUtils.getString(R.string.erfgong_li), distance / 1000);
    }

    /**
     * 判断是否是Double或者Float
     */
    public static boolean isDoubleOrFloat(String str) {
        // Accepts an optional sign followed by digits with an optional dot and digits, or by a dot
        // and digits. "1.", ".5" and "-3" match; "", "." and "1e5" do not.
        Pattern pattern = Pattern.compile("^[-\\+]?(\\d+\\.?\\d*|\\.\\d+)$");
        return pattern.matcher(str).matches();
    }

    /**
     * 判断是否是数字
     */
    public static boolean isDigit(String str) {
        // Only ASCII digits count, and at least one is required, so the empty string fails.
        return str.matches("[0-9]{1,}");
    }

    /**
     * 判断是否是字母
     */
    public static boolean isLetter(String str) {
        return str.matches("[a-zA-Z]{1,}");
    }

    /**
     * 判断是否是字母与数字组合
     */
    public static boolean isLetterDigit(String str) {
        boolean isDigit = false;// 定义一个boolean值，用来表示是否包含数字
        boolean isLetter = false;// 定义一个boolean值，用来表示是否包含字母
        for (int i = 0; i < str.length(); i++) {
            if (Character.isDigit(str.charAt(i))) { // 用char包装类中的判断数字的方法判断每一个字符
                isDigit = true;
            } else if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
                isLetter = true;
            }
        }
        String regex = "^[a-zA-Z0-9]+$";
        return isDigit && isLetter && str.matches(regex);
    }

    /**
     * 是否带字符
     */
    public static boolean hasLetter(String str) {
        for (int i = 0; i < str.length(); i++) {
            if (Character.isLetter(str.charAt(i))) { // 用char包装类中的判断字母的方法判断每一个字符
                return true;
            }
        }
        return false;
    }

    /**
     * Any parse failure, including null, text out of int range or a leading "+", is caught and
     * reported as false.
     */
    public static boolean isInt(String str) {
        try {
            Integer.parseInt(str);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    private static final double EARTH_RADIUS = 6378137.0;

    /**
     * 计算两点之间距离
     *
     * @return 米
     */
    public static double getDistance(double lng1, double lat1, double lng2,
                                     double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lng1) - rad(lng2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math
                .cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds the result in metres to four decimal places.
        s = Math.round(s * 10000) / 10000.0;
        // 米
        return s;
    }

    /**
     * 判断字中是否含有汉字
     */
    public static boolean isContainChinese(String str) {
        // Matches the main CJK Unified Ideographs block. A single character anywhere in the string
        // is enough.
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }

    /**
     * 判断字卡路是否是会员卡
     */
    public static boolean isVipCard(String str) {
        // The length check excludes most strings before any regex runs. A valid card is one
        // uppercase ASCII letter followed by 11 or 22 digits.
        if (TextUtils.isEmpty(str) || (str.length() != 12 && str.length() != 23)) {
            return false;
        }
        Pattern pattern = Pattern.compile("^[A-Z]\\d{11}$");
        Pattern pattern2 = Pattern.compile("^[A-Z]\\d{22}$");
        return pattern.matcher(str).matches() || pattern2.matcher(str).matches();
    }

    public static long yuanFormatFen(String yuan) {
        if (TextUtils.isEmpty(yuan)) {
            return 0L;
        }
        try {
            // Goes through BigDecimal so that 12.34 yields 1234 rather than a float-rounded value.
            // longValue truncates anything below a cent, so "0.125" gives 12. Text that is not a
            // number yields 0.
            return (BigDecimal.valueOf(Double.valueOf(yuan)).multiply(BigDecimal.valueOf(100))).longValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }


    public static double getMinDiscount(String number) {

        if (number == null || number.length() < 1) {
            return 0.d;
        }
        // Unlike the other parsers, this one does not catch errors, so non-numeric text throws
        // NumberFormatException.
        BigDecimal bg_origin = BigDecimal.valueOf(Double.parseDouble(number));

        if (bg_origin.doubleValue() <= 0) {
            return 0.d;
        }
        // Values above zero are rounded half-up to two decimals: "1.005" gives 1.01.
        bg_origin = bg_origin.setScale(2, BigDecimal.ROUND_HALF_UP);
        return bg_origin.doubleValue();
    }

    public static String formatDoubleCount(Double count) {
        if (count == null) {
            return "0";
        }
        // Up to three decimals with trailing zeros dropped: 2.5000 gives "2.5".
        return threeFormatter.format(count);

    }

    public static String formatStringCount(String count) {
        if (TextUtils.isEmpty(count)) {
            return "0";
        }
        // Parses the text first, so unparsable text formats as "0": "1.23456" gives "1.235".
        return threeFormatter.format(formatDoubleCount(count));
    }


    /**
     * Null or unparsable text yields 0.0 instead of an exception.
     */
    public static double formatDoubleCount(String count) {
        try {
            if (count == null) {
                return 0.d;
            }
            return Double.parseDouble(count);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0.d;
    }

    /**
     * 格式化折扣
     */
    public static String formatDiscountStr(double discountDouble) {
        // Zero or negative values show the zero-discount label. Otherwise the value is divided by
        // ten: 85 gives "8.5" followed by the discount label.
        if (discountDouble <= 0) {
            return I18nUtils.getString(R.string.lingzhe);
        }
        return threeFormatter.format(discountDouble / 10) + I18nUtils.getString(R.string.zhe);
    }

    public static String formatOneCount(double count) {
        // One decimal at most plus a percent sign: 12.34 gives "12.3%".
        return oneFormatter.format(count) + "%";
    }

    public static String formatDateAndTime(String millisecond) {
        if (TextUtils.isEmpty(millisecond)) {
            return "";
        }
        // A new SimpleDateFormat is built on each call and uses the device time zone. Non-numeric
        // text throws NumberFormatException.
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        Date date = new Date(Long.parseLong(millisecond));
        return format.format(date);
    }

    public static String currentDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");

        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public static String currentShortDateAndTime() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public static String currentShortDate() {
        SimpleDateFormat format = new SimpleDateFormat("MM-dd");
        Date date = new Date(System.currentTimeMillis());
        return format.format(date);
    }

    public static String getCurrentDate_yyyyMMddHHmmss() {
        return getCurrentDate("yyyyMMddHHmmss");
    }

    /**
     * An invalid pattern makes SimpleDateFormat throw IllegalArgumentException, which is caught
     * here and returned as "".
     */
    public static String getCurrentDate(String format) {
        try {
            return new SimpleDateFormat(format).format(new Date());
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    private static final int SERAIL_NUMBER_MAX_COUNT = 20;

    /**
     * 获取序列号
     */
    public static String getPadRealSerialNo() {
        // Serials longer than SERAIL_NUMBER_MAX_COUNT keep only their last 20 characters.
        String serialNo = Build.SERIAL;
        if (TextUtils.isEmpty(serialNo)) {
            return "";
        }
        if (serialNo.length() > SERAIL_NUMBER_MAX_COUNT) {
            serialNo = serialNo.substring(serialNo.length() - SERAIL_NUMBER_MAX_COUNT, serialNo.length());
        }
        return serialNo;
    }


    /**
     * 手机号隐藏中间四位
     */
    public static String keepPhoneScreat(String phone, boolean isCancel) {
        // When isCancel is false the number comes back unmasked and unchecked, even if it is null.
        if (isCancel) {
            return keepPhoneScreat(phone);
        } else {
            return phone;
        }
    }

    /**
     * 手机号隐藏中间四位
     */
    public static String keepPhoneScreat(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "--";
        }
        // Only 11-character strings are masked. Any other length is returned unchanged.
        if (phone.length() != 11) {
            return phone;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3));
        // Keeps 3 leading and 4 trailing characters and stars the 4 in between: "13812345678"
        // gives "138****5678".
        for (int i = 0; i < phone.length() - 7; i++) {
            builder.append("*");
        }
        builder.append(phone.substring(phone.length() - 4));
        return builder.toString();
    }

    /**
     * 手机号隐藏后8位
     */
    public static String keepPhonAllScreat(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "--";
        }
        if (phone.length() != 11) {
            return phone;
        }
        StringBuilder builder = new StringBuilder();
        builder.append(phone.substring(0, 3));
        // Keeps the first 3 characters and replaces the remaining 8 with stars, so the result is
        // still 11 characters long.
        for (int i = 0; i < 8; i++) {
            builder.append("*");
        }
        return builder.toString();
    }

    /**
     * 卡号隐藏第一位和最后一位
     */
    public static String keepCardScreat(String cardNo) {
        String result = "";
        if (TextUtils.isEmpty(cardNo)) {
            return "--";
        }
        // The first and last characters are starred: "12345" gives "*234*". A single character
        // gives "*", and two characters give "*" followed by the second one.
        if (cardNo.length() == 1) {
            return "*";
        } else if (cardNo.length() == 2) {
            return "*" + cardNo.toCharArray()[1];
        }
        result = "*" + cardNo.substring(1, cardNo.length() - 1) + "*";
        return result;
    }

    /**
     * 格式化卡号 每4为加空格
     */
    public static String formatCardNo(String cardCode) {
        if (TextUtils.isEmpty(cardCode)) {
            return "--";
        }
        if (cardCode.length() <= 4) {
            return cardCode;
        }
        StringBuilder builder = new StringBuilder();
        char[] charArr = cardCode.toCharArray();
        int count = 0;
        // A space follows every fourth character: "1234567890" gives "1234 5678 90". When the
        // length is a multiple of 4, the result ends with a space, as in "12345678" giving "1234
        // 5678 ".
        for (int i = 0; i < charArr.length; i++) {
            count++;
            builder.append(charArr[i]);
            if (count == 4) {
                builder.append(" ");
                count = 0;
            }
        }
        return builder.toString();
    }

    /**
     * 处理扫码枪的扫描结果
     */
    public static String handleScanResult(String str) {
        if (TextUtils.isEmpty(str)) {
            return str;
        }
        //去掉字符串中的空格，换行符，回车符
        str = str.trim().replace(" ", "").replace("\n", "").replace("\r", "");
        //字符长度必须至少10 并且 是 双数
        int strLen = str.length();
        // Odd lengths or lengths under 10 are returned already stripped of whitespace, with no
        // de-duplication attempted.
        if (strLen < 10 || (strLen % 2) != 0) {
            return str;
        }
        //将字符串转换为数组
        String[] strDoubleArr = new String[strLen];
        for (int i = 0; i < strLen; i++) {
            strDoubleArr[i] = str.substring(i, i + 1);
        }
        //第一，二个字符是同一样，第3,4同一样，倒数第二，第一同一样，说明是扫码枪的BUG
        boolean isEqualFlag = false;
        // Only the first two pairs and the last pair are checked up front. The loop below then
        // verifies every pair.
        if (strDoubleArr[0].equals(strDoubleArr[1]) &&
                strDoubleArr[2].equals(strDoubleArr[3]) &&
                strDoubleArr[strDoubleArr.length - 2].equals((strDoubleArr[strDoubleArr.length - 1]))) {
            isEqualFlag = true;
        }
        if (!isEqualFlag) {
            return str;
        }
        StringBuffer sb = new StringBuffer("");
        // Walks two characters at a time, keeping one of each equal pair: "AABB112233" gives
        // "AB123". Any pair with different characters abandons the collapse and keeps the stripped
        // string.
        for (int i = 0; i < strDoubleArr.length; i++) {
            if (strDoubleArr[i].equals(strDoubleArr[i + 1])) {
                sb.append(strDoubleArr[i]);
                i++;
                continue;
            }
            sb = null;
            break;
        }
        if (sb != null) {
            str = sb.toString();
        }
        return str;
    }

    /**
     * 两数相加
     */
    public static double getDoubleNum(double v1, double v2) {
        try {
            // Double.toString avoids binary noise, so 0.1 + 0.2 gives 0.3 rather than
            // 0.30000000000000004.
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.add(b2).doubleValue();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static long stringToLong(String str) {
        long temp = 0L;
        try {
            // Null, text out of long range or non-numeric text yields 0 after the stack trace is
            // printed. Surrounding whitespace is trimmed first.
            temp = Long.parseLong(str.trim());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * 追加文字并设置颜色
     *
     * @param str   汉字、字母、数字各占一
     */
    public static void hignStr(SpannableStringBuilder sb, String str, int color) {
        if (str == null || str.length() == 0) {
            return;
        }
        // The span covers only the text appended here. EXCLUSIVE_EXCLUSIVE keeps text appended
        // later from inheriting the color.
        int start = sb.length();
        sb.append(str);
        int end = sb.length();
        sb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    /**
     * 追加文字并设置颜色和字体大小
     *
     * @param str  汉字、字母、数字各占一
     * @param size 字体大小
     */
    public static void hignStr(SpannableStringBuilder sb, String str, int color,
                               int size) {
        hignStr(sb, str, color, size, false);
    }

    /**
     * 追加文字并设置颜色、字体大小和下划线
     *
     * @param str  汉字、字母、数字各占一
     * @param size 字体大小
     */
    public static void hignStr(SpannableStringBuilder sb, String str, int color,
                               int size, boolean isUnderline) {
        if (str == null || str.length() == 0) {
            return;
        }
        int start = sb.length();
        sb.append(str);
        int end = sb.length();
        // A color of 0 or a size of 0 or less skips that span, so callers can pass 0 to apply only
        // the other styles.
        if (color != 0) {
            //颜色
            sb.setSpan(new ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (size > 0) {
            //字体大小
            sb.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (isUnderline) {
            //是否有下划线
            sb.setSpan(new UnderlineSpan(), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void textSize(SpannableStringBuilder sb, String str, int size) {
        if (str == null || str.length() == 0) {
            return;
        }
        int start = sb.length();
        sb.append(str);
        int end = sb.length();
        // Like hignStr, only the text appended here is styled. Null or empty text leaves the
        // builder untouched.
        sb.setSpan(new AbsoluteSizeSpan(size, true), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    public static String getChannelTypeStr(NotifyOrderBean.NotifyOrderInfoBean notifyOrderInfoBean, String lan) {
        String channelTypeStr = "";
        if (notifyOrderInfoBean == null) {
            return "";
        }

        String channelType = notifyOrderInfoBean.channelType;

        // Only the exact language code "en_sound" switches to the single-letter codes. Any other
        // value, including null, uses the localized labels.
        boolean isEmSound = "en_sound".equals(lan);

        if ("00".equals(channelType) ||
                "05".equals(channelType)) {
            channelTypeStr = (isEmSound ? "A" : I18nUtils.getString(R.string.xiao_2));

        } else if ("02".equals(channelType)) {
            channelTypeStr = (isEmSound ? "E" : I18nUtils.getString(R.string.e));

        } else if ("01".equals(channelType)) {
            // This type ignores the language flag and is always localized, picking its label from
            // isTakeOut.
            channelTypeStr = I18nUtils.getString(notifyOrderInfoBean.isTakeOut ? R.string.wai : R.string.tang);

        } else if ("03".equals(channelType) ||
                "04".equals(channelType)) {

            channelTypeStr = (isEmSound ? "M" : I18nUtils.getString(R.string.mei_2));

        } else if ("06".equals(channelType)) {
            channelTypeStr = (isEmSound ? "F" : I18nUtils.getString(R.string.ma_2));
        }

        // An unknown or null channel type returns "".
        return channelTypeStr;
    }

    /**
     * 优惠券 正负 符号
     *
     * @param orderDiscount 优惠
     * @return 符号
     */
    static public CharSequence getDisAmtPre(long orderDiscount) {
        if (orderDiscount == 0) {
            return "";
        }
        // A positive discount is shown with "-" because it reduces the total. A negative one is
        // shown with "+", and zero with no sign.
        return orderDiscount >= 0 ? "-" : "+";
    }
}
