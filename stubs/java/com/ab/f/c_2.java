/* Stand-in for AndBase's character parser (com.ab.f.c_2): turns Chinese text into its pinyin,
   lower case and without tones or spaces ("北京" -> "beijing"), for sorting and letter indexes.
   Han characters are converted with Android's ICU transliterator; other characters are kept. */
package com.ab.f;

import android.icu.text.Transliterator;

public class c_2 {

    private static c_2 instance;

    private Transliterator transliterator;

    private c_2() {
    }

    public static synchronized c_2 a() {
        if (instance == null) {
            instance = new c_2();
        }
        return instance;
    }

    private synchronized String toPinyin(String han) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII; Lower");
        }
        return transliterator.transliterate(han).replace(" ", "");
    }

    private static boolean isHan(char c) {
        return Character.UnicodeScript.of(c) == Character.UnicodeScript.HAN;
    }

    /** The pinyin spelling of the text; runs of Han characters are converted, the rest is copied. */
    public String b(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder out = new StringBuilder();
        int n = text.length();
        int k = 0;
        while (k < n) {
            int start = k;
            if (isHan(text.charAt(k))) {
                while (k < n && isHan(text.charAt(k))) {
                    k++;
                }
                out.append(toPinyin(text.substring(start, k)));
            } else {
                while (k < n && !isHan(text.charAt(k))) {
                    k++;
                }
                out.append(text, start, k);
            }
        }
        return out.toString();
    }
}
