/*
 * Checks PangenomeDAO lookups of pangenome features by project and index. It also updates and
 * reads the cluster index of a feature's pangenome entity. Finally it walks a cluster tree stored
 * under one taxon.
 */
package leb.database.pangenome.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import leb.database.pangenome.entity.ClusterEntity;
import leb.database.pangenome.entity.PangenomeEntity;
import leb.database.pangenome.entity.PangenomeFeatureEntity;
import leb.database.pangenome.entity.TaxonEntity;

import org.junit.Test;

public class PangenomeDAOTest {

	private static PangenomeFeatureEntity feature(int feature_index, int length) {
		PangenomeFeatureEntity f = new PangenomeFeatureEntity();
		f.setProject_uid(9100);
		f.setFeature_index(feature_index);
		f.setLength(length);
		return f;
	}

	private static ClusterEntity cluster(Integer parent, int taxon_uid) {
		ClusterEntity c = new ClusterEntity();
		c.setParent(parent);
		c.setTaxon_uid(taxon_uid);
		return c;
	}

	@Test
	public void featuresAreFoundByProjectAndIndexAndCluster() {
		PangenomeDAO dao = PangenomeDAO.getInstance();
		dao.delete("pangenome_feature", "project_uid = 9100");
		dao.saveAll(Arrays.asList(feature(1, 900), feature(2, 1200)));

		// The light lookup of feature 2 must still carry its length of 1200 and its feature_uid.
		PangenomeFeatureEntity light = dao.getPangenomeFeatureEntityByProject_uidFeature_indexLight(9100, 2);
		assertEquals(Integer.valueOf(1200), light.getLength());
		PangenomeEntity pan = dao.getPangenomeEntityByFeature_uid(light.getFeature_uid());
		pan.setCluster_index(9100);
		// Only feature 2 gets cluster index 9100, so that index lists exactly one entity.
		dao.update(pan);
		List<PangenomeEntity> clustered = dao.getPangenomeEntityListByCluster_index(9100);
		assertEquals(1, clustered.size());
		assertEquals(Integer.valueOf(2), clustered.get(0).getFeature_index());
		assertNull(dao.getPangenomeFeatureEntityByProject_uidFeature_index(9100, 3));
	}

	@Test
	public void clustersOfTaxonNameAndDescendants() {
		PangenomeDAO dao = PangenomeDAO.getInstance();
		// Clusters are deleted before the taxon because the subquery finds their taxon_uid through
		// the taxon row.
		dao.delete("cluster", "taxon_uid IN (SELECT taxon_uid FROM taxon WHERE taxon_name = 'Taxon9100')");
		dao.delete("taxon", "taxon_name = 'Taxon9100'");
		TaxonEntity taxon = new TaxonEntity();
		taxon.setTaxon_name("Taxon9100");
		taxon.setTaxon_level("genus");
		dao.save(taxon);
		// The taxon is read back by name to get the uid it was saved under.
		int taxon_uid = dao.getTaxonEntitiesByTaxon_name("Taxon9100").get(0).getTaxon_uid();
		ClusterEntity root = cluster(null, taxon_uid);
		dao.save(root);
		// Each save must set cluster_uid on its entity, because the next cluster uses it as its
		// parent: root, then child, then grandchild.
		ClusterEntity child = cluster(root.getCluster_uid(), taxon_uid);
		dao.save(child);
		ClusterEntity grandchild = cluster(child.getCluster_uid(), taxon_uid);
		dao.save(grandchild);

		assertEquals(3, dao.getClusterEntitiesByTaxon_name("Taxon9100").size());
		// The root's descendants are the child and then the grandchild; a cluster with no children
		// gives null.
		List<ClusterEntity> descendants = dao.getAllDescendantClusterEntitiesByParent(root.getCluster_uid());
		assertEquals(2, descendants.size());
		assertEquals(grandchild.getCluster_uid(), descendants.get(1).getCluster_uid());
		assertNull(dao.getAllDescendantClusterEntitiesByParent(grandchild.getCluster_uid()));
		assertNull(dao.getClusterEntitiesByTaxon_name("Taxon9199"));
	}
}
