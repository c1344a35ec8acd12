/*
 * Holds public static int fields and no methods; being abstract, it is not instantiated itself,
 * and callers read the fields by class name.
 */
package g;

public abstract class f_2 {
    /**
     * The fields are not final, so they are not compile-time constants: readers load the current
     * value at run time, and any code can reassign them.
     */
    public static int A = 2131296427;
    public static int B = 2131296428;
    public static int C = 2131296430;
    public static int D = 2131296431;
    public static int E = 2131296432;
    public static int F = 2131296434;
    /**
     * The lowercase group holds smaller values than the uppercase group; within each group values
     * rise in declaration order.
     */
    public static int a = 2131296295;
    public static int b = 2131296296;
    public static int c = 2131296297;
    public static int d = 2131296300;
    public static int e = 2131296301;
    public static int f = 2131296303;
    public static int g = 2131296307;
    public static int h = 2131296309;
    public static int i = 2131296310;
    public static int j = 2131296315;
    public static int k = 2131296326;
    public static int l = 2131296332;
    public static int m = 2131296333;
    public static int n = 2131296334;
    public static int o = 2131296335;
    public static int p = 2131296336;
    public static int q = 2131296351;
    public static int r = 2131296366;
    public static int s = 2131296377;
    public static int t = 2131296385;
    public static int u = 2131296386;
    public static int v = 2131296387;
    public static int w = 2131296399;
    public static int x = 2131296403;
    public static int y = 2131296405;
    public static int z = 2131296409;
}
