/*
 * Checks GeneCatalogDAO feature lookups for one group and one sample, and null for unknown keys.
 */
package leb.database.gene_catalog.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;

import leb.database.gene_catalog.entity.FeatureEntity;
import leb.database.gene_catalog.entity.SampleEntity;

import org.junit.Test;

public class GeneCatalogDAOTest {

	private static FeatureEntity feature(int sample_uid, Integer group_size) {
		FeatureEntity f = new FeatureEntity();
		f.setSample_uid(sample_uid);
		f.setGroup_uid(9100);
		f.setGroup_size(group_size);
		return f;
	}

	@Test
	public void groupHasOneRepresentativeFeature() {
		GeneCatalogDAO dao = GeneCatalogDAO.getInstance();
		dao.delete("feature", "group_uid = 9100");
		dao.delete("sample", "sra_sample = 9101");
		SampleEntity sample = new SampleEntity();
		sample.setSra_sample(9101);
		sample.setHost("mouse");
		dao.save(sample);
		// The sample is read back after saving to get the sample_uid the features need.
		int sample_uid = dao.getSampleEntityBySra_sample(9101).getSample_uid();
		FeatureEntity rep = feature(sample_uid, 3);
		// Of the three features in group 9100, only the middle one has a group_size; the test
		// expects it as the group's representative.
		dao.saveAll(Arrays.asList(feature(sample_uid, null), rep, feature(sample_uid, null)));

		assertEquals(3, dao.getFeatureEntityListByGroup_uid(9100).size());
		assertEquals(rep.getFeature_uid(), dao.getRepFeatureEntityByGroup_uid(9100).getFeature_uid());
		assertEquals(3, dao.getFeatureEntityListBySample_uid(sample_uid).size());
		// Lookups with no match give null, not an empty list.
		assertNull(dao.getFeatureEntityListByGroup_uid(9199));
		assertNull(dao.getSampleEntityBySra_sample(9199));
	}
}
