/*
 * Exports a genome project's CDS translations or contig sequences from the genome database to
 * FASTA, runs hmmsearch, BLAST+ or USEARCH on such a file, and saves result entities through the
 * genome_misc DAO. Each execute method reads the threshold and option fields at call time, so
 * setters must be called before the search they should affect. The fields blastDbFileName,
 * hmmFileName and udbFileName are read here but assigned nowhere in this class. executeBlastPlus
 * looks up every hit's target length in dbSeqMap, so readDbFile must first be run on the same
 * BLAST database FASTA.
 */
package leb.program;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome_misc.dao.GenomeMiscDAO;
import leb.domain.Blast6FormatHitDomain;
import leb.process.ProcFuncAnnoByBlastPlus;
import leb.process.ProcFuncAnnoByHmmSearch;
import leb.process.ProcFuncAnnoByUSearch;

public class UpdateGeneAnnoInDb {
	protected String tmpDir = "/tmp";
	protected int threads = 1;
	/**
	 * With these defaults (zeros), the identity, bit-score and alignment-length filters in
	 * executeBlastPlus only drop hits that carry negative values.
	 */
	protected double evalue = 10.0;
	protected double score = 0.0;
	protected double identity = 0.0;
	/**
	 * Fraction of the target sequence length that a BLAST alignment must cover; for example 0.5
	 * against a 300-residue target requires an alignment length of at least 150.
	 */
	protected double alignment_cutoff = 0.0;
	
	
	/**
	 * This field and the MSA, PSSM, stat and iteration fields below are passed on only when
	 * executeBlastPlus runs with blastType "psiblast".
	 */
	protected double inclusionEvalue = 0.0;
	protected String msaFileName = null;
	protected String inPssmFileName = null;
	protected String outPssmFileName = null;
	protected int stat = 2;
	protected int iteration = 1;
	
	protected String hmmFileName = null;
	
	protected String blastDbFileName = null;
	protected String udbFileName = null;
	
