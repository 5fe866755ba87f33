/*
 * Writes the files and database rows that the KEGG tests read. It makes a small KEGG catalogue of
 * KOs, modules and pathways with their links, one MTP profile JSON per sample, and ssu_main rows
 * keyed by uid. write creates any missing parent directories, so callers can give any path.
 * clearSamples undoes both the rows and the per-uid MTP and MTP-KEGG JSON files over the same
 * 11000-11099 range. A test would call clearSamples first, then addSample and writeMtp for each of
 * its uids.
 */
package leb.domain;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import leb.common.LebCommon;
import leb.database.leb.dao.LebDAO;

/**
 * Small KEGG files, MTP profiles and ssu_main rows (uids 11000-11099) at the paths the code reads.
 */
public class KeggTestData {

	public static void write(String fileName, String text) throws IOException {
		// mkdirs creates every missing parent directory, so fixture paths such as /jc/db/kegg need
		// not exist beforehand; an existing directory is left as it is.
		new File(fileName).getParentFile().mkdirs();
		// FileWriter encodes with the platform default charset while read decodes as UTF-8; the
		// texts written here are plain ASCII, so both agree.
		FileWriter fw = new FileWriter(fileName);
		fw.write(text);
		fw.close();
	}

	public static String read(String fileName) throws IOException {
		// The whole file comes back as one string, for comparing with what the code under test
		// wrote.
		return new String(Files.readAllBytes(new File(fileName).toPath()), StandardCharsets.UTF_8);
	}

	/** ko.txt, module.txt, pathway.txt, ko_module.txt and ko_pathway.txt under /jc/db/kegg. */
	public static void writeKeggDatabase() throws IOException {
		write("/jc/db/kegg/ko.txt", "ko:K00844\thexokinase\nko:K00850\t6-phosphofructokinase\n"
				+ "ko:K01810\tglucose-6-phosphate isomerase\nko:K00001\talcohol dehydrogenase\n");
		write("/jc/db/kegg/module.txt", "md:M00001\tGlycolysis\nmd:M00002\tGlycolysis, core module\n");
		write("/jc/db/kegg/pathway.txt", "path:map00010\tGlycolysis / Gluconeogenesis\npath:map00500\tStarch and sucrose metabolism\n");
		// M00001 holds three KOs and M00002 only K00850, while K00001 is in no module, so one KO
		// has a pathway but no module.
		write("/jc/db/kegg/ko_module.txt", "md:M00001\tko:K00844\nmd:M00001\tko:K00850\nmd:M00001\tko:K01810\nmd:M00002\tko:K00850\n");
		// map00010 links all four KOs and map00500 only K00844, so K00844 is the one KO found in
		// two pathways.
		write("/jc/db/kegg/ko_pathway.txt", "path:map00010\tko:K00844\npath:map00010\tko:K00850\npath:map00010\tko:K01810\n"
				+ "path:map00010\tko:K00001\npath:map00500\tko:K00844\n");
	}

	/**
	 * The MTP profile of a sample: Kegg11alpha (normalized count alphaNorm), Kegg11genus_uc (3),
	 * the group of Kegg11alpha and Kegg11beta (5) and a phylum (20), which is not a species.
	 */
	public static void writeMtp(int uid, int alphaNorm) throws IOException {
		// For alphaNorm 8, Kegg11alpha gets cnt [10,8]; the first count is always two above the
		// normalized one, and the generalized profile is fixed at [10,8].
		write(LebCommon.getMtpJsonFileName(uid), "{\"name\":\"S" + uid + "\",\"pipeline\":{\"meta\":{\"db_version\":\"PKSSU4.0\","
				+ "\"region\":\"V3-V4\",\"pipeline_version\":\"1.0\"}},\"profile\":["
				+ "{\"nm\":\"Kegg11phylum\",\"lvl\":\"3\",\"cnt\":[30,20]},"
				+ "{\"nm\":\"Kegg11alpha\",\"lvl\":\"12\",\"cnt\":[" + (alphaNorm + 2) + "," + alphaNorm + "]},"
				+ "{\"nm\":\"Kegg11genus_uc\",\"lvl\":\"11\",\"cnt\":[4,3]},"
				+ "{\"nm\":\"Kegg11x group\",\"lvl\":\"12\",\"cnt\":[6,5],\"g\":[\"Kegg11alpha\",\"Kegg11beta\"]}],"
				+ "\"generalized_profile\":[{\"nm\":\"Kegg11alpha\",\"lvl\":\"12\",\"cnt\":[10,8]}]}");
	}

	/** Removes the ssu_main rows 11000-11099 and their MTP and KEGG json files. */
	public static void clearSamples() {
		// The SQL between is inclusive on both ends, matching the loop's 11000 to 11099.
		LebDAO.getInstance().delete("ssu_main", "ssu_main_uid between 11000 and 11099");
		for (int uid = 11000; uid < 11100; uid++) {
			// File.delete returns false for a missing file instead of throwing, so clearing works
			// before anything was written.
			new File(LebCommon.getMtpJsonFileName(uid)).delete();
			new File(LebCommon.getMtpKeggJsonFileName(uid)).delete();
		}
	}

	/** An ssu_main row of this uid (the entity's key is made by the database, so plain SQL). */
	public static void addSample(int uid) throws Exception {
		// The DAO instance is obtained and not used; the insert goes through its own JDBC
		// connection so that it can set ssu_main_uid explicitly.
		LebDAO.getInstance();
		Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/leb", "root", "");
		// The sample name 'S' + uid matches the "name" field that writeMtp gives the same uid.
		c.createStatement().executeUpdate("insert into ssu_main (ssu_main_uid, sample_name) values (" + uid + ", 'S" + uid + "')");
		c.close();
	}
}
