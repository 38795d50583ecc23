package com.dm.apps.qiblacompass.prayertimes.support;

/**
 * Class: EclipticPosition
 * <p/>
 * Purpose: To compute the Ecliptic Longitude of the Sun and the Moon's ecliptic Longitude and
 * latitude, all in radians, for a time given in Julian centuries.
 */
public class EclipticPosition {

    /**
     * Fractions of a revolution are multiplied by this to give radians.
     */
    private static final double TWOPI = 6.283185307179586;
    /**
     * Perturbation terms in arcseconds are divided by this to give radians.
     */
    private static final double ARCSEC_PER_RADIAN = 206264.80624709636;


    /**
     * function mini_sun<br>
     * desc: Truncated series for the ecliptic longitude of the Sun.
     *
     * @param time Julian centuries
     * @return Ecliptic Longitude of the Sun in radians
     */
    static double getMiniSunLongitude(double time) {
        double M, S;
        // Frac keeps the revolution count, so for negative times the angle is negative.
        M = APC_Math.Frac(0.993133 + 99.997361 * time) * TWOPI;    /* mean anomaly of the Sun     */
        S = 6893.0 * Math.sin(M) + 72.0 * Math.sin(2.0 * M);      /* the Sun's equation of centre (arcseconds) */
        // 1296.0e3 is the number of arcseconds in a full circle (360 × 3600), so this term is in
        // revolutions and the result falls within one turn of zero.
        return APC_Math.Frac(M / TWOPI + 0.7859453 + (S + 6191.2 * time) / 1296.0e3) * TWOPI;
    }

    /**
     * function mini_moon<br>
     * desc: Truncated series for the ecliptic position of the Moon.
     *
     * @param time Julian centuries
     * @return the Ecliptic Longitude (index 0) and latitude (index 1) of the Moon in radians
     */
    static double[] getMiniMoon(double time) {
        double D, M, Ms, F;            /* mean elongation, Moon's mean anomaly,
                                   *Sun's mean anomaly, mean distance of Moon from ascending node */
        double Ec;                     /* perturbations in longitude (arcseconds)     */
        double S, H, N;                /* working terms for the latitude              */
        double[] res = new double[2];

        // The arguments are in revolutions, and Frac keeps each angle within one turn before it is
        // scaled to radians.
        M = TWOPI * Frac(0.374897 + 1325.552410 * time);// Moon's mean anomaly
        Ms = TWOPI * Frac(0.993133 + 99.997361 * time);// Sun's mean anomaly
        D = TWOPI * Frac(0.827361 + 1236.853086 * time);// mean elongation of Moon from Sun
        F = TWOPI * Frac(0.259086 + 1342.227825 * time);// mean distance of Moon from ascending node in orbit

/* longitude */
        Ec = 22640.0 * Math.sin(M);

        Ec = Ec - 4586.0 * Math.sin(M - 2.0 * D);
        Ec = Ec + 2370.0 * Math.sin(2.0 * D);
        Ec = Ec + 769.0 * Math.sin(2.0 * M);
        Ec = Ec - 668.0 * Math.sin(Ms);
        Ec = Ec - 412.0 * Math.sin(2.0 * F);
        Ec = Ec - 212.0 * Math.sin(2.0 * M - 2.0 * D);
        Ec = Ec - 206.0 * Math.sin(M + Ms - 2.0 * D);
        Ec = Ec + 192.0 * Math.sin(M + 2.0 * D);
        Ec = Ec - 165.0 * Math.sin(Ms - 2.0 * D);
        Ec = Ec - 125.0 * Math.sin(D);
        Ec = Ec - 110.0 * Math.sin(M + Ms);
        Ec = Ec + 148.0 * Math.sin(M - Ms);
        Ec = Ec - 55.0 * Math.sin(2.0 * F - 2.0 * D);

/* latitude */
        S = F + (412.0 * Math.sin(2.0 * F) + Ec + 541.0 * Math.sin(Ms)) / ARCSEC_PER_RADIAN;
        H = F - 2.0 * D;
        N = -526.0 * Math.sin(H) + 44.0 * Math.sin(M + H) - 31.0 * Math.sin(-M + H)
                - 23.0 * Math.sin(Ms + H) + 11.0 * Math.sin(-Ms + H)
                - 25.0 * Math.sin(-2.0 * M + F) + 21.0 * Math.sin(-M + F);

        // Ec / 1296.0e3 turns arcseconds into revolutions before being added to the mean
        // longitude.
        res[0] = TWOPI * Frac(Ec / 1296.0e3 + Frac(0.606433 + 1336.855225 * time));
        // Latitude terms are summed in arcseconds, then converted to radians.
        res[1] = (18520.0 * Math.sin(S) + N) / ARCSEC_PER_RADIAN;


        return res;

/* function mini_moon */
    }

    private static double Frac(double x) {
        return APC_Math.Frac(x);
    }


}
