/*
 * Builds a species-level set of gene clusters from one or more genomes by chaining external tools.
 * main fills the instance fields through setArguments, then for each input it can predict CDS with
 * Prodigal (runProdigal) and can cluster that genome alone with MMseqs linclust (runLinclust).
 * concatClustering joins the per-genome FASTA files and clusters the union once more into the
 * output directory. A single input skips concatenation and is clustered straight into the output
 * directory. setArguments must run before any run method, since every tool path and setting is
 * read from fields.
 */
package leb.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.database.genome.entity.FeatureInternalEntity;
import leb.process.ProcCDSPredictionByProdigal;
import leb.process.ProcClusteringByLinclust;
import leb.util.cli.Arguments;

import org.apache.commons.io.FilenameUtils;

public class PanBuilderSpecies {
	//PanBuilderSpecies -i [input_file_path] -o [output_dir] -p [parameter_file] -t [tmp_dir] -q -h

	private String inputFilePath = null;
	private String parameterFilePath = null;
	private String outputDir = null;
	private String tmpDir = null;
	private boolean quiet = false;

	/**
	 * Filled by setInputFileList with either the single FASTA path or the paths listed in the
	 * input file; main branches on its size.
	 */
	private List<String> inputFileList = null;

	/**
	 * Tool paths and clustering settings start at these defaults; a parameter file and then
	 * command-line flags may replace them.
	 */
	private String prodigalPath = "/jc/bin/64bit/prodigal";
	/**
	 * Set by --contig: inputs go through Prodigal first. When false, each input is passed to
	 * clustering or concatenation as it is.
	 */
	private boolean isContig = false;

	/**
	 * Set by --cluster-each-cds: each genome is first reduced to its linclust representatives, so
	 * the final clustering gets those instead of every sequence.
	 */
	private boolean clusterEachCds = false;

	private String mmseqsPath = "/jc/bin/mmseqs";
	private double minIdentity = 0.9;
	private double minCoverage = 0.9;
	private int kMerPerSeq = 200;
	private int threads = 1;


	public static void main(String[] args) throws IOException, InterruptedException{
		PanBuilderSpecies sPanMaker = new PanBuilderSpecies();
		sPanMaker.setArguments(args);

		// Any count other than one takes this branch, including an empty list, in which case an
		// empty concat.fasta is still written and clustered.
		if(sPanMaker.inputFileList.size() != 1){
			List<String> linclustRepSeqFileList = new ArrayList<>();

			for(String inputFile: sPanMaker.inputFileList){
				if(sPanMaker.isContig){
					String outputFileProdigal = sPanMaker.runProdigal(inputFile, sPanMaker.outputDir+File.separator+"prodigal");

					if(sPanMaker.clusterEachCds){
						String[] outputFileLinclust = sPanMaker.runLinclust(outputFileProdigal, sPanMaker.outputDir+File.separator+"linclust");
						// Index 1 of runLinclust's result is the representative-sequence FASTA;
						// the cluster table at index 0 is not carried forward.
						linclustRepSeqFileList.add(outputFileLinclust[1]);
					}else{
						linclustRepSeqFileList.add(outputFileProdigal);
					}
				}else{
					if(sPanMaker.clusterEachCds){
						String[] outputFileLinclust = sPanMaker.runLinclust(inputFile, sPanMaker.outputDir+File.separator+"linclust");
						linclustRepSeqFileList.add(outputFileLinclust[1]);
					}else{
						linclustRepSeqFileList.add(inputFile);
					}
				}	
			}

			//Concatenate the representative sequence files and cluster them with linclust
			sPanMaker.concatClustering(linclustRepSeqFileList, sPanMaker.outputDir+File.separator+"concat");

		}else{
			String inputFile = sPanMaker.inputFileList.get(0);

			if(sPanMaker.isContig){
				String outputFileProdigal = sPanMaker.runProdigal(inputFile, sPanMaker.outputDir+File.separator+"prodigal");
				// With one genome the per-genome clustering is the final result, so it writes into
				// the output directory itself rather than a linclust subdirectory.
				sPanMaker.runLinclust(outputFileProdigal, sPanMaker.outputDir);
			}else{
				sPanMaker.runLinclust(inputFile, sPanMaker.outputDir);
			}	
		}
	}

