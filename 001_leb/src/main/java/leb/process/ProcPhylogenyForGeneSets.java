/*
 * Reads each .ucg file as JSON into a gene set and collects the names of genes that have a hit in
 * at least one genome. Genes are then handled one at a time: the first hit's DNA of each genome is
 * written out, mafft aligns it, and each genome's aligned row, or a run of gaps, is appended to
 * that genome's builder. The builders in concat share their index with labels and sets, so the
 * three lists must stay in the same order. Once every gene is appended, the joined alignment is
 * written and passed to the chosen tree program.
 */
package leb.process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import leb.domain.DetectedGeneDomain;
import leb.domain.DnaSeqDomain;
import leb.domain.DnaSeqDomainList;
import leb.domain.GeneSetByGenomeDomain;
import leb.process.enumclass.PhylogenyTool;
import leb.util.common.FileUtils;
import leb.util.exec.SimpleExecTemplate;
import leb.wrapper.FastTreeMPWrapper;
import leb.wrapper.RaxMlWrapper;

import org.apache.commons.io.FilenameUtils;

/**
 * Builds a tree from the gene-set (.ucg) files of a directory: the DNA of the first hit of each
 * gene is aligned gene by gene with mafft, the alignments are joined into one (gaps for a genome
 * that lacks a gene), and RAxML (GTRCAT) or FastTree (GTR, gamma) makes the tree. The leaves are
 * the .ucg file names without extension (project uids). Writes concatenated_alignment.fasta and
 * concatenated_tree.nwk in the output directory.
 */
public class ProcPhylogenyForGeneSets {

	private String ucgDir;
	private String outDir;
	private String mafftPath;
	private String raxmlPath;
	private String fasttreePath;

	public ProcPhylogenyForGeneSets(String ucgDir, String outDir, String mafftPath, String raxmlPath, String fasttreePath) {
		this.ucgDir = ucgDir;
		this.outDir = outDir;
		this.mafftPath = mafftPath;
		this.raxmlPath = raxmlPath;
		this.fasttreePath = fasttreePath;
	}

	public void jsonsToTree(int nThreads, PhylogenyTool tool) throws IOException {
		File alignDir = new File(outDir, "align");
		alignDir.mkdirs();

		// genome label -> gene set
		File[] ucgFiles = new File(ucgDir).listFiles((dir, name) -> name.endsWith(".ucg"));
		// Sorting by file name fixes the genome order, so the alignment rows come out the same on
		// every run. ucgDir must be an existing directory, because listFiles returns null when it
		// is not.
		Arrays.sort(ucgFiles);
		List<String> labels = new ArrayList<String>();
		List<GeneSetByGenomeDomain> sets = new ArrayList<GeneSetByGenomeDomain>();
		// The TreeSet gives the genes in sorted order, which is the order of the blocks in the
		// concatenated alignment.
		TreeSet<String> genes = new TreeSet<String>();
		for (File f : ucgFiles) {
			GeneSetByGenomeDomain set = GeneSetByGenomeDomain.jsonToDomain(FileUtils.readTextFile2StringWithCR(f.getAbsolutePath()));
			labels.add(FilenameUtils.getBaseName(f.getName()));
			sets.add(set);
			for (String gene : set.getDataMap().keySet()) {
				// A gene whose hit list is empty in every genome never enters the set and adds no
				// block.
				if (!set.getDataMap().get(gene).isEmpty()) genes.add(gene);
			}
		}

		StringBuilder[] concat = new StringBuilder[labels.size()];
		for (int i = 0; i < concat.length; i++) concat[i] = new StringBuilder();

		for (String gene : genes) {
			File geneFile = new File(alignDir, gene + ".fasta");
			FileWriter fw = new FileWriter(geneFile);
			for (int i = 0; i < sets.size(); i++) {
				ArrayList<DetectedGeneDomain> hits = sets.get(i).getDataMap().get(gene);
				// Only the first hit is used. A genome with no hit, or with no DNA, is left out of
				// the gene file and gets gaps later.
				if (hits != null && !hits.isEmpty() && hits.get(0).getDna() != null) {
					fw.write(">" + labels.get(i) + "\n" + hits.get(0).getDna() + "\n");
				}
			}
			fw.close();

			String alignedFile = new File(alignDir, gene + ".aligned.fasta").getAbsolutePath();
			SimpleExecTemplate mafft = new SimpleExecTemplate(mafftPath);
			mafft.addArgument("--quiet");
			mafft.addArgument("--thread", nThreads);
			mafft.addArgument(geneFile.getAbsolutePath());
			mafft.execStdOut(alignedFile);

			HashMap<String, String> aligned = new HashMap<String, String>();
			int length = 0;
			DnaSeqDomainList alignedList = new DnaSeqDomainList();
			alignedList.importFile(alignedFile);
			for (DnaSeqDomain seq : alignedList.getList()) {
				aligned.put(seq.getTitle(), seq.getSequence());
				// The block length comes from the last aligned sequence, which relies on mafft
				// giving every row the same length. With no sequences the length stays 0 and the
				// block adds nothing.
				length = seq.getSequence().length();
			}
			char[] gaps = new char[length];
			Arrays.fill(gaps, '-');
			for (int i = 0; i < labels.size(); i++) {
				String seq = aligned.get(labels.get(i));
				// Rows are matched by title, so a genome is found only if mafft keeps the label as
				// written. Example: with three genomes and a gene aligned to 120 columns for two
				// of them, the third gets 120 '-'.
				concat[i].append(seq != null ? seq : new String(gaps));
			}
		}

		File alignment = new File(outDir, "concatenated_alignment.fasta");
		FileWriter fw = new FileWriter(alignment);
		for (int i = 0; i < labels.size(); i++) {
			fw.write(">" + labels.get(i) + "\n" + concat[i] + "\n");
		}
		fw.close();

		String newick;
		if (tool == PhylogenyTool.raxml) {
			RaxMlWrapper raxml = new RaxMlWrapper();
			raxml.setProgramPath(raxmlPath);
			raxml.setWorkingDir(new File(outDir).getAbsoluteFile());
			raxml.setThreads(nThreads);
			// A fixed seed makes repeated runs start from the same random state.
			raxml.setSeed(12345);
			raxml.setInputFile(alignment.getAbsolutePath());
			raxml.setDefaultForDna();
			raxml.cleanUpOutputFiles();
			if (!raxml.execute()) {
				throw new IOException("RAxML failed on " + alignment.getAbsolutePath());
			}
			// The best tree is read from outDir, which is the working directory set above; trim
			// drops the line endings added while reading.
			newick = FileUtils.readTextFile2StringWithCR(new File(outDir, raxml.getBestMLTreeFileName()).getAbsolutePath()).trim();
		} else {
			FastTreeMPWrapper fasttree = new FastTreeMPWrapper();
			fasttree.setProgramPath(fasttreePath);
			fasttree.addArgument("-quiet");
			fasttree.setGTR_model();
			fasttree.setGamma();
			fasttree.setNucleotideInputFastaFile(alignment.getAbsolutePath());
			fasttree.execute();
			newick = fasttree.getNewick();
		}
		fw = new FileWriter(new File(outDir, "concatenated_tree.nwk"));
		fw.write(newick + "\n");
		fw.close();
		System.out.println("Tree of " + labels.size() + " genomes and " + genes.size() + " genes written to "
				+ new File(outDir, "concatenated_tree.nwk").getAbsolutePath());
	}
}
