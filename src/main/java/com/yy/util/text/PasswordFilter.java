/*
 * Reduces typed or pasted text to ASCII codes 33 to 126.
 */
package com.yy.util.text;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets through only the characters a password may hold: letters, digits and the visible ASCII
 * signs. White space, Chinese and other characters are dropped as they are typed.
 */
public class PasswordFilter implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            // Keeps codes 33 to 126, so space (32), control characters and everything above 126
            // are dropped.
            if (c > ' ' && c < 127) {
                kept.append(c);
            }
        }
        // Null tells the view to accept the input unchanged; otherwise the kept characters replace
        // it, so pasting "a b" inserts "ab".
        return kept.length() == end - start ? null : kept;
    }
}
