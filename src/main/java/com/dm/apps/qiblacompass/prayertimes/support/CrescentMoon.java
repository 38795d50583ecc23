package com.dm.apps.qiblacompass.prayertimes.support;

/**
 * Phase function for the crescent search: the value is zero when the Sun–Moon separation equals 8
 * degrees.
 */
public class CrescentMoon extends MoonPhases {

    EclipticPosition eclipPos;

    public double calculatePhase(double X) {

        double T, Sl, Ml, Mb, S; // Sl, Ml are ecliptic longitudes; Mb is latitude.

//  Compare the elongation from the Sun with 8 degrees (in radians).
        T = X - 1.5818693436763253e-07;
        // The Sun is evaluated at the shifted time T, and the Moon at X.
        Sl = EclipticPosition.getMiniSunLongitude(T);
        double[] MLB = EclipticPosition.getMiniMoon(X);
        Ml = MLB[0];
        Mb = MLB[1];
        // The result is positive while the separation is below 8 degrees and negative above it.
        // The longitude difference is taken within half a turn, so a Sun and Moon on either side
        // of longitude 0 are near, not a full turn apart.
        double dl = Math.IEEEremainder(Sl - Ml, 2 * Math.PI);
        S = 0.13962634015954636 - Math.sqrt(dl * dl + Mb * Mb);
        return S;
    }
}
