/*
 * Checks that GenomeServiceDAO stores and reads the genome entity types, contigs and CDS features,
 * alongside its own SNP set. One saveByEntities call takes all three types at once. The sequence,
 * the translation and the tree must each come back unchanged.
 */
package leb.database.genome_service.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome_service.entity.SnpSetEntity;

import org.junit.Test;

public class GenomeServiceDAOTest {

	@Test
	public void genomeEntitiesAndSnpSetOfTheServiceDatabase() {
		GenomeServiceDAO dao = GenomeServiceDAO.getDAOInstance();
		dao.deleteBySQL("contig", "project_uid = 9011");
		dao.deleteBySQL("feature_internal", "project_uid = 9011");
		// Clearing uid 9011 in all three tables first leaves each lookup below with only the row
		// saved here.
		dao.deleteBySQL("snp_set", "snp_set_uid = 9011");

		ContigEntity contig = new ContigEntity();
		contig.setProject_uid(9011);
		contig.setContig_index(1);
		contig.setAcc_ver("CTG1");
		contig.setDecompSeq("ATGAAATAG");
		FeatureInternalEntity cds = new FeatureInternalEntity();
		cds.setProject_uid(9011);
		cds.setFeature_index(1);
		cds.setFeature_key("CDS");
		cds.setTranslation("MK");
		SnpSetEntity set = new SnpSetEntity();
		set.setSnp_set_uid(9011);
		set.setDecompRaxml_tree("(a:0.1,b:0.2);");
		dao.saveByEntities(Arrays.asList(contig, cds, set));

		assertEquals("ATGAAATAG", dao.getContigEntitiesByProjectUid(9011).get(0).getDecompSeq());
		assertEquals(Integer.valueOf(1), dao.getContigEntityWithoutSequenceByAccVer("CTG1", 9011).getContig_index());
		List<FeatureInternalEntity> found = dao.getCdsFeatureInternalEntitiesByProjectUid(9011);
		assertEquals("MK", found.get(0).getTranslation());
		assertEquals("(a:0.1,b:0.2);", dao.getSnpSetEntityListBySQL("where snp_set_uid=9011").get(0).getDecompRaxml_tree());
		// Keys 9012 are never written here, so both lookups are expected to give null.
		assertNull(dao.getSnpSetEntityListBySQL("where snp_set_uid=9012"));
		assertNull(dao.getProjectEntityByProjectUid(9012));
	}
}
