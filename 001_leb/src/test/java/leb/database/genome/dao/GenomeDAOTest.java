/*
 * Exercises GenomeDAO against a live database, using project UIDs 9001 to 9009 as the test range.
 * A one-time setup empties that range. Each test then writes rows through the DAO or raw SQL and
 * reads them back by project UID. Lookups for a UID with no rows are expected to return null, not
 * an empty list.
 */
package leb.database.genome.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;

import org.junit.BeforeClass;
import org.junit.Test;

public class GenomeDAOTest {

	private static GenomeDAO dao;

	/**
	 * Deleting at the start means each run begins on an empty 9001–9009 range, even when an
	 * earlier run stopped before cleaning up.
	 */
	@BeforeClass
	public static void clear() {
		dao = GenomeDAO.getDAOInstance();
		for (String table : new String[] { "feature_internal", "contig", "project" }) {
			dao.deleteBySQL(table, "project_uid between 9001 and 9009");
		}
	}

	/**
	 * Every feature goes to project 9001 on contig 1. Only the index, the key and the translation
	 * vary, so the CDS query below is tested on those two fields.
	 */
	private static FeatureInternalEntity feature(int index, String key, String translation) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(9001);
		f.setFeature_index(index);
		f.setFeature_key(key);
		f.setContig_index(1);
		f.setTranslation(translation);
		return f;
	}

	/**
	 * The accession is derived from the index, so contig(2, ...) gets "CTG2", which the accession
	 * lookup below searches for.
	 */
	private static ContigEntity contig(int index, String seq) {
		ContigEntity c = new ContigEntity();
		c.setProject_uid(9002);
		c.setContig_index(index);
		c.setAcc_ver("CTG" + index);
		c.setDecompSeq(seq);
		return c;
	}

	@Test
	public void cdsWithTranslationOnly() {
		// A char[400] starts as 400 '\0' characters, so replace turns it into a 400-residue string
		// of 'M'.
		String protein = new String(new char[400]).replace('\0', 'M');
		dao.saveByEntities(Arrays.asList(feature(1, "CDS", protein), feature(2, "CDS", null), feature(3, "tRNA", null)));

		// Only feature 1 is expected. Feature 2 is a CDS without a translation and feature 3 is
		// not a CDS, so the query must filter on both key and translation.
		List<FeatureInternalEntity> cds = dao.getCdsFeatureInternalEntitiesByProjectUid(9001);
		assertEquals(1, cds.size());
		assertEquals(1, cds.get(0).getFeature_index());
		assertEquals(protein, cds.get(0).getTranslation());
		assertNull(dao.getCdsFeatureInternalEntitiesByProjectUid(9003));
	}

	@Test
	public void contigsInIndexOrderWithTheirSequence() {
		StringBuilder longSeq = new StringBuilder();
		// The fixed seed gives the same 5000-base sequence on every run.
		Random random = new Random(9002);
		for (int i = 0; i < 5000; i++) {
			longSeq.append("ACGT".charAt(random.nextInt(4)));
		}
		// Index 2 is saved before index 1, so the order checked below shows the result is sorted
		// by contig_index, not by insert order.
		dao.saveByEntities(Arrays.asList(contig(2, "GGCC"), contig(1, longSeq.toString())));

		List<ContigEntity> contigs = dao.getContigEntitiesByProjectUid(9002);
		assertEquals(2, contigs.size());
		assertEquals(longSeq.toString(), contigs.get(0).getDecompSeq());
		assertEquals("GGCC", contigs.get(1).getDecompSeq());
		assertEquals("CTG2", contigs.get(1).getAcc_ver());
		// The sequence-less lookup is keyed by accession plus project, and "CTG2" must map back to
		// contig index 2.
		assertEquals(Integer.valueOf(2), dao.getContigEntityWithoutSequenceByAccVer("CTG2", 9002).getContig_index());
		assertNull(dao.getContigEntitiesByProjectUid(9003));
	}

	@Test
	public void projectByUid() {
		// The project row is written with raw SQL, because the test reads it back only through the
		// DAO getters.
		dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, taxonomy) VALUES (9004, 'GCA_9004', 'NORMAL', 'Escherichia coli', 'Bacteria;Escherichia;Escherichia coli')");

		ProjectEntity p = dao.getProjectEntityByProjectUid(9004);
		assertEquals("Escherichia coli", p.getTaxon_name());
		// One UID in the array gives a one-element list holding that project's accession.
		String acc = dao.getProjectAccListByProjectUidList(new Integer[] { 9004 }).get(0);
		assertEquals("GCA_9004", acc);
		assertNull(dao.getProjectEntityByProjectUid(9005));
	}
}
