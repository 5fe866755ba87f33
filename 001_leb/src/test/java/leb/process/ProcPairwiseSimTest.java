/*
 * Tests ProcPairwiseSim.main, which compares one genome's UBCG gene sequences with those of
 * genomes with a higher uid and writes one CSV row per pair. The helper bcg writes the per-genome
 * JSON files that main reads from PATH_UPCG_JSON. ProcPutMetadataTest reuses bcg and S.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang.StringUtils;
import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.junit.Test;

public class ProcPairwiseSimTest {

	/**
	 * A 20-base sequence, so each mismatch against it costs 0.05 of similarity.
	 */
	static final String S = "ATGGCTAAGCTTGACCGTAA";

	/**
	 * Writes DIR/UID.bcg as UbcgDomain does: a meta object, then "data" with each UBCG gene as
	 * [0] or [1, [id, dna]]. geneDna holds gene and DNA in turn.
	 */
	@SuppressWarnings("unchecked")
	static void bcg(String dir, int uid, String... geneDna) throws Exception {
		// Every UBCG gene starts as [0], meaning no hit, so genes not listed in geneDna still
		// appear in the file.
		JSONObject data = new JSONObject();
		for (String gene : ProcPairwiseSim.UBCG) {
			JSONArray none = new JSONArray();
			none.add(0);
			data.put(gene, none);
		}
		// geneDna is read in pairs; an odd count throws ArrayIndexOutOfBoundsException on the
		// missing DNA.
		for (int i = 0; i < geneDna.length; i += 2) {
			JSONArray hit = new JSONArray();
			hit.add(uid + "_" + geneDna[i]);
			hit.add(geneDna[i + 1]);
			JSONArray hits = new JSONArray();
			hits.add(1);
			hits.add(hit);
			data.put(geneDna[i], hits);
		}
		JSONObject meta = new JSONObject();
		meta.put("uid", uid);
		JSONObject dataObj = new JSONObject();
		dataObj.put("data", data);
		JSONArray json = new JSONArray();
		json.add(meta);
		json.add(dataObj);
		// The file name uid.bcg is what main looks up for each uid.
		FileUtils.writeStringToFile(new File(dir, uid + ".bcg"), json.toJSONString() + "\n");
	}

	@Test
	public void similarityRowsOfAUidWithTheUidsAfterIt() throws Exception {
		// UbcgDomainTest points the folder elsewhere
		ProcPairwiseSim.PATH_UPCG_JSON = "/jc/home/user01/project/UBCG2/bcg93/";
		// Files are written into the folder main reads, so the static path must be set before bcg
		// is called.
		String dir = ProcPairwiseSim.PATH_UPCG_JSON;
		bcg(dir, 1, "rplC", S);
		bcg(dir, 8, "rplC", S, "rpsH", S);
		bcg(dir, 13, "rplC", S);
		bcg(dir, 16, "rplC", "ATGGCTAAGCATGACCGTAA", "rpsH", S);
		// uid 1 sorts before 8 and is not compared; 13 and 16 come after it and give the two data
		// rows.
		ProcPairwiseSim.main(new String[] { "8" });

		List<String> lines = FileUtils.readLines(new File(ProcPairwiseSim.OUTFILE_PATH));
		// One header line plus one row per later uid.
		assertEquals(3, lines.size());
		// 96 fields: two uids, 93 gene cells and the mean.
		assertEquals(96, lines.get(0).split(",").length);
		// 93 gene cells, empty where either genome lacks the gene, then the mean of the others
		assertEquals("8,13,1.0," + StringUtils.repeat(",", 92) + "1.0", lines.get(1));
		// 16's rplC differs from S at one base of 20, giving 19/20 = 0.95; its rpsH is identical,
		// and the mean is (0.95 + 1.0) / 2 = 0.975.
		assertEquals("8,16,0.95,1.0," + StringUtils.repeat(",", 91) + (0.95 + 1.0) / 2, lines.get(2));
	}
}
