/*
 * Stores project 10001 with a 20-base contig and two CDS features, then runs
 * GetSequenceFromGenomeDb's main in each output mode. It compares the files written in the working
 * directory, or the printed text, with exact strings. The rows are cleared and inserted once
 * before all tests. take reads and deletes each output file, so a rerun finds no leftovers.
 */
package leb.main;

import leb.SystemOutCapture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;

import org.junit.BeforeClass;
import org.junit.Test;

public class GetSequenceFromGenomeDbTest {

	// a forward CDS at 1..9 and a reverse one at 12..20, both ATG AAA TAG read in their strand
	static final String CONTIG = "ATGAAATAGGGCTATTTCAT";

	@BeforeClass
	public static void rows() {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		for (String table : new String[] { "feature_internal", "contig", "project" }) {
			// The tables are cleared with the features and the contig first and the project row
			// last.
			dao.deleteBySQL(table, "project_uid = 10001");
		}
		dao.updateBySQL("INSERT INTO project (project_uid, project_status, taxon_name, strain_name, strain_type, taxonomy) VALUES (10001, 'NORMAL', 'I6Genus alpha', 'S.1', 'TYPE', 'Bacteria;I6Genus;I6Genus alpha')");
		ContigEntity c = new ContigEntity();
		c.setProject_uid(10001);
		c.setContig_index(1);
		c.setDecompSeq(CONTIG);
		// cds(2, 12, 20, true) marks positions 12 to 20 on the reverse strand; begin and end count
		// from 1 and include both ends, as CONTIG's comment shows.
		dao.saveByEntities(Arrays.asList(c, cds(1, 1, 9, false), cds(2, 12, 20, true)));
	}

	private static FeatureInternalEntity cds(int index, int begin, int end, boolean comp) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(10001);
		f.setFeature_index(index);
		f.setFeature_key("CDS");
		f.setContig_index(1);
		f.setBegin(begin);
		f.setEnd(end);
		f.setIscomp(comp);
		// Both features translate to MK, so the protein file lists MK twice.
		f.setTranslation("MK");
		return f;
	}

	private static String take(String name) throws Exception {
		File f = new File(name);
		String text = new String(Files.readAllBytes(f.toPath()));
		f.delete();
		return text;
	}

	@Test
	public void filesOfEachMode() throws Exception {
		GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-g" });
		// -g writes the whole contig under a header of its contig index.
		assertEquals(">1\n" + CONTIG + "\n", take("10001_genome.fasta"));
		GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-a" });
		assertEquals(">10001|1\nMK\n>10001|2\nMK\n", take("10001.faa"));
		GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-f" });
		// -f writes each feature's bases, and the reverse one comes out as ATGAAATAG after reverse
		// complementing.
		assertEquals(">10001|1|CDS\nATGAAATAG\n>10001|2|CDS\nATGAAATAG\n", take("10001.ffn"));
		GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-f", "-k", "CDS" });
		// With -k, the file and header names come from the taxon and strain: 'I6Genus alpha'
		// becomes <i>I6Genus_alpha<|i> and 'S.1' becomes S1.
		String name = "<i>I6Genus_alpha<|i>_S1";
		assertEquals(">" + name + "_1\nATGAAATAG\n>" + name + "_2\nATGAAATAG\n", take(name + "_gene.ffn"));
	}

	@Test
	public void regionToStdout() throws Exception {
		String out = SystemOutCapture.of(() -> {
			// With -co 1, positions 12 to 20 print as their reverse complement and then a
			// translation ending in '*' at the stop. Without it, 1 to 6 print ATGAAA and MK.
			GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-c", "1", "-b", "12", "-e", "20", "-co", "1" });
			GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-c", "1", "-b", "1", "-e", "6" });
			// an unknown contig index prints nothing
			GetSequenceFromGenomeDb.main(new String[] { "-i", "10001", "-c", "9", "-b", "1", "-e", "6" });
		});
		assertEquals("ATGAAATAG\nMK*\nATGAAA\nMK\n", out);
	}
}
