/*
 * Runs Prodigal on a genome FASTA, reads back the protein and gene FASTA files it writes under
 * outDir, and turns each gene into a CDS feature by parsing location, strand and contig from
 * Prodigal's header. The path, mode and outDir setters must be called before execute. The three
 * output files share one prefix and are deleted after parsing.
 */
package leb.process;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import leb.database.genome.entity.FeatureInternalEntity;
import leb.domain.DnaSeqDomain;
import leb.domain.DnaSeqDomainList;
import leb.wrapper.ProdigalWrapper;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

/**
 * Predicts the CDS of a genome FASTA with Prodigal (single-genome or metagenome mode) and returns
 * them as CDS features: name (Prodigal's ID such as "contig_3"), contig index and name, location,
 * DNA and translation. Prodigal's files go to outDir and are removed afterwards.
 */
public class ProcCDSPredictionByProdigal {

	private String prodigalPath = "prodigal";
	private boolean meta = false;
	private String outDir = "/tmp";

	public List<FeatureInternalEntity> execute(String inputFile, boolean verbose) throws IOException {
		File dir = new File(outDir);
		dir.mkdirs();
		// Example: input /data/g1.fna with outDir /tmp gives /tmp/g1.faa, /tmp/g1.ffn and
		// /tmp/g1.gbk.
		String prefix = outDir + File.separator + FilenameUtils.getBaseName(inputFile);

		ProdigalWrapper prodigal = new ProdigalWrapper(prodigalPath);
		prodigal.setPrintCommand(verbose);
		prodigal.addArgument("-i", inputFile);
		prodigal.addArgument("-a", prefix + ".faa");
		prodigal.addArgument("-d", prefix + ".ffn");
		prodigal.addArgument("-o", prefix + ".gbk");
		prodigal.addArgument("-p", meta ? "meta" : "single");
		if (!verbose) {
			prodigal.addArgument("-q");
		}
		prodigal.exec();
		// A non-zero exit ends the run with the program's output in the message; no exit check is
		// made when getProcess returns null.
		if (prodigal.getProcess() != null && prodigal.getProcess().exitValue() != 0) {
			throw new IOException("Prodigal failed on " + inputFile + ": " + prodigal.getOut());
		}

		DnaSeqDomainList proteins = new DnaSeqDomainList();
		proteins.importFile(prefix + ".faa");
		Hashtable<String, String> proteinMap = proteins.getHashSequence();
		DnaSeqDomainList genes = new DnaSeqDomainList();
		genes.importFile(prefix + ".ffn");

		List<FeatureInternalEntity> cdsList = new ArrayList<FeatureInternalEntity>();
		int index = 1;
		for (DnaSeqDomain gene : genes.getList()) {
			// "<contig>_<n> # begin # end # strand # ID=<contig ordinal>_<n>;partial=..."
			String[] s = gene.getTitle().split(" # ");
			FeatureInternalEntity cds = new FeatureInternalEntity();
			cds.setFeature_key("CDS");
			// Indexes count from 1 in the order of the .ffn file.
			cds.setFeature_index(index++);
			cds.setFeature_name(s[0]);
			// The contig name is the gene name without its last _n suffix: "NODE_1_3" gives
			// "NODE_1".
			cds.setContig_acc(s[0].substring(0, s[0].lastIndexOf('_')));
			// The contig ordinal is the ID text between "ID=" and the first underscore:
			// "ID=2_7;partial=00" gives 2.
			cds.setContig_index(Integer.parseInt(s[4].substring(3, s[4].indexOf('_'))));
			cds.setBegin(Integer.parseInt(s[1]));
			cds.setEnd(Integer.parseInt(s[2]));
			// Strand "-1" marks the reverse strand, which is written as complement(begin..end).
			cds.setIscomp(s[3].equals("-1"));
			cds.setLocation(cds.isIscomp() ? "complement(" + s[1] + ".." + s[2] + ")" : s[1] + ".." + s[2]);
			cds.setSeq_dna(gene.getSequence());
			cds.setLength(gene.getSequence().length());
			// The protein is found by the same full header the gene has in the .ffn file.
			String protein = proteinMap.get(gene.getTitle());
			// A trailing * stop symbol is removed from the translation.
			cds.setTranslation(protein.endsWith("*") ? protein.substring(0, protein.length() - 1) : protein);
			cdsList.add(cds);
		}

		FileUtils.deleteQuietly(new File(prefix + ".faa"));
		FileUtils.deleteQuietly(new File(prefix + ".ffn"));
		FileUtils.deleteQuietly(new File(prefix + ".gbk"));
		return cdsList;
	}

	public void setProdigalPath(String prodigalPath) {
		this.prodigalPath = prodigalPath;
	}

	public void setMeta(boolean meta) {
		this.meta = meta;
	}

	public void setOutDir(String outDir) {
		this.outDir = outDir;
	}
}
