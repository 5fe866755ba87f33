/*
 * Holds the disease label strings used across the program as public static fields; they are not
 * final, so any code could reassign them at run time.
 */
package leb.common;

public class MetadataCommon {
	
	public static String DISEASE_HEALTHY = "healthy";
	public static String DISEASE_NA = "NA";
	public static String DISEASE_CROHN = "crohn_disease";
	public static String DISEASE_IBD = "IBD";
	public static String DISEASE_IBS = "IBS";
	public static String DISEASE_ULCERATIVE_COLITIS = "ulcerative_colitis";
	public static String DISEASE_AUTISM_SPECTRUM_DISORDER = "ASD";

}
