/*
 * Defines the int codes for performance attributes. Interface fields are implicitly public static
 * final, so the final modifiers here add nothing.
 */
package kona.performancesrt;

public interface PerformanceSRTAttributes {

	/**
	 * Codes run from 0 here to 43 at the end, with no gaps or repeats, so a new attribute would
	 * take the next free number, 44.
	 */
	final int SRT_60MPHTMC = 0;
	final int SRT_60MPHTM_C = 1;
	final int SRT_60MPHTML = 2;
	final int SRT_60MPHTM_L = 3;
	final int SRT_60MPHTMB = 4;
	final int SRT_60MPHTM_B = 5;
	final int SRT_EIGHTHTMC = 6;
	final int SRT_EIGHTHTM_C = 7;
	final int SRT_EIGHTHTMB = 8;
	final int SRT_EIGHTHTM_B = 9;
	final int SRT_EIGHTHTML = 10;
	final int SRT_EIGHTHTM_L = 11;
	final int SRT_ETHSPDC_M = 12;
	final int SRT_ETHSPDC_US = 13;
	final int SRT_ETHSPDL_M = 14;
	final int SRT_ETHSPDL_US = 15;
	final int SRT_ETHSPDB_M = 16;
	final int SRT_ETHSPDB_US = 17;
	final int SRT_QUARTERTMC = 18;
	final int SRT_QUARTERTM_C = 19;
	final int SRT_QUARTERTML = 20;
	final int SRT_QUARTERTM_L = 21;
	final int SRT_QUARTERTMB = 22;
	final int SRT_QUARTERTM_B = 23;
	final int SRT_QRTSPDC_M = 24;
	final int SRT_QRTSPDC_US = 25;
	final int SRT_QRTSPDL_M = 26;
	final int SRT_QRTSPDL_US = 27;
	final int SRT_QRTSPDB_M = 28;
	final int SRT_QRTSPDB_US = 29;
	final int SRT_BRKDISTC_M = 30;
	final int SRT_BRKDISTL_M = 31;
	final int SRT_BRKDISTB_M = 32;
	final int SRT_BRKDISTL_US = 33;
	final int SRT_BRKDISTB_US = 34;
	final int SRT_BRKDISTC_US = 35;
	final int SRT_BRKSPDC_M = 36;
	final int SRT_BRKSPDL_M = 37;
	final int SRT_BRKSPDB_M = 38;
	final int SRT_BRKSPDC_US = 39;
	final int SRT_BRKSPDL_US = 40;
	final int SRT_BRKSPDB_US = 41;
	final int SRT_BRKTMB = 42;
	/**
	 * This is the highest code, which makes 44 entries in all. The mixed-case name is used as it
	 * stands.
	 */
	final int SRT_0C0mphTmB = 43;
	
}
