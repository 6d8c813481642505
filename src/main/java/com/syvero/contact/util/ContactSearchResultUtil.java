package com.syvero.contact.util;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

/**
 * Highlights a search key in a contact's name: as text ("李四" for "李"), as the initials of the
 * name's pinyin ("ls" for 李四) or as its full pinyin, also cut inside a syllable ("lis", "lisi").
 */
public class ContactSearchResultUtil {

    /** The highlight colour of the matched characters. */
    public static final int HIGHLIGHT_COLOR = 0xFF2D8CF0;

    private static final HanyuPinyinOutputFormat FORMAT = new HanyuPinyinOutputFormat();

    static {
        FORMAT.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        FORMAT.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        FORMAT.setVCharType(HanyuPinyinVCharType.WITH_V);
    }

    /**
     * Shows prefix + text in the view with the characters the key matches highlighted, and says
     * whether the key matched. A text longer than maxLength characters is cut to maxLength,
     * starting early enough to keep the match in view ("…" marks a cut).
     */
    public static boolean hightLightKeyWordsWithPinyin(TextView view, String text, String key, String prefix, int maxLength) {
        if (view == null) {
            return false;
        }
        String shown = text == null ? "" : text;
        int[] match = TextUtils.isEmpty(key) ? null : find(shown, key.trim().toLowerCase(Locale.US));
        int start = 0;
        int end = shown.length();
        if (maxLength > 0 && shown.length() > maxLength) {
            start = match == null ? 0 : Math.max(0, Math.min(match[0], shown.length() - maxLength));
            end = start + maxLength;
        }
        SpannableStringBuilder sb = new SpannableStringBuilder(prefix == null ? "" : prefix);
        if (start > 0) {
            sb.append("…");
        }
        int offset = sb.length() - start;
        sb.append(shown.substring(start, end));
        if (end < shown.length()) {
            sb.append("…");
        }
        if (match != null) {
            int from = Math.max(match[0], start) + offset;
            int to = Math.min(match[1], end) + offset;
            if (from < to) {
                sb.setSpan(new ForegroundColorSpan(HIGHLIGHT_COLOR), from, to, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        view.setText(sb);
        return match != null;
    }

    /** The matched characters [start, end) of text, or null. */
    static int[] find(String text, String key) {
        if (key.isEmpty() || text.isEmpty()) {
            return null;
        }
        int at = text.toLowerCase(Locale.US).indexOf(key);
        if (at >= 0) {
            return new int[]{at, at + key.length()};
        }
        String[] pinyin = new String[text.length()];
        StringBuilder initials = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            pinyin[i] = pinyinOf(text.charAt(i));
            initials.append(pinyin[i].isEmpty() ? ' ' : pinyin[i].charAt(0));
        }
        at = initials.indexOf(key);
        if (at >= 0) {
            return new int[]{at, at + key.length()};
        }
        for (int i = 0; i < text.length(); i++) {
            int k = 0;
            int j = i;
            while (j < text.length() && k < key.length()) {
                String syllable = pinyin[j];
                int n = Math.min(syllable.length(), key.length() - k);
                if (n == 0 || !syllable.regionMatches(0, key, k, n)) {
                    break;
                }
                k += n;
                j++;
                // Only the last syllable may be cut.
                if (n < syllable.length() && k < key.length()) {
                    break;
                }
            }
            if (k == key.length()) {
                return new int[]{i, j};
            }
        }
        return null;
    }

    /** The first reading of a Chinese character without tone, else the character lower-cased. */
    private static String pinyinOf(char c) {
        try {
            String[] readings = PinyinHelper.toHanyuPinyinStringArray(c, FORMAT);
            if (readings != null && readings.length > 0) {
                return readings[0];
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            // Not reached with the format above.
        }
        return String.valueOf(Character.toLowerCase(c));
    }
}
