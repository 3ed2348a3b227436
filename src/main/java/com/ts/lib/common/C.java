package com.ts.lib.common;

/** Defines common constants. */
@SuppressWarnings("InlinedApi")
public final class C {

    /**
     * Holds constants only, so instances are never created.
     */
    private C() {
    }

    /**
     * Value used when no value is set.
     */
    public static final int NO_VALUE = -1;

    /**
     * Represents an unset or unknown index.
     */
    public static final int INDEX_UNSET = -1;

    /**
     * Represents an unset or unknown time.
     */
    public static final long TIME_UNSET = Long.MIN_VALUE + 1;

    /**
     * The position value used to represent an unset position.
     */
    public static final int POSITION_UNSET = -1;
    /**
     * The length value used to represent an unset length.
     */
    public static final int LENGTH_UNSET = -1;
    /**
     * The percentage value used to represent an unset percentage.
     */
    public static final int PERCENTAGE_UNSET = -1;

    /**
     * Time indicating that a track is finished.
     */
    public static final long TIME_END_OF_SOURCE = Long.MIN_VALUE;

    /**
     * Time unit conversion factors.
     */
    public static final long MILLIS_PER_SECOND = 1000L;
    /**
     * One second is 1,000,000 microseconds.
     */
    public static final long MICROS_PER_SECOND = 1000L * 1000L;
    /**
     * One second is 1,000,000,000 nanoseconds. The long operands keep the multiplication in long
     * arithmetic.
     */
    public static final long NANOS_PER_SECOND = 1000L * 1000L * 1000L;

    public static final int BITS_PER_BYTE = Byte.SIZE;
    /**
     * A 32-bit float divided by 8 bits per byte gives 4 bytes.
     */
    public static final int BYTES_PER_FLOAT = Float.SIZE / BITS_PER_BYTE;
}
