package com.dm.apps.qiblacompass.prayertimes.support;

/**
 * Small numeric helpers for the crescent-moon calculations.
 */
public class APC_Math {

    /**
     * Drops the integer part toward zero, so the sign is kept: Frac(2.75) = 0.75 and Frac(-1.25) =
     * -0.25.
     */
    static double Frac(double X) {
        return X - (long)X;
    }
    /**
     * Converts degrees, minutes and seconds to decimal degrees. For example, Ddd(-12, 30, 0) =
     * -12.5 and Ddd(0, -30, 0) = -0.5.
     */
    static double Ddd(int deg, int min, double sec) {
        double sign;
        if (deg < 0 || min < 0 || sec < 0.0)
            sign = -1.0;        // any negative component makes the whole value negative
        else
            sign = 1.0;
        return (Math.abs((double)deg) + Math.abs((double)min) / 60.0 + Math.abs(sec) / 3600.0) * sign;
    }
    /******************
     * desc: This function implements the Pegasus method. It converges on the value of X
     * for which the phase function of the supplied MoonPhases is equal to 0.
     * Successive function evaluations shrink the bounding interval, with iterative improvements
     * made in the X value sought.
     * @param Xo         one end of interval to be searched for Y = 0
     * @param Xl         other end of interval
     * @param Epsilon double, precision in value of X
     * @param out out[0] is set to true when the precision was reached
     * @return the best estimate of X, or Xo if the interval holds no sign change
     */
    public static double Pegasus(MoonPhases m, double Xo, double Xl, double Epsilon, boolean[] out) {
        double X, S, S0, S1, X0, X1;    /* approximations to value at z=0  */
        double result;                  /* best estimate so far            */
        int i = 0;                        /* count interation loops          */

/* Evaluate function at interval bounds */
        X0 = Xo;
        S0 = m.calculatePhase(X0);
        X1 = Xl;
        S1 = m.calculatePhase(X1);

        out[0] = false;

        // A sign change between the two ends is required. Without one, out[0] stays false and Xo
        // is returned.
        if ((S0 * S1) < 0.0) {
            while (true) /* ---------->>> iterative solution loop */
            {
                // Secant step through the two current end points.
                X = X1 - S1 / ((S1 - S0) / (X1 - X0)); // revised evaluation point
                S = m.calculatePhase(X); // and function value

                if ((S * S1) <= 0.0) {
                    X0 = X1; // swap on reverse sign of function
                    S0 = S1;
                } else {
                    // Scaling down the kept end's value stops the same end from being kept
                    // repeatedly and slowing convergence.
                    S0 = (S0 * S1) / (S1 + S); // scaled current value
                }

                if (Math.abs(S0) < Math.abs(S)) {
                    result = X0; // keep the point with the smaller function magnitude
                } else {
                    result = X;
                }

                out[0] = Math.abs(X - X0) <= Epsilon; //precision satisfied?
                i++;
                // Stops after at most 30 iterations even when Epsilon has not been reached.
                if (out[0] || i >= 30) break;
                X1 = X;
                S1 = S;
            } /* loop back for next iteration */
        }
        else {
            result = Xo;
        }

        return result;
    }
}
