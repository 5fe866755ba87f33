/*
 * Tests ProcPutMetadata.main, which stores per-gene DNA similarities for pairs of genomes in the
 * gene_sim_UBCG2 table, plus a mean row (UBCG93avg) and a median row (UBCG93md). Input is written
 * with ProcPairwiseSimTest.bcg into PATH_UPCG_JSON, then rows are read back through Hibernate.
 */
package leb.process;

import static leb.process.ProcPairwiseSimTest.S;
import static leb.process.ProcPairwiseSimTest.bcg;
import static org.junit.Assert.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.context.DatabaseContext;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.GeneSimUBCG2Entity;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.criterion.Restrictions;
import org.junit.Test;

public class ProcPutMetadataTest {

	@Test
	public void geneSimilaritiesOfThePairsStoredWithMeanAndMedian() throws Exception {
		String dir = ProcPutMetadata.PATH_UPCG_JSON;
		// Genomes 1 and 8 carry no gene hits at all.
		bcg(dir, 1);
		bcg(dir, 8);
		bcg(dir, 13, "rplC", S, "rpsH", S, "rpsF", S);
		// rplC identical, rpsH four mismatches, rpsF one: 1.0, 0.8, 0.95 in gene order
		bcg(dir, 16, "rplC", S, "rpsH", "ATCGCTTAGCTAGACCGTTA", "rpsF", "ATGGCTAAGCATGACCGTAA");
		// Rows left by an earlier run are removed so the five rows counted below are only this
		// run's.
		GenomeServiceDAO.getDAOInstance().deleteBySQL("gene_sim_UBCG2", "project_uid1 = 13 and project_uid2 = 16");
		// 8 shares no gene with 13 or 16, so its pairs get no rows
		ProcPutMetadata.main(new String[] { "8" });
		// Running 13 pairs it with 16, the only later uid sharing genes.
		ProcPutMetadata.main(new String[] { "13" });

		SessionFactory sf = DatabaseContext.init("genome_service").getSpringContext()
				.getBean("sessionFactory.genome_service", SessionFactory.class);
		Session session = sf.openSession();
		// Only the 13-16 pair is queried; each row holds one gene name and its similarity.
		List<GeneSimUBCG2Entity> rows = session.createCriteria(GeneSimUBCG2Entity.class)
				.add(Restrictions.eq("project_uid1", 13)).add(Restrictions.eq("project_uid2", 16)).list();
		session.close();
		Map<String, Double> sim = new HashMap<String, Double>();
		for (GeneSimUBCG2Entity row : rows) {
			sim.put(row.getGene(), row.getDna_sim());
		}
		// Three genes plus the mean and median rows.
		assertEquals(5, sim.size());
		assertEquals(1.0, sim.get("rplC"), 1e-9);
		// Four mismatches over 20 bases: 16/20 = 0.8.
		assertEquals(0.8, sim.get("rpsH"), 1e-9);
		assertEquals(0.95, sim.get("rpsF"), 1e-9);
		// Mean of 1.0, 0.8 and 0.95 is 2.75/3.
		assertEquals(2.75 / 3, sim.get("UBCG93avg"), 1e-9);
		// Sorted 0.8, 0.95, 1.0, the median is the middle value 0.95.
		assertEquals(0.95, sim.get("UBCG93md"), 1e-9);
	}
}
