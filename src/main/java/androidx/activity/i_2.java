/*
 * Declares a single integer constant, a, for use elsewhere in the program.
 */
package androidx.activity;

public abstract class i_2 {
    public static final int a = 2131297181;
}
