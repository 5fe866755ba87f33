/*
 * Stores six random CDS proteins for genome 9211 and the first five of them again for genome 9212.
 * It then runs ProcCalcPairwiseAAI's calculateCDSPair with modes 3 and 5 and checks the count
 * fields, average length and AAI.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.FeatureInternalEntity;

import org.junit.BeforeClass;
import org.junit.Test;

public class ProcCalcPairwiseAAITest {

	private static FeatureInternalEntity cds(int project_uid, int index, String translation) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(project_uid);
		f.setFeature_index(index);
		f.setFeature_key("CDS");
		f.setContig_index(1);
		f.setTranslation(translation);
		return f;
	}

	/**
	 * Genome 9211 has six proteins, genome 9212 the same first five.
	 */
	@BeforeClass
	public static void genomes() {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		dao.deleteBySQL("feature_internal", "project_uid between 9211 and 9219");
		Random random = new Random(9211);
		List<FeatureInternalEntity> list = new ArrayList<FeatureInternalEntity>();
		// Each protein is M plus 200 random residues, 201 in all, which is the 201.0 expected
		// later.
		for (int i = 1; i <= 6; i++) {
			StringBuilder sb = new StringBuilder("M");
			for (int j = 0; j < 200; j++) {
				sb.append("ACDEFGHIKLMNPQRSTVWY".charAt(random.nextInt(20)));
			}
			list.add(cds(9211, i, sb.toString()));
			// 9212 gets only proteins 1 to 5, so one protein of 9211 has no partner.
			if (i <= 5) list.add(cds(9212, i, sb.toString()));
		}
		dao.saveByEntities(list);
	}

	@Test
	public void identicalProteinsGiveAai100InMmseqsAndDiamondModes() throws Exception {
		for (int mode : new int[] { 3, 5 }) {
			// A new calculator per mode, so no state from the first mode carries into the second.
			ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
			calc.setMode(mode);
			List<String> res = calc.calculateCDSPair(9211, 9212, true);
			// The leading 6 matches 9211's protein count. The following four counts are all 5, the
			// number of shared proteins.
			assertEquals(Arrays.asList("6", "5", "5", "5", "5"), res.subList(0, 5));
			assertEquals(201.0, Double.parseDouble(res.get(5)), 0.01);
			// Shared proteins are identical copies, so the AAI must be 100.
			assertEquals(100.0, Double.parseDouble(res.get(6)), 0.01);
		}
	}
}
