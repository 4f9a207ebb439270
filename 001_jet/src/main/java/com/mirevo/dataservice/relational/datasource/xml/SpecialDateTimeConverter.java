/*
 * Counts once, in the constructor, how many blank-separated words the pattern has; parseValue then
 * rebuilds each value from that many words, so a value the blanks split apart comes back whole.
 */
package com.mirevo.dataservice.relational.datasource.xml;

import java.util.Vector;

/**
 * Regroups the words of a list value split on blanks when the date-time pattern itself contains
 * blanks: with pattern "yyyy-MM-dd HH:mm:ss", the words {"2020-01-02", "10:00:00", "2020-01-03",
 * "11:00:00"} give {"2020-01-02 10:00:00", "2020-01-03 11:00:00"}.
 */
public class SpecialDateTimeConverter {

    private final int wordsPerValue;

    public SpecialDateTimeConverter(String pattern, String delimiter) {
        int count = 0;
        if (pattern != null) {
            String[] parts = pattern.trim().split("\\s+");
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].length() > 0) {
                    count++;
                }
            }
        }
        // A null or blank pattern counts 0 words and is raised to 1, so each word becomes its own
        // value instead of all words being joined into one.
        this.wordsPerValue = count < 1 ? 1 : count;
    }

    /**
     * Joins every wordsPerValue non-empty words with one space; a last incomplete group is kept
     * as it is.
     */
    public Vector parseValue(String[] words) {
        Vector values = new Vector();
        StringBuilder current = new StringBuilder();
        int inGroup = 0;
        for (int i = 0; i < words.length; i++) {
            // Null and blank words are skipped without counting toward a group, so with two words
            // per value {"a", "", "b", "c"} gives {"a b", "c"}.
            String word = words[i] == null ? "" : words[i].trim();
            if (word.length() == 0) {
                continue;
            }
            if (inGroup > 0) {
                current.append(' ');
            }
            current.append(word);
            inGroup++;
            if (inGroup == wordsPerValue) {
                values.add(current.toString());
                current.setLength(0);
                inGroup = 0;
            }
        }
        if (inGroup > 0) {
            values.add(current.toString());
        }
        return values;
    }
}
