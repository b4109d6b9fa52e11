// Stand-in for HOBOware's ULGHelp: graphing arithmetic.
package Graphing;

public class ULGHelp {
    // {m, b} of the line through (x1, y1) and (x2, y2)
    public static double[] computeSlopeAndIntercept(double x1, double x2, double y1, double y2) {
        double m = (y2 - y1) / (x2 - x1);
        return new double[]{m, y1 - m * x1};
    }

    // A DecimalFormat pattern with fewer decimals for larger values
    public static String getValuePattern(double value) {
        double size = Math.abs(value);
        int decimals = size >= 1000 ? 0 : size >= 100 ? 1 : size >= 10 ? 2 : 3;
        return decimals == 0 ? "#,##0" : "#,##0." + "0".repeat(decimals);//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
    }
}
