package com.allator.gdc;

import android.graphics.Point;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {

    /**
     * @param x Value of calendar date for which to find the ordinal
     * @return String of display value for day-of-month indicator ("1st", "2nd",
     * etc.)
     */
    public static String ordinalSuffix(int x) {
        String suffix;
        String[] suffixes = new String[] {"th", "st", "nd", "rd", "th", "th", "th", "th", "th", "th"};
        // 11, 12 and 13 take "th" whatever their last digit; 112 gives "112th" and 21 gives
        // "21st".
        switch (x % 100) {
            case 11:
            case 12:
            case 13:
                suffix = x + "th";
                break;
            default:
                suffix = x + suffixes[x % 10];
                break;
        }
        return suffix;
    }

    /**
     * @param srcDate Date in the format -> "yyyy-MM-dd'T'HH:mm:ss"
     * @param format  The requested format
     * @return The passed date reformatted as the requested format
     */
    public static String formatDate(String srcDate, String format) {
        // Null when srcDate does not match the expected pattern, and so is the result.
        Date date = parseDate(srcDate);
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        // The source is read as UTC and written in the device's zone.
        formatter.setTimeZone(TimeZone.getDefault());
        return date == null ? null : formatter.format(date);
    }

    /**
     * @param srcDate Date in the format -> "yyyy-MM-dd'T'HH:mm:ss"
     * @return A Date object which holds the time of the passed in String
     */
    public static Date parseDate(String srcDate) {
        Date date = null;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        formatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            // On a parse failure the error is logged and null is returned.
            date = formatter.parse(srcDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    /**
     * @param fileName The name of the image file to parse dimensions from
     * @return A Point object whos x is the width, and y is the height of the
     * file
     */
    public static Point parsePointFromFileName(String fileName) {
        Point dimensions = new Point();
        String[] split = fileName.split("/");
        // Drops the directory part and the extension.
        String name = split[split.length - 1].replaceAll("\\.\\w+", "");
        String[] dimensionStrings = name.split("_");
        // The name must end in "_width_height". "a/img_1080_1920.png" gives x=1080, y=1920.
        dimensions.x = Integer.parseInt(dimensionStrings[dimensionStrings.length - 2]);
        dimensions.y = Integer.parseInt(dimensionStrings[dimensionStrings.length - 1]);
        return dimensions;
    }
}
