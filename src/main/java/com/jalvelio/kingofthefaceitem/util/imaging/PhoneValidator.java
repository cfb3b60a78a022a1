/*
 * Returns true only for a string of exactly eleven ASCII digits, for example 12345678901.
 */
package com.jalvelio.kingofthefaceitem.util.imaging;

import java.util.regex.Pattern;

public class PhoneValidator {
    public static boolean isPhoneNumber(String phoneNumberString) {
        return Pattern.matches("^[0-9]{11}$", phoneNumberString);
    }
}
