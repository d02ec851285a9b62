/*
 * Keeps a static registry of three text-size presets, one per variant. Each preset bundles title,
 * body and date sizes with a leading-margin line count. Presets can be found by list position or
 * by variant, and getPosition maps a preset back to its index. Together these let code move
 * between an index and the variant name that Preferences stores. init must run before any lookup.
 */
package org.jallenia.canews.Libs.Data;

import java.util.ArrayList;
import java.util.List;

public class FontSizeList {

    public enum fontSizeVariant {
       small,
       medium,
       big
    };

    public static class FontSize {
        private int newsTitleSize;
        private int newsRegularTextSize;
        private int newsDateSize;
        /**
         * Falls as text grows: 8, 7 and 6 lines for small, medium and big.
         */
        private int leadingMarginLineCount;
        private fontSizeVariant fontVariant;

        public FontSize(fontSizeVariant fontVariant, int newsTitleSize, int newsRegularTextSize, int newsDateSize, int leadingMarginLineCount) {
            this.newsRegularTextSize = newsRegularTextSize;
            this.newsTitleSize       = newsTitleSize;
            this.newsDateSize        = newsDateSize;
            this.fontVariant         = fontVariant;
            this.leadingMarginLineCount = leadingMarginLineCount;
        }

        public fontSizeVariant getFontVariant() {
            return fontVariant;
        }

        public void setFontVariant(fontSizeVariant fontVariant) {
            this.fontVariant = fontVariant;
        }

        public int getNewsRegularTextSize() {
            return newsRegularTextSize;
        }

        public void setNewsRegularTextSize(int newsRegularTextSize) {
            this.newsRegularTextSize = newsRegularTextSize;
        }

        public int getNewsDateSize() {
            return newsDateSize;
        }

        public void setNewsDateSize(int newsDateSize) {
            this.newsDateSize = newsDateSize;
        }

        public int getLeadingMarginLineCount() {
            return leadingMarginLineCount;
        }

        public void setLeadingMarginLineCount(int leadingMarginLineCount) {
            this.leadingMarginLineCount = leadingMarginLineCount;
        }

        public int getNewsTitleSize() {
            return newsTitleSize;
        }

        public void setNewsTitleSize(int newsTitleSize) {
            this.newsTitleSize = newsTitleSize;
        }
    }

    /**
     * Null until init runs. The lookup methods iterate or index it and throw NullPointerException
     * before then, while getAllSizes returns null.
     */
    private static List<FontSize> sizes = null;

    /**
     * Each call replaces the list with new objects. getPosition compares variants rather than
     * references, so presets obtained before a re-init still resolve.
     */
    public static void init() {
        sizes = new ArrayList<FontSize>();

        // Arguments are title, body and date sizes, then margin lines: medium is 19, 17, 15 and 7.
        // Insertion order fixes the positions as 0 small, 1 medium, 2 big.
        sizes.add ( new FontSize ( fontSizeVariant.small , 18, 16, 14 , 8     ) );
        sizes.add ( new FontSize ( fontSizeVariant.medium, 19, 17, 15 , 7     ) );
        sizes.add ( new FontSize ( fontSizeVariant.big   , 22, 19, 17 , 6     ) );
    }

    public static List<FontSize> getAllSizes() {
        return sizes;
    }


    /**
     * A position outside 0 to 2 throws IndexOutOfBoundsException.
     */
    public static FontSize getSizeByPosition(int position) {
        return sizes.get(position);
    }

    /**
     * valueOf needs the exact constant name, such as "medium". Any other string throws
     * IllegalArgumentException, and null throws NullPointerException.
     */
    public static FontSize getSizeByVariant(String variant) {
        return getSizeByVariant(fontSizeVariant.valueOf(variant));
    }

    /**
     * Linear search that returns the first preset with that variant, or null if none has it.
     */
    public static FontSize getSizeByVariant(fontSizeVariant variant) {
        FontSize result = null;

        for (FontSize fontSize: sizes) {
            if (fontSize.getFontVariant() == variant) {
                 result = fontSize;
                 break;
            }
        }

        return result;
    }

    /**
     * Returns null when no preset has the variant. The size argument must not be null.
     */
    public static Integer getPosition(FontSize size) {
        Integer result = null;

        for (int i = 0; i < sizes.size(); i++) {
            if (sizes.get(i).getFontVariant() == size.getFontVariant()) {
                result = i;
                break;
            }
        }


        return result;
    }
}
