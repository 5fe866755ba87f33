/*
 * Reads the whole file, line breaks kept, into the inherited readJson and returns the filled
 * instance.
 */
package leb.domain;

import java.io.IOException;

import leb.util.common.FileUtils;

/**
 * A .ucg gene-set file loaded from disk.
 */
public class UcgDomain extends GeneSetByGenomeDomain {

	public static UcgDomain loadFrom_json_file(String jsonFileName) throws IOException {
		UcgDomain ucg = new UcgDomain();
		ucg.readJson(FileUtils.readTextFile2StringWithCR(jsonFileName));
		return ucg;
	}
}
