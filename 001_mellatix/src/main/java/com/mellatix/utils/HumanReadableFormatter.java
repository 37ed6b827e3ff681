package com.mellatix.utils;

/**
 * Scales byte sizes and bit rates by 1024 per unit step, so "Kbps" also moves by 1024.
 */
public class HumanReadableFormatter {
	public static final String[] Bytes = {"Bytes", "Bps"};
	public static final String[] KB = {"KB", "Kbps"};
	public static final String[] MB = {"MB", "Mbps"};
	public static final String[] GB = {"GB", "Gbps"};
	public static final String[] TB = {"TB", "Tbps"};
	public static final String[] PB = {"PB", "Pbps"};
	public static final String[] EB = {"EB", "Ebps"};
	public static final String[] ZB = {"ZB", "Zbps"};
	public static final String[] YB = {"YB", "Ybps"};
	/**
	 * Order matters: the index into this array is the power of 1024, and column 0 holds sizes and
	 * column 1 holds rates.
	 */
	public static final String[][] aryUnits = {Bytes, KB, MB, GB, TB, PB, EB, ZB, YB};

	/**
	 * Conversion to human readable format
	 * 
	 * @param nValue
	 * @param unit
	 * @param idx
	 * @param idxSub
	 * @param bRoundOfValue
	 * @return
	 */
	public static Object[] convertSizeToHumanReadableFormat(double nValue, String unit, int idx, int idxSub, boolean bRoundOfValue) {
		// Scales up while the value is above 1024, stopping at YB. Example: 3,145,728 Bytes
		// becomes 3.0 MB.
		if (nValue > DEFAULT_LIMIT_SIZE && idx < (aryUnits.length - 1)) {
			do {
				nValue = nValue/DEFAULT_LIMIT_SIZE;
				idx++;
			} while(nValue > DEFAULT_LIMIT_SIZE && idx < (aryUnits.length - 1));
		} else if (nValue < 1 && nValue != 0 && idx > 0) {
			do {
				nValue = nValue * DEFAULT_LIMIT_SIZE;
				idx--;
			} while(nValue < 1 && nValue != 0 && idx > 0);
		}
		
		if (bRoundOfValue) {
			nValue = Math.floor(nValue);
		} else {
			// truncate at the 2nd position after decimal
			nValue = Math.floor((nValue*100))/100.0;
		}
		
		// idxSub keeps the family, so a "Kbps" input always comes back as a rate unit.
		return new Object[] {nValue, aryUnits[idx][idxSub]};
	}

	/**
	 * Return Human readable formatted value
	 * 
	 * @param nValue
	 * @param unit
	 * @param bRoundOfValue
	 * @return
	 */
	public static Object[] getHumanReadableFormat(double nValue, String unit, boolean bRoundOfValue, boolean bSecondaryCounter) {
		Object[] ary_return = new Object[]{nValue, unit};
		for(int i=0; i < aryUnits.length; i++) {
			for(int j=0;j < aryUnits[i].length; j++) {
				// based on the counter type used
				if( aryUnits[i][j].equalsIgnoreCase(unit)) {
					return convertSizeToHumanReadableFormat(nValue, unit, i, j, bRoundOfValue );
				}
			}
		}
		
		return ary_return;
	}
	
	
	/*
	 * Limit size
	 */
	public static final long DEFAULT_LIMIT_SIZE  = 1024L;
}
