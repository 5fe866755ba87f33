/*
 * Checks the domain list classes on small made-up inputs. A contig FASTA is read, numbered and
 * chopped into fixed-size pieces. A feature list is measured, searched and stripped of mRNA
 * entries that a CDS repeats.
 */
package leb.domain;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class DomainListsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String repeat(String s, int n) {
		return new String(new char[n]).replace("\0", s);
	}

	@Test
	public void contigsChoppedIntoPiecesSkippingMostlyN() throws Exception {
		File fasta = tmp.newFile("contigs.fasta");
		// ctg1 is 100 lower-case bases, 100 N and 60 bases on a second line, 260 in all; ctg2 is
		// 80 bases.
		Files.write(fasta.toPath(), (">ctg1\n" + repeat("acgt", 25) + repeat("N", 100) + "\n" + repeat("ACGT", 15) + "\n>ctg2\n"
				+ repeat("GC", 40) + "\n").getBytes(StandardCharsets.UTF_8));
		ContigDomainList contigs = new ContigDomainList();
		assertEquals(2, contigs.importFile(fasta.getAbsolutePath()));
		contigs.resetContigIndex();
		assertEquals(2, contigs.getList().get(1).getContig_index());

		// With pieces of 100, ctg1 gives piece 0 of bases, piece 1 all N, which is skipped, and
		// piece 2 of 60, which is too short; ctg2 is too short too, so only ctg1|0 is kept,
		// expected in upper case.
		DnaSeqDomainList pieces = contigs.chop(100, ContigDomainList.CHOP_EXCLUDE_SMALL_FRAGMENTS);
		assertEquals(1, pieces.getListSize());
		assertEquals("ctg1|0", pieces.getList().get(0).getTitle());
		assertEquals(repeat("ACGT", 25), pieces.getList().get(0).getSequence());
		pieces = contigs.chop(100, ContigDomainList.CHOP_INCLUDE_SMALL_FRAGMENTS);
		// Short pieces now stay, so ctg1|2 follows ctg1|0; the suffix is the piece's place in the
		// contig, which leaves a gap where the N piece was dropped.
		assertEquals(Arrays.asList("ctg1|0", "ctg1|2"), Arrays.asList(pieces.getList().get(0).getTitle(), pieces.getList().get(1).getTitle()));
	}

	static FeatureDomain feature(String key, String location) {
		FeatureDomain f = new FeatureDomain();
		f.setFeature_key(key);
		f.setContig_index(1);
		f.setLocation(location);
		f.set_var();
		return f;
	}

	@Test
	public void featureSpacingsAndLookups() {
		FeatureDomainList list = new FeatureDomainList();
		list.add(feature("CDS", "complement(500..600)"));
		list.add(feature("tRNA", "400..470"));
		list.add(feature("CDS", "151..300"));
		list.add(feature("CDS", "1..100"));

		// only neighbouring CDS pairs give a spacing: 100 to 151 (the tRNA parts the others)
		assertEquals(Arrays.asList(50), list.getLengthArrayOfFeatureKeyIntergenic("CDS"));
		// Lengths count both ends and come in list order: 600-500+1 is 101, then 150 and 100.
		assertEquals(Arrays.asList(101, 150, 100), list.getLengthArrayOfFeatureKey("CDS"));
		// The partial markers and the lower-case key still match the CDS at list position 2; a
		// contig with no features gives -1.
		assertEquals(2, list.findByContigIndexLocationFeatureKey(1, "<151..>300", "cds"));
		assertEquals(-1, list.findByContigIndexLocationFeatureKey(2, "151..300", "CDS"));
		assertEquals(1, list.extractByFeatureKey("trna").getListSize());
	}

	@Test
	public void deDuplicateRemovesEachMrnaThatACdsRepeats() {
		FeatureDomainList list = new FeatureDomainList();
		list.add(feature("mRNA", "1..100"));
		list.add(feature("CDS", "<1..>100"));
		list.add(feature("mRNA", "200..300"));
		list.add(feature("mRNA", "complement(400..500)"));
		list.add(feature("CDS", "complement(400..500)"));
		list.deDuplicate();

		// mRNA 1..100 and complement(400..500) share their place with a CDS and are removed; mRNA
		// 200..300 has no CDS and stays between the two.
		assertEquals(3, list.getListSize());
		assertEquals(Arrays.asList("CDS", "mRNA", "CDS"), Arrays.asList(list.getList().get(0).getFeature_key(),
				list.getList().get(1).getFeature_key(), list.getList().get(2).getFeature_key()));
		assertEquals("200..300", list.getList().get(1).getLocation());
	}
}
