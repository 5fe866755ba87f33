/*
 * Builds a taxonomy tree from two EzTaxon-style FASTA headers for strains under one family, and
 * checks the leaves, the per-strain hierarchies and a round trip through the formatted text form.
 * It also adds a header that carries an extra rank. setChildren is called between the import and
 * the leaf lookup, which walks the linked children.
 */
package leb.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class TaxTreeDomainTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Slots are separated by ';', and the empty ones are skipped ranks: domain, two blanks,
	 * phylum, blank, class, blank, order, blank, family, blank. The genus therefore comes right
	 * after the trailing ";;".
	 */
	static final String ENTERO = "Bacteria;;;Proteobacteria;;Gammaproteobacteria;;Enterobacterales;;Enterobacteriaceae;;";

	@Test
	public void treeOfTaxonomyTitlesWithHierarchiesAndItsTextForm() throws Exception {
		File fasta = tmp.newFile("ez.fasta");
		// Each header is the strain name, five '|' fields, and then the taxonomy string.
		Files.write(fasta.toPath(), (">K-12|1|2|3|4|5|" + ENTERO + "Escherichia;Escherichia coli\nACGT\n"
				+ ">LT2|1|2|3|4|5|" + ENTERO + "Salmonella;Salmonella enterica;Salmonella enterica subsp. enterica\nACGT\n")
				.getBytes(StandardCharsets.UTF_8));
		TaxTreeDomain tree = new TaxTreeDomain();
		tree.importFromEzTaxonFASTA(fasta.getAbsolutePath());
		tree.setChildren();

		ArrayList<String> leaves = new ArrayList<String>();
		for (int i : tree.getAllChildrenForTerminalNode(tree.getNameHash("Enterobacteriaceae"))) {
			leaves.add(tree.getTaxNodeList().get(i).getName());
		}
		// The leaves come back in import order, K-12 before LT2.
		assertEquals("[K-12, LT2]", leaves.toString());
		TaxHierarchyDomain lt2 = tree.getTaxHierarchyDomain("LT2");
		assertEquals("Salmonella enterica subsp. enterica", lt2.getSpeciesOrSubspecies());
		// The full version ends with the strain name after the subspecies.
		assertEquals(ENTERO + "Salmonella;Salmonella enterica;Salmonella enterica subsp. enterica;LT2", lt2.getTaxStringFullVersion());
		TaxHierarchyDomain genusOnly = new TaxHierarchyDomain();
		// Trailing empty species and subspecies slots are accepted and still yield the genus.
		assertTrue(genusOnly.setWithTaxString(ENTERO + "Escherichia;;;"));
		assertEquals("Escherichia", genusOnly.getGenus());

		TaxTreeDomain back = new TaxTreeDomain();
		back.importFromFormatedString(tree.exportAsFormatedString());
		// Equal plain exports of the original and the re-imported tree show that the formatted
		// form loses nothing.
		assertEquals(tree.exportAsString(), back.exportAsString());

		// a kingdom sits between domain and phylum
		tree.addTaxLine("X1|1|2|3|4|5|Bacteria;Eubacteria;;Firmicutes;;Bacilli;;Lactobacillales;;Lactobacillaceae;;Lactobacillus;Lactobacillus casei");
		// X1's second slot holds Eubacteria where ENTERO leaves it blank, which is why it is read
		// as the kingdom; addTaxLine takes a header without the leading '>'.
		TaxHierarchyDomain x1 = tree.getTaxHierarchyDomain("X1");
		assertEquals("Eubacteria", x1.getKingdom());
		assertEquals("Firmicutes", x1.getPhylum());
	}
}
