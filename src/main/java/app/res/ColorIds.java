/*
 * Three color resource id constants referenced elsewhere by name.
 */
package app.res;

public abstract class ColorIds {
    public static final int first = 2131099892;
    public static final int second = 2131099897;
    public static final int third = 2131099902;
}
