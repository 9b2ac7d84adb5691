package com.cydevio.thewikigame;

import java.io.Serializable;

public class Random implements Serializable {

    /**
     * Fixed so serialized instances keep deserializing while the class changes.
     */
    private static final long serialVersionUID = 3905348978240129619L;

    /**
     * Holder for seed value to use
     */
    private long seed;

    /** constants from required algorithm */
    private static final long multiplier = 0x5deece66dL;
    private static final long addend = 0xbL;
    private static final long mask = (1L << 48) - 1;

    /**
     * Holder for a Gaussian value generated on the previous iteration
     */
    private double nextNextGaussian;

    /**
     * Flag indicating whether nextNextGaussian contains a valid value or not
     */
    private boolean haveNextNextGaussian;

    /**
     * Creates a new random number generator seeded from the current time.
     */
    public Random() {
        // Instances created in the same millisecond get the same seed and the same sequence.
        this(System.currentTimeMillis());
    }

    /**
     * Creates a new random number generator using a user specified seed
     *
     * @param seed value to use as seed
     */
    public Random(long seed) {
        setSeed(seed);
    }

    /**
     * Sets the internal seed to the given value
     *
     * @param seed value to use as seed
     */
    public synchronized void setSeed(long seed) {
        // The seed is scrambled with the multiplier and kept to 48 bits. Every update in next()
        // keeps that width.
        this.seed = (seed ^ multiplier) & mask;
        // A cached Gaussian from the old seed would break reproducibility, so it is dropped.
        haveNextNextGaussian = false;
    }

    /**
     * Advances the seed and returns the requested number of its high bits
     *
     * @param bits value for the number of pseudo-random bits desired
     * @return pseudo-random int made of the specified number of bits
     */
    protected synchronized int next(int bits) {
        // Linear congruential step modulo 2^48: seed = seed*0x5DEECE66D + 11, masked.
        seed = (seed * multiplier + addend) & mask;
        // Returns the top bits of the 48-bit state. For bits=31, it shifts right by 17.
        return (int)(seed >>> (48 - bits));
    }

    /**
     * Fills the given byte array with random bytes
     *
     * @param buffer the byte array to fill with random bytes, changed in place
     */
    public void nextBytes(byte[] buffer) {
        int numRequested = buffer.length;
        int numGot = 0, rnd = 0;

        while (true) {
            for (int i=0; i < 4; i++) {
                if (numGot == numRequested)
                    return;
                // One next(32) call fills four bytes, lowest byte first. A buffer of length 5 uses
                // two calls.
                rnd = (i == 0 ? next(32) : rnd >> 8);
                buffer[numGot++] = (byte)rnd;
            }
        }
    }

    /**
     * @return pseudo-random int
     */
    public int nextInt() {
        return next(32);
    }

    /**
     * Returns a number greater than or equal to 0 up to, but not including,
     * the provided number value
     *
     * @return random value
     */
    public int nextInt(int upperLimit) {
        if (upperLimit <= 0) {
            // A bound of zero or below has no valid result.
            throw new IllegalArgumentException("n must be positive");
        }

        /* Power of two: take the high bits directly */
        if ((upperLimit & -upperLimit) == upperLimit) {
            // For a power of two, multiplying and shifting keeps the high bits. With upperLimit=8,
            // the top 3 of the 31 bits are returned.
            return (int)((upperLimit * (long)next(31)) >> 31);
        }

        /* Reject values that would bias the modulo */
        int bits, val;
        // A negative sum means overflow: bits fell in the last, incomplete block of upperLimit
        // values, so it is redrawn to keep results unbiased.
        do {
            bits = next(31);
            val = bits % upperLimit;
        } while (bits - val + (upperLimit - 1) < 0);
        return val;
    }

    /**
     * @return pseudo-random number
     */
    public long nextLong() {
        // it's okay that the bottom word remains signed.
        return ((long)(next(32)) << 32) + next(32);
    }

    /**
     * @return pseudo-random number
     */
    public boolean nextBoolean() {
        return next(1) != 0;
    }

    /**
     * @return pseudo-random number
     */
    public float nextFloat() {
        // 24 bits over 2^24 gives a value in [0, 1) with float precision.
        return next(24) / ((float)(1 << 24));
    }

    /**
     * @return pseudo-random number
     */
    public double nextDouble() {
        // 26 + 27 = 53 bits, the double mantissa width, scaled into [0, 1).
        return (((long)(next(26)) << 27) + next(27))
                / (double)(1L << 53);
    }

    /**
     * @return pseudo-random number
     */
    public synchronized double nextGaussian() {
        if (haveNextNextGaussian) {
            // Each call pair returns the two values one round produced, second value cached.
            haveNextNextGaussian = false;
            return nextNextGaussian;
        } else {
            double v1, v2, s;
            do {
                v1 = 2 * nextDouble() - 1;
                v2 = 2 * nextDouble() - 1;
                s = v1 * v1 + v2 * v2;
            } while (s >= 1);
            // Polar method: points outside the unit circle (s >= 1) were rejected, and this factor
            // maps the accepted point to two normal values.
            double multiplier = Math.sqrt(-2 * Math.log(s)/s);
            nextNextGaussian = v2 * multiplier;
            haveNextNextGaussian = true;
            return v1 * multiplier;
        }
    }
}
