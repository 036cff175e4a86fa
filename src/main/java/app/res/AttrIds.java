/*
 * Two attribute id arrays, each paired with an index constant into it.
 */
package app.res;

public abstract class AttrIds {
    public static final int[] firstAttrs = {2130968775, 2130969055, 2130969056};
    public static final int firstIndex = 0;
    public static final int[] secondAttrs = {2130968721, 2130968822, 2130969412};
    public static final int secondIndex = 1;
}