	/* search settings */

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}
	
	public double getEvalue() {
		return evalue;
	}


	public void setEvalue(double evalue) {
		this.evalue = evalue;
	}


	public double getScore() {
		return score;
	}


	public void setScore(double score) {
		this.score = score;
	}
	
	public double getIdentity() {
		return identity;
	}


	public void setIdentity(double identity) {
		this.identity = identity;
	}

	public double getAlignment_cutoff() {
		return alignment_cutoff;
	}

	public void setAlignment_cutoff(double alignment_cutoff) {
		this.alignment_cutoff = alignment_cutoff;
	}

	public double getInclusionEvalue() {
		return inclusionEvalue;
	}


	public void setInclusionEvalue(double inclusionEvalue) {
		this.inclusionEvalue = inclusionEvalue;
	}


	public String getMsaFileName() {
		return msaFileName;
	}


	public void setMsaFileName(String msaFileName) {
		this.msaFileName = msaFileName;
	}


	public String getInPssmFileName() {
		return inPssmFileName;
	}


	public void setInPssmFileName(String inPssmFileName) {
		this.inPssmFileName = inPssmFileName;
	}


	public String getOutPssmFileName() {
		return outPssmFileName;
	}


	public void setOutPssmFileName(String outPssmFileName) {
		this.outPssmFileName = outPssmFileName;
	}


	public int getStat() {
		return stat;
	}


	public void setStat(int stat) {
		this.stat = stat;
	}


	public int getIteration() {
		return iteration;
	}


	public void setIteration(int iteration) {
		this.iteration = iteration;
	}
	
	
	/* for blast database */
	protected HashMap<String, String> dbSeqMap = new HashMap<String, String>();
	
	/**
	 * Fills dbSeqMap from the FASTA at blastDbFileName, keyed by header ID, with each sequence's
	 * lines joined. The map is never cleared, so repeated calls add to or overwrite earlier
	 * entries, and a repeated header ID restarts that sequence from empty.
	 */
	public void readDbFile() throws IOException{
		BufferedReader reader = new BufferedReader( new FileReader(new File(blastDbFileName)));
		String title = null;
		String line = null;
		while((line=reader.readLine())!= null){
			if(line.startsWith(">")){
				// The key is the header text up to the first space, so ">seqA some description" is
				// stored as "seqA"; this must match the target ID that BLAST reports.
				title = line.substring(1).split(" ")[0];
				dbSeqMap.put(title, "");
			}else{
				dbSeqMap.put(title, dbSeqMap.get(title)+line);
			}
		}
		reader.close();
	}
	
	
	
	/* ------------------------------------------------------------------------
	 * GenomeDAO  
	 */
	
	
	public void writeFaaFile(int project_uid, String fastaName) throws IOException {
		// Overwrites fastaName with one record per CDS feature of the project, each with the
		// feature index as header and the whole translation on a single line.
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance();
		ProjectEntity project = gDAO.getProjectEntityByProjectUid(project_uid);
		
		@SuppressWarnings("unused")
		String taxonomy = project.getTaxonomy();
		@SuppressWarnings("unused")
		String taxon_name = project.getTaxon_name();
		@SuppressWarnings("unused")
		String strain_name = project.getStrain_name();
		
		List<FeatureInternalEntity> featureList = gDAO.getCdsFeatureInternalEntitiesByProjectUid(project_uid);
		FeatureInternalEntity feature = null;
		
		BufferedWriter bw = new BufferedWriter( new FileWriter( new File( fastaName ) ) );
		for(int i=0;i<featureList.size();i++){
			feature = featureList.get(i);
			// Using the feature index as the header lets query IDs in the search results be mapped
			// back to features.
			bw.write(">"+feature.getFeature_index()+"\n"+feature.getTranslation()+"\n");
		}
		bw.close();
	}
	
	/**
	 * Same export as writeFaaFile but with contigs, writing each contig index and its decompressed
	 * sequence.
	 */
	public void writeGenomeFile(int project_uid, String fastaName) throws IOException {
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance();
		ProjectEntity project = gDAO.getProjectEntityByProjectUid(project_uid);
		
		@SuppressWarnings("unused")
		String taxonomy = project.getTaxonomy();
		@SuppressWarnings("unused")
		String taxon_name = project.getTaxon_name();
		@SuppressWarnings("unused")
		String strain_name = project.getStrain_name();
		
		List<ContigEntity> contigList = gDAO.getContigEntitiesByProjectUid(project_uid);
		ContigEntity contig = null;
		
		BufferedWriter bw = new BufferedWriter( new FileWriter( new File( fastaName ) ) );
		for(int i=0;i<contigList.size();i++){
			contig = contigList.get(i);
			bw.write(">"+contig.getContig_index()+"\n" +contig.getDecompSeq()+"\n");
		}
		bw.close();
	}

		
	/* ------------------------------------------------------------------------
	 * hmmsearch / Blast+ / USEARCH
	 */
	 public List<Blast6FormatHitDomain> executeHmm(String fastaFileName) throws IOException{
		// Searches fastaFileName against the profile file hmmFileName, reporting hits by the
		// sequence e-value in the evalue field.
		ProcFuncAnnoByHmmSearch hmm = new ProcFuncAnnoByHmmSearch();
		hmm.setSequence_evalue(evalue);
		hmm.setNoali(true);
		// A random number in the name, such as result_0.4821.tbl, keeps concurrent runs from
		// sharing one table file; it is deleted once execute has returned its hits.
		File f = new File(tmpDir+File.separator+"result_"+Math.random()+".tbl");
		hmm.setOutTblFileName(f.getAbsolutePath());
		
		List<Blast6FormatHitDomain> hitList = hmm.execute(fastaFileName, this.hmmFileName, this.threads);
		f.delete();
		return hitList;
	 }
	 
	 
	 /**
	  * Overload that filters by sequence and domain score cutoffs instead of by the evalue field.
	  */
	 public List<Blast6FormatHitDomain> executeHmm(String fastaFileName, double sequence_score_cutoff, double domain_score_cutoff) throws IOException{
		ProcFuncAnnoByHmmSearch hmm = new ProcFuncAnnoByHmmSearch();
		hmm.setSequence_score_cutoff(sequence_score_cutoff);
		hmm.setDomain_score_cutoff(domain_score_cutoff);
		hmm.setNoali(true);
		File f = new File(tmpDir+File.separator+"result_"+Math.random()+".tbl");
		hmm.setOutTblFileName(f.getAbsolutePath());
		
		List<Blast6FormatHitDomain> hitList = hmm.execute(fastaFileName, this.hmmFileName, this.threads);
		f.delete();
		return hitList;
	 }
	 
	public List<Blast6FormatHitDomain> executeBlastPlus(String fastaFileName, String blastType) throws IOException{
		 // At most one target sequence is requested per query, so each query yields hits against
		 // its best target only.
		 ProcFuncAnnoByBlastPlus blast = new ProcFuncAnnoByBlastPlus(blastType);
		 blast.setMaxTargetSeqs(1);
		 blast.setEvalue(evalue);
		 blast.setThreads(threads);
		 
		 if(blastType.equals("psiblast")){
			 blast.setInclusionEvalue(inclusionEvalue);
			 blast.setStat(stat);
			 // A null file name leaves that option unset on the BLAST process.
			 if(msaFileName!=null)
				 blast.setMsaFileName(msaFileName);
			 if(inPssmFileName!=null)
				 blast.setInPssmFileName(inPssmFileName);
			 if(outPssmFileName!=null)
				 blast.setOutPssmFileName(outPssmFileName);
			 blast.setIteration(iteration);
		 }
		 
		 // Hits are filtered in order by identity, bit score and alignment length, and a hit must
		 // pass all three to be kept.
		 List<Blast6FormatHitDomain> hitList = blast.execute(blastDbFileName, fastaFileName);
		 List<Blast6FormatHitDomain> filteredHitList = new ArrayList<Blast6FormatHitDomain>();
		 Blast6FormatHitDomain hit = null;
		 for(int i=0;i<hitList.size();i++){
			 hit = hitList.get(i);
			 if(hit.getIdentity()<identity) continue;
			 if(hit.getBitScore()<score) continue;
			 // Throws if the target was not loaded by readDbFile. Example: a target of 400
			 // residues with alignment_cutoff 0.8 needs an alignment length of at least 320.
			 if(hit.getAlignmentLength()<dbSeqMap.get(hit.getTarget()).length()*alignment_cutoff) continue;
			 filteredHitList.add(hit);
		 }
		 return filteredHitList;
	 }
	 
	 public List<Blast6FormatHitDomain> executeUSearch( String faaFileName) throws IOException {
		// Global USEARCH search against udbFileName, using the identity field as its threshold;
		// the hits are returned without further filtering.
		ProcFuncAnnoByUSearch usearch = new ProcFuncAnnoByUSearch();
		usearch.setThreads(threads);
		usearch.setDbFileName(this.udbFileName);
		usearch.setIdentity(identity);
		List<Blast6FormatHitDomain> hitList = usearch.executeUsearchGlobal(faaFileName);
		return hitList;
	}
	 
	/* --------------------------------------------------------------------------- 
	 * for Both GenomeDAO and GenomeMiscDAO
	 */
	
	public void UpdateAnnoEntitiesToGenomeMisc(List entities) {
		// The raw list is handed to the DAO, which saves or updates each entity in it.
		GenomeMiscDAO gmDAO = GenomeMiscDAO.getInstance();
		gmDAO.saveOrUpdateByEntities(entities);
	}
}
