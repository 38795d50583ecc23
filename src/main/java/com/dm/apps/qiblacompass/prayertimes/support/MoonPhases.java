package com.dm.apps.qiblacompass.prayertimes.support;

/**
 * A function of time (Julian centuries from J2000.0) whose zero APC_Math.Pegasus searches for.
 */
public abstract class MoonPhases {
    public abstract double calculatePhase(double X);
}
