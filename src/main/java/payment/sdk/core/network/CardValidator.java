package payment.sdk.core.network;

import java.util.Calendar;

public class CardValidator {

    /**
     * A Luhn-valid number of 13 to 19 digits (spaces allowed), a 3 or 4 digit CVV, a month of
     * 1 to 12 with a 2 or 4 digit year not yet past, and a holder name.
     */
    public static boolean isValid(String number, String cvv, String month, String year, String holder) {
        if (number == null || cvv == null || month == null || year == null || holder == null
                || holder.trim().isEmpty() || !cvv.matches("\\d{3,4}")
                || !month.matches("\\d{1,2}") || !year.matches("\\d{2}|\\d{4}")) {
            return false;
        }
        String digits = number.replace(" ", "");
        if (!digits.matches("\\d{13,19}")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            // Reads the digits from the right: i is 0 for the last digit.
            int d = digits.charAt(digits.length() - 1 - i) - '0';
            // Every second digit from the right is doubled; a double above 9 has 9 taken off, e.g.
            // 7 gives 14 - 9 = 5.
            if (i % 2 == 1) {
                d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            }
            sum += d;
        }
        int m = Integer.parseInt(month);
        // Two digits yy are read as 20yy; four digits are taken as they are.
        int y = Integer.parseInt(year) + (year.length() == 2 ? 2000 : 0);
        Calendar now = Calendar.getInstance();
        int nowYear = now.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to compare with a 1 to 12 month.
        int nowMonth = now.get(Calendar.MONTH) + 1;
        // The month range is checked here, as the pattern lets "0" and "13" through; a card stays
        // valid through its expiry month.
        return sum % 10 == 0 && m >= 1 && m <= 12 && (y > nowYear || (y == nowYear && m >= nowMonth));
    }
}