	/**
	 * Order matters: directories are created, then setParameter applies the parameter file, and
	 * only then are the command-line values read, so a flag wins over the file. For example,
	 * --threads 4 in the file and --threads 8 on the command line leave threads at 8. A
	 * non-numeric value for a numeric option raises NumberFormatException.
	 */
	private void setArguments(String[] args) throws IOException{
		Arguments arg = new Arguments(args);

		if(arg.get("-h") != null){
			printHelp();
			System.exit(0);
		}

		if((this.inputFilePath = arg.get("-i")) == null){
			System.err.println("ERROR: Need input file path.");
			System.exit(0);
		}

		if((this.outputDir = arg.get("-o")) == null){
			System.err.println("ERROR: Need output directory.");
			System.exit(0);
		}

		if((this.tmpDir = arg.get("-t")) == null){
			System.err.println("ERROR: Need tmp directory.");
			System.exit(0);
		}

		if(arg.get("-q") != null){
			this.quiet = true;
		}

		if(arg.get("--contig") != null){
			this.isContig = true;
		}

		if(arg.get("--cluster-each-cds") != null){
			this.clusterEachCds = true;
		}

		setInputFileList();

		//Make output directory
		File dir = new File(this.outputDir);
		if(!dir.exists()){
			dir.mkdirs();
		}
		dir = new File(this.tmpDir);
		if(!dir.exists()){
			dir.mkdirs();
		}

		this.parameterFilePath = arg.get("-p");

		setParameter();

		if(arg.get("--prodigalPath") != null){
			this.prodigalPath = arg.get("--prodigalPath");
		}
		if(arg.get("--mmseqsPath") != null){
			this.mmseqsPath = arg.get("--mmseqsPath");
		}
		if(arg.get("--min-seq-id") != null){
			this.minIdentity = Double.parseDouble(arg.get("--min-seq-id"));
		}
		if(arg.get("--min-coverage") != null){
			this.minCoverage = Double.parseDouble(arg.get("--min-coverage"));
		}
		if(arg.get("--kmer-per-seq") != null){
			this.kMerPerSeq = Integer.parseInt(arg.get("--kmer-per-seq"));
		}
		if(arg.get("--threads") != null){
			this.threads = Integer.parseInt(arg.get("--threads"));
		}
	}

