/*
 * Builds file paths for two kinds of per-uid JSON output by joining a directory constant, a slash,
 * the uid and a suffix. The fields are public and not final, so reassigning one changes every path
 * built after that.
 */
package leb.common;

public class LebCommon {
	
	public static String DIR_MTP_SSU_JSON = "/storage/amplicon/processed_data/mtp";
	public static String DIR_MTP_SSU_KEGG_JSON = "/storage/amplicon/processed_data/kegg";
	public static String DIR_MINPATH_MODULE_MAP = "/jc/db/kegg/MinPath_module.map";
	public static String DIR_MINPATH_PATHWAY_MAP = "/jc/db/kegg/MinPath_pathway.map";
	
	public static String FILE_SUFFIX_MTP_JSON = ".ssu_mtp.json";
	public static String FILE_SUFFIX_MTP_KEGG_JSON = ".ssu_mtp.kegg.json";
	
	/**
	 * For uid 42 this returns the KEGG directory, then "/42", then the kegg suffix.
	 */
	public static String getMtpKeggJsonFileName(int uid) {
		return DIR_MTP_SSU_KEGG_JSON + "/" + uid + FILE_SUFFIX_MTP_KEGG_JSON;
	}

	public static String getMtpJsonFileName(int uid) {
		return DIR_MTP_SSU_JSON + "/" + uid + FILE_SUFFIX_MTP_JSON;
	}

}
