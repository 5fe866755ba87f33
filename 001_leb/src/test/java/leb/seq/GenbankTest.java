package leb.seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import leb.domain.FeatureDomain;

public class GenbankTest {

	private static final String RECORD = ""
			+ "LOCUS       TEST1                     60 bp    DNA     linear   BCT 01-JAN-2020\n"
			+ "DEFINITION  Escherichia coli strain K-12 test contig,\n"
			+ "            complete sequence.\n"
			+ "ACCESSION   TEST1\n"
			+ "VERSION     TEST1.1\n"
			+ "SOURCE      Escherichia coli\n"
			+ "  ORGANISM  Escherichia coli\n"
			+ "            Bacteria; Proteobacteria; Gammaproteobacteria.\n"
			+ "FEATURES             Location/Qualifiers\n"
			+ "     source          1..60\n"
			+ "                     /organism=\"Escherichia coli\"\n"
			+ "                     /strain=\"K-12\"\n"
			+ "     CDS             complement(4..18)\n"
			+ "                     /locus_tag=\"T_0001\"\n"
			+ "                     /product=\"test DNA\n"
			+ "                     protein\"\n"
			+ "                     /transl_table=11\n"
			+ "ORIGIN\n"
			+ "        1 ggcttagggc catttcatac gtacgtacgt acgtacgtac gtacgtacgt acgtacgtac\n"
			+ "//\n";

	@Test
	public void parsesHeaderAndCdsWithItsDna() {
		Genbank gb = new Genbank();
		assertTrue(gb.loadString(RECORD));
		assertEquals("TEST1", gb.locus);
		assertEquals(60, gb.length);
		assertEquals("linear", gb.mol_shape);
		assertEquals("TEST1.1", gb.accession_version);
		assertEquals("Escherichia coli strain K-12 test contig, complete sequence.", gb.definition);
		assertEquals("Bacteria; Proteobacteria; Gammaproteobacteria", gb.taxonomy);
		assertEquals("K-12", gb.strain);
		assertEquals(60, gb.sequence.length());
		assertEquals(2, gb.feature_list.size());

		FeatureDomain cds = gb.feature_list.get(1);
		assertEquals("CDS", cds.getFeature_key());
		assertEquals("T_0001", cds.getFeature_name());
		assertEquals("test DNA protein", cds.getProduct());
		assertEquals("TEST1.1", cds.getContig_acc());
		assertEquals(4, cds.getBegin());
		assertEquals(18, cds.getEnd());
		assertTrue(cds.isIscomp());
		String dna = cds.getFeatureDNA(gb.sequence);
		assertEquals("ATGAAATGGCCCTAA", dna);
		assertEquals("MKWP*", Seqtools.translate_bacteria(dna));
	}
}
