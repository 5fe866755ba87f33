/*
 * Tests the annotation steps of UpdateGeneAnnoInDb one by one on project 12010: writing its
 * proteins and contigs as FASTA, searching them with hmmsearch, BLAST+ and USEARCH, and storing a
 * ubcg_seq entity in the genome_misc database. An anonymous subclass points the tool inputs at
 * files built in the temporary folder. Proteins and DNA come from seeded random sequences, so the
 * expected identities hold on every run.
 */
package leb.program;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome_misc.dao.GenomeMiscDAO;
import leb.database.genome_misc.entity.UbcgSeqEntity;
import leb.domain.Blast6FormatHitDomain;
import leb.process.ProcAssemblyBySPAdesTest;
import leb.process.ProcFindUcgByGenomeTest;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateGeneAnnoInDbTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A CDS with a translation but no coordinates, enough for the protein FASTA.
	 */
	static FeatureInternalEntity cds(int index, String translation) {
		FeatureInternalEntity f = new FeatureInternalEntity();
		f.setProject_uid(12010);
		f.setFeature_index(index);
		f.setFeature_key("CDS");
		f.setContig_index(1);
		f.setTranslation(translation);
		return f;
	}

	/**
	 * Replaces one character; at must be inside s.
	 */
	static String mutate(String s, int at, char c) {
		return s.substring(0, at) + c + s.substring(at + 1);
	}

	@Test
	public void cdsOfAProjectAnnotatedByHmmsearchBlastAndUsearch() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		// Earlier rows for uids 12010 to 12019 are removed, features and contigs before the
		// project.
		for (String table : new String[] { "feature_internal", "contig", "project" }) {
			dao.deleteBySQL(table, "project_uid between 12010 and 12019");
		}
		GenomeMiscDAO misc = GenomeMiscDAO.getInstance();
		misc.delete("ubcg_seq", 12010);
		dao.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, taxon_name, taxonomy) VALUES (12010, 'GCA_12010', "
				+ "'NORMAL', 'I12Genus annotatus', 'I12Domain;;;I12Phylum;;I12Class;;I12Order;;I12Family;;I12Genus;I12Genus annotatus')");
		// Fixed seed, so a, b and the contig are the same on every run.
		Random random = new Random(12010);
		String a = ProcFindUcgByGenomeTest.protein(random), b = ProcFindUcgByGenomeTest.protein(random);
		String gene = ProcAssemblyBySPAdesTest.dna(random, 600);
		ContigEntity contig = new ContigEntity();
		contig.setProject_uid(12010);
		contig.setContig_index(1);
		contig.setDecompSeq(gene);
		// The contig is what writeGenomeFile writes.
		dao.saveByEntities(Arrays.asList(cds(1, a), cds(2, b), contig));

		// an HMM of protein a, a BLAST database with a relative of a and an unrelated protein,
		// and a USEARCH database with a relative of b, 97% identical
		File hmm = tmp.newFile("a.hmm");
		ProcFindUcgByGenomeTest.hmmProfile(hmm, "famA", a);
		final File ref = tmp.newFile("ref.faa");
		// refA differs from a at one residue, refC is unrelated; the expected 99.6 fits 249
		// matches over 250 residues.
		Files.write(ref.toPath(), (">refA desc\n" + mutate(a, 100, 'W') + "\n>refC\n" + ProcFindUcgByGenomeTest.protein(random) + "\n")
				.getBytes(StandardCharsets.UTF_8));
		final File udb = tmp.newFile("genes.udb");
		String relativeOfB = b;
		// Eight substitutions at 20, 50, ..., 230; switching a W to C keeps each one a real
		// change, and 242/250 gives the 96.8 expected.
		for (int at = 20; at < 250; at += 30) {
			relativeOfB = mutate(relativeOfB, at, relativeOfB.charAt(at) == 'W' ? 'C' : 'W');
		}
		Files.write(udb.toPath(), (">famB\n" + relativeOfB + "\n").getBytes(StandardCharsets.UTF_8));
		final String hmmPath = hmm.getAbsolutePath(), tmpPath = tmp.getRoot().getAbsolutePath();
		// The instance initializer sets the inputs when the object is built, before any step reads
		// them.
		UpdateGeneAnnoInDb anno = new UpdateGeneAnnoInDb() {
			{
				hmmFileName = hmmPath;
				blastDbFileName = ref.getAbsolutePath();
				udbFileName = udb.getAbsolutePath();
				tmpDir = tmpPath;
			}
		};
		File faa = new File(tmp.getRoot(), "12010.faa");
		// Headers are the feature indexes, which later come back as hit names.
		anno.writeFaaFile(12010, faa.getAbsolutePath());
		assertEquals(Arrays.asList(">1", a, ">2", b), Files.readAllLines(faa.toPath()));

		List<Blast6FormatHitDomain> hmmHits = anno.executeHmm(faa.getAbsolutePath());
		assertEquals(1, hmmHits.size());
		assertEquals("1", hmmHits.get(0).getTarget());
		assertEquals("famA", hmmHits.get(0).getQuery());
		// The accession is the profile name prefixed with UCG_.
		assertEquals("UCG_famA", hmmHits.get(0).getPfamAccession());
		assertTrue(hmmHits.get(0).getEvalue() < 1e-50);

		// Reference data is loaded before the BLAST search that uses it.
		anno.readDbFile();
		anno.setEvalue(1e-10);
		anno.setAlignment_cutoff(0.9);
		// With e-value 1e-10 and alignment cutoff 0.9, refC gives no hit and only refA is kept.
		List<Blast6FormatHitDomain> blastHits = anno.executeBlastPlus(faa.getAbsolutePath(), "blastp");
		assertEquals(1, blastHits.size());
		assertEquals("refA", blastHits.get(0).getTarget());
		assertEquals(99.6, blastHits.get(0).getIdentity(), 0.1);

		File fna = new File(tmp.getRoot(), "12010.fna");
		// The header is the contig index.
		anno.writeGenomeFile(12010, fna.getAbsolutePath());
		assertEquals(Arrays.asList(">1", gene), Files.readAllLines(fna.toPath()));
		anno.setIdentity(0.9);
		// Identity 0.9 keeps b's 96.8% match to famB; a has no match in the USEARCH database.
		List<Blast6FormatHitDomain> usearchHits = anno.executeUSearch(faa.getAbsolutePath());
		assertEquals(1, usearchHits.size());
		assertEquals("2", usearchHits.get(0).getQuery());
		assertEquals("famB", usearchHits.get(0).getTarget());
		assertEquals(96.8, usearchHits.get(0).getIdentity(), 0.1);

		// Only the uid is set; the read-back checks that the entity reached genome_misc.
		UbcgSeqEntity stored = new UbcgSeqEntity();
		stored.setProject_uid(12010);
		anno.UpdateAnnoEntitiesToGenomeMisc(Arrays.asList(stored));
		assertEquals(Integer.valueOf(12010), misc.getUbcgSeqEntityByProject(12010).getProject_uid());
	}
}
