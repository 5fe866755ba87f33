package leb.util;

public class Tools {
	
    /**
     * numberToPad is the count of characters added; for example, ("7", 2, '0', true) gives "007".
     */
    public static String padString(String toPad, int numberToPad, char charToPadWith, boolean padLeft) {
        char[] pad = new char[numberToPad];

        for (int i = 0; i < numberToPad; i++)
            pad[i] = charToPadWith;
        if (padLeft)
            toPad = new String(pad) + toPad;
        else
            toPad += new String(pad);

    return toPad;
    }

	/**
	 * "" for null, else the string itself.
	 */
	public static String getNullString(String s) {
		return s == null ? "" : s;
	}

	/**
	 * -1 marks an unset double: it gives "", any other value its text.
	 */
	public static String getNullDoubleWithMinusOne(double d) {
		return d == -1 ? "" : String.valueOf(d);
	}

	/**
	 * Milliseconds since the epoch, used as a unique run name and random seed.
	 */
	public static long getTimeStampNow() {
		return System.currentTimeMillis();
	}

}