	/**
	 * Runs Prodigal in non-meta mode on one genome and writes each predicted CDS as DNA to
	 * <outDir>/<base>_cds.fasta, returning that path. Headers take the form >base_featureName:
	 * genomeA.fna with feature x gives >genomeA_x. Genomes with different base names therefore
	 * keep distinct identifiers after concatenation.
	 */
	private String runProdigal(String inputFile, String outDir) throws IOException, InterruptedException{
		//Make output directory
		File dir = new File(outDir);
		if(!dir.exists()){
			dir.mkdirs();
		}

		ProcCDSPredictionByProdigal procProdigal = new ProcCDSPredictionByProdigal();
		procProdigal.setProdigalPath(this.prodigalPath);
		procProdigal.setMeta(false);
		// The scratch directory is named after the input's base name, which keeps the
		// intermediates of differently named inputs apart.
		procProdigal.setOutDir(this.tmpDir+File.separator+"prodigal_"+FilenameUtils.getBaseName(inputFile));

		String outputFile = outDir+File.separator+FilenameUtils.getBaseName(inputFile)+"_cds.fasta";
		List<FeatureInternalEntity> cdsList = procProdigal.execute(inputFile, !this.quiet);

		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputFile)));
		for(FeatureInternalEntity cds: cdsList){
			bw.write(String.format(">%s_%s\n%s\n", FilenameUtils.getBaseName(inputFile), cds.getFeature_name(), cds.getSeq_dna()));
		}
		bw.close();

		return outputFile;
	}

	/**
	 * Clusters one FASTA with linclust using the current identity, coverage, k-mer and thread
	 * fields. Output names come from the input's base name: a_cds.fasta gives a_cds_clu.txt and
	 * a_cds_clu_rep.fasta in outDir. The returned array holds those two paths in that order.
	 */
	private String[] runLinclust(String inputFile, String outDir) throws IOException, InterruptedException{
		//Make output directory
		File dir = new File(outDir);
		if(!dir.exists()){
			dir.mkdirs();
		}

		ProcClusteringByLinclust procLinclust = new ProcClusteringByLinclust();
		procLinclust.setMmseqsPath(this.mmseqsPath);
		procLinclust.setOutDir(this.tmpDir+File.separator+"linclust_"+FilenameUtils.getBaseName(inputFile));

		String outputCluFile = outDir+File.separator+FilenameUtils.getBaseName(inputFile)+"_clu.txt";
		String outputRepSeqFile = outDir+File.separator+FilenameUtils.getBaseName(inputFile)+"_clu_rep.fasta";

		procLinclust.execute(inputFile, outputCluFile, outputRepSeqFile, this.minIdentity, this.minCoverage, this.kMerPerSeq, this.threads, !this.quiet);

		return new String[]{outputCluFile, outputRepSeqFile};
	}

	/**
	 * Concatenates the files in list order into <outDir>/concat.fasta, then clusters it into
	 * outputDir, so the final files there are concat_clu.txt and concat_clu_rep.fasta.
	 */
	private String[] concatClustering(List<String> linclustRepSeqFileList, String outDir) throws IOException, InterruptedException{
		//Make output directory
		File dir = new File(outDir);
		if(!dir.exists()){
			dir.mkdirs();
		}

		//concat fasta
		BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outDir+File.separator+"concat.fasta")));
		for(String linclustRepSeqFile: linclustRepSeqFileList){
			BufferedReader br = new BufferedReader(new FileReader(new File(linclustRepSeqFile)));

			String line = null;
			while((line = br.readLine()) != null){
				bw.write(line);
				// A line break is written after every line read, so a file whose last line has
				// none still ends before the next file's first header.
				bw.newLine();
			}
			br.close();
		}
		// The writer must be closed before runLinclust reads concat.fasta, or buffered lines could
		// be missing from the clustering input.
		bw.close();

		return runLinclust(outDir+File.separator+"concat.fasta", this.outputDir);
	}

	/**
	 * Defaults in this text are literals and must be kept in step with the field initialisers by
	 * hand.
	 */
	private static void printHelp(){
		System.out.println("Mandatory Options");
		System.out.println(" Argument\tDescription");
		System.out.println(String.format(" %s\t\t%s", "-i", "Input file path"));
		System.out.println(String.format(" %s\t\t%s", "-o", "Output directory"));
		System.out.println(String.format(" %s\t\t%s", "-t", "Tmp directory"));
		System.out.println("");

		System.out.println("Additional Options");
		System.out.println(" Argument\tDescription");
		System.out.println(String.format(" %s\t\t%s", "-p", "Parameter file path (Tab-separated format)"));
		System.out.println(String.format(" %s\t\t%s", "-q", "Quiet mode"));
		System.out.println(String.format(" %s\t\t%s", "-h", "Print this"));
		System.out.println(String.format(" %s\t%s", "--contig", "If contig"));
		System.out.println("");

		System.out.println("Parameters");
		System.out.println(" Argument\t\tDefault\t\t\tDescription");
		System.out.println(String.format(" %s\t\t%s\t%s", "--prodigalPath", "/jc/bin/64bit/prodigal", "Prodigal path"));
		System.out.println(String.format(" %s\t\t%s\t\t%s", "--mmseqsPath", "/jc/bin/mmseqs", "MMseqs path"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "--min-seq-id", "0.9", "Min. sequence identity"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "--min-coverage", "0.9", "Min. coverage"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "--kmer-per-seq", "200", "# of k-mer per sequence"));
		System.out.println(String.format(" %s\t\t%s\t\t\t%s", "--threads", "1", "# of threads"));
		System.out.println("");
	}

	private void setInputFileList() throws IOException{
		this.inputFileList = new ArrayList<String>();

		// A path ending in .fasta or .fna is one genome. Any other path is read as a list with one
		// input path per line, blank lines skipped.
		if(this.inputFilePath.endsWith(".fasta") || this.inputFilePath.endsWith(".fna")){
			this.inputFileList.add(this.inputFilePath);
		}else{
			BufferedReader br = new BufferedReader(new FileReader(new File(this.inputFilePath)));
			String line = null;
			while((line = br.readLine()) != null){
				if(line.trim().isEmpty()){
					continue;
				}
				// Only the blank test trims; a kept line is added with any surrounding whitespace
				// unchanged.
				this.inputFileList.add(line);
			}
			br.close();
		}
	}

	/**
	 * Each line is split on tabs. Keys equal to an option name set the same field as the matching
	 * flag, and other keys are ignored. A matching key with no tab-separated value raises
	 * ArrayIndexOutOfBoundsException.
	 */
	private void setParameter() throws IOException{
		if(this.parameterFilePath != null){
			BufferedReader br = new BufferedReader(new FileReader(new File(this.parameterFilePath)));

			String line = null;
			while((line = br.readLine()) != null){
				String[] info = line.split("\t");

				switch(info[0]){
				case "--prodigalPath":
					this.prodigalPath = info[1];
					break;
				case "--mmseqsPath":
					this.mmseqsPath = info[1];
					break;
				case "--min-seq-id":
					this.minIdentity = Double.parseDouble(info[1]);
					break;
				case "--min-coverage":
					this.minCoverage = Double.parseDouble(info[1]);
					break;
				case "--kmer-per-seq":
					this.kMerPerSeq = Integer.parseInt(info[1]);
					break;
				case "--threads":
					this.threads = Integer.parseInt(info[1]);
					break;
				}
			}
			br.close();
		}else{
			System.out.println("INFO: Set parameters based on the command line.");
		}
		return;
	}
}
