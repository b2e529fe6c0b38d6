package gov.ca.lot.caLotteryApp.Services;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting helpers for the draw data: draw dates and money amounts.
 */
public class Utility {
    private static final String API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String[] OUTPUT_FORMATS = {"EEE, MMM d", "EEEE, MMMM d, yyyy"};

    /**
     * Turns an API draw date ("yyyy-MM-dd'T'HH:mm:ss") into display text.
     *
     * @param date the API date, may be null
     * @param mode 0 for the short tile date ("Wed, Dec 16"), 1 for the draw title
     *             ("Wednesday, December 16, 2026")
     * @return the display text, or "" when the date is missing or not in the API format
     */
    public static String dateConverter(String date, int mode) {
        if (date == null) {
            return "";
        }
        try {
            Date parsed = new SimpleDateFormat(API_DATE_FORMAT, Locale.US).parse(date);
            return new SimpleDateFormat(OUTPUT_FORMATS[mode], Locale.US).format(parsed);
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * Turns an amount as Double.toString gives it ("7000.0", "1.5E8") into US currency text:
     * whole dollars without cents ("$7,000", "$150,000,000", "$0"), other amounts with cents.
     */
    public static String convertStringToCurrent(String amount) {
        BigDecimal value = new BigDecimal(amount);
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        if (value.stripTrailingZeros().scale() <= 0) {
            format.setMaximumFractionDigits(0);
        }
        return format.format(value);
    }
}
