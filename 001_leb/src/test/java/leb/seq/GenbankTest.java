/*
 * Parses a 60-bp GenBank record holding a source feature and a minus-strand CDS, and checks header
 * fields, qualifiers, the feature's DNA and its translation. Two copies of the record are also
 * imported through GenomeDomain's RAST GenBank reader, exported to XML and read back.
 */
package leb.seq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import leb.domain.ContigDomain;
import leb.domain.FeatureDomain;
import leb.domain.GenomeDomain;

public class GenbankTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * DEFINITION and /product both wrap onto a second line. The CDS at complement(4..18) is 15
	 * bases, four codons plus a stop.
	 */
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
			+ "                     /db_xref=\"taxon:562\"\n"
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
		// The wrapped DEFINITION lines are joined with a single space.
		assertEquals("Escherichia coli strain K-12 test contig, complete sequence.", gb.definition);
		// The lineage comes from the ORGANISM continuation lines, without the trailing period.
		assertEquals("Bacteria; Proteobacteria; Gammaproteobacteria", gb.taxonomy);
		Genbank bracketed = new Genbank();
		// A bracketed organism name must not change how the lineage lines are parsed.
		assertTrue(bracketed.loadString(RECORD.replace("ORGANISM  Escherichia coli", "ORGANISM  [Clostridium] innocuum")));
		assertEquals("Bacteria; Proteobacteria; Gammaproteobacteria", bracketed.taxonomy);
		assertEquals("K-12", gb.strain);
		// The tax id is the db_xref value after "taxon:".
		assertEquals("562", gb.get_tax_id());
		assertEquals(60, gb.sequence.length());
		// The source feature is kept as well, so the CDS is at index 1.
		assertEquals(2, gb.feature_list.size());

		FeatureDomain cds = gb.feature_list.get(1);
		assertEquals("CDS", cds.getFeature_key());
		assertEquals("T_0001", cds.getFeature_name());
		// The wrapped qualifier is joined with a space and its quotes are removed.
		assertEquals("test DNA protein", cds.getProduct());
		assertEquals("TEST1.1", cds.getContig_acc());
		assertEquals(4, cds.getBegin());
		assertEquals(18, cds.getEnd());
		assertTrue(cds.isIscomp());
		// Bases 4..18 are TTAGGGCCATTTCAT. Their reverse complement is ATGAAATGGCCCTAA, and the
		// next assertion shows the call also stores it as seq_dna.
		String dna = cds.getFeatureDNA(gb.sequence);
		assertEquals("ATGAAATGGCCCTAA", dna);
		assertEquals(dna, cds.getSeq_dna());
		// The stop codon translates to '*'.
		assertEquals("MKWP*", Seqtools.translate_bacteria(dna));
	}

	@Test
	public void translatesACdsWithoutTranslationWhenAsked() {
		Genbank gb = new Genbank();
		// With this option the loader fills in the missing translation. The stored value is
		// "MKWP", without the '*' that translate_bacteria returns.
		gb.option_protein = Genbank.OPTION_PROTEIN_TRANSLATION;
		gb.loadString(RECORD);
		assertEquals("MKWP", gb.feature_list.get(1).getTranslation());
	}

	@Test
	public void genomeOfTwoRecordsToXmlAndBack() throws Exception {
		File gbk = tmp.newFile("genome.gbk");
		Files.write(gbk.toPath(), (RECORD + RECORD).getBytes(StandardCharsets.UTF_8));
		GenomeDomain genome = new GenomeDomain();
		// The file holds the record twice. The import names the contigs Contig1 and Contig2 and
		// numbers features across the genome as 1 to 4.
		genome.importFromRastGenbankFile(gbk);
		File xml = new File(tmp.getRoot(), "genome.xml");
		assertTrue(genome.exportToXML(xml.getAbsolutePath()));

		GenomeDomain back = GenomeDomain.importFromXML(xml.getAbsolutePath());
		assertEquals(2, back.getContigList().getListSize());
		ContigDomain second = back.getContigList().getList().get(1);
		assertEquals("Contig2", second.getAcc_ver());
		assertEquals(2, second.getContig_index());
		assertEquals(60, second.getSequence().length());
		assertEquals(4, back.getFeatureList().getListSize());
		// Index 3 is the second contig's CDS. Its location, strand, DNA and wrapped product must
		// survive the XML round trip.
		FeatureDomain cds = back.getFeatureList().getList().get(3);
		assertEquals(4, cds.getFeature_index());
		assertEquals("Contig2", cds.getContig_acc());
		assertEquals("complement(4..18)", cds.getLocation());
		assertTrue(cds.isIscomp());
		assertEquals("ATGAAATGGCCCTAA", cds.getSeq_dna());
		assertEquals("test DNA protein", cds.getProduct());
	}
}
