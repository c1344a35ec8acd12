/*
 * Holds public static, non-final int fields a to r and no methods, read by class name; values rise
 * in declaration order and any code may reassign them.
 */
package g;

public abstract class g_2 {
    public static int a = 2131492864;
    public static int b = 2131492866;
    public static int c = 2131492867;
    public static int d = 2131492869;
    public static int e = 2131492875;
    public static int f = 2131492876;
    public static int g = 2131492877;
    public static int h = 2131492878;
    public static int i = 2131492879;
    public static int j = 2131492880;
    public static int k = 2131492881;
    public static int l = 2131492882;
    public static int m = 2131492883;
    public static int n = 2131492885;
    public static int o = 2131492886;
    public static int p = 2131492887;
    public static int q = 2131492891;
    public static int r = 2131492908;
}
