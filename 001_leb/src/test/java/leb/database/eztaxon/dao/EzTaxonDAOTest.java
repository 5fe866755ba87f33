/*
 * Checks two EzTaxonDAO lookups against rows the tests write and remove themselves. One finds a
 * complete sequence by accession; the other joins a taxon node with its nomen entry by taxon name.
 * Unknown keys are expected to give null.
 */
package leb.database.eztaxon.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import leb.database.eztaxon.entity.NomenEntity;
import leb.database.eztaxon.entity.SeqCompleteEntity;
import leb.database.eztaxon.entity.TaxNodeEntity;
import leb.database.eztaxon.entity.TaxNodeNomenEntity;
import leb.database.eztaxon.entity.enumclass.NomenStatus;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

public class EzTaxonDAOTest {

	@Test
	public void completeSequenceIsFoundByAccession() {
		EzTaxonDAO dao = EzTaxonDAO.getDAOInstance();
		dao.updateBySQL("DELETE FROM seq_complete WHERE acc = 'ACC9100'");
		SeqCompleteEntity seq = new SeqCompleteEntity();
		seq.setAcc("ACC9100");
		seq.setSequence(StringUtils.repeat("ACGT", 400));
		dao.saveByEntity(seq);

		// ACGT repeated 400 times is 1600 bases, which must come back whole.
		assertEquals(1600, dao.getSeqCompleteListByAcc("ACC9100").getSequence().length());
		assertNull(dao.getSeqCompleteListByAcc("ACC9199"));
	}

	@Test
	public void taxNodeIsJoinedWithItsNomen() {
		EzTaxonDAO dao = EzTaxonDAO.getDAOInstance();
		dao.updateBySQL("DELETE FROM tax_node WHERE taxon_name = 'Taxon9100'");
		dao.updateBySQL("DELETE FROM nomen WHERE taxon_name = 'Taxon9100'");
		TaxNodeEntity node = new TaxNodeEntity();
		node.setTaxon_name("Taxon9100");
		node.setRank(12);
		node.setUplink("Genus9100");
		dao.saveByEntity(node);
		NomenEntity nomen = new NomenEntity();
		nomen.setTaxon_name("Taxon9100");
		nomen.setAuthors("Kim 2999");
		nomen.setStatus(NomenStatus.VALID_NAME);
		dao.saveByEntity(nomen);

		TaxNodeNomenEntity joined = dao.getTaxNodeNomenEntityByTaxonName("Taxon9100");
		// The joined entity's uid must equal the uid that saveByEntity left on the node.
		assertEquals(node.getTax_node_uid(), joined.getUid());
		// The expected text shows the name, the author, (In press) in place of the year 2999, and
		// (Valid) for VALID_NAME.
		assertEquals("Taxon9100 Kim (In press) (Valid)", joined.getFormatedTaxonName());
		assertNull(dao.getTaxNodeNomenEntityByTaxonName("Taxon9199"));
	}
}
