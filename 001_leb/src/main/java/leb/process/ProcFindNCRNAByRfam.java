/*
 * Finds non-coding RNAs on contigs by running a cmsearch through CmSearchWrapper against an Rfam
 * covariance model chosen by RNA class. The contigs are first written, with their indexes, to a
 * temporary FASTA file. Each hit row in the search's text output names its contig by that index,
 * and the parser matches that index back to the contig. Every hit yields a "gene" feature and an
 * RNA feature sharing coordinates, strand, sequence and gene name. The gene is mapped to a
 * category through the family table read by getGeneInformation.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;

import leb.domain.ContigDomain;
import leb.domain.ContigDomainList;
import leb.domain.FeatureDomain;
import leb.domain.FeatureDomainList;
import leb.seq.Seqtools;
import leb.wrapper.CmSearchWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcFindNCRNAByRfam {
	private static final Logger log = LoggerFactory.getLogger(ProcFindNCRNAByRfam.class);
	private static final String RFAM_DB = "/seqcenter/db/rfam12.0";
	/**
	 * Thread count handed to the wrapper. It is only applied when above zero, and defaults to 1.
	 */
	private int noCore = 1;
	public int getNoCore() {
		return noCore;
	}

	public void setNoCore(int noCore) {
		this.noCore = noCore;
	}

	/**
	 * Only "tmRNA", "Cis-reg" and "rRNA" map to a model file; any other class yields just the
	 * directory path plus a separator. superkingdom is not used, and a null class throws from the
	 * switch.
	 */
	public String getModelName(int superkingdom, String ncRNA_class){
		String modelName = RFAM_DB+File.separator;
		switch (ncRNA_class) {
		case "tmRNA" :
			modelName += "tmRNA.cm";
			break;
		case "Cis-reg" :
			modelName += "Cis-reg.cm";
			break;
		case "rRNA" :
			modelName += "rRNA.cm";
			break;
			
		}
		
		return modelName;
	}
	

	public FeatureDomainList execute(String inFileName, int superkingdom, String ncRNA_class) throws IOException{
		ContigDomainList contigList = new ContigDomainList();
		contigList.importFile(inFileName);
		// Indexes are reset before writing, so the indexes in the temporary FASTA are the ones the
		// parser later matches against.
		contigList.resetContigIndex();
		log.info("Size of ContigDomainList: "+contigList.getListSize());
		return execute(contigList, superkingdom, ncRNA_class);
		
	}
		
	
	public FeatureDomainList execute(ContigDomainList contigList, int superkingdom, String ncRNA_class) throws IOException {
		//Write sequence file
		File f = File.createTempFile("ProcFindNCRNAByRfam", null, new File("/tmp"));
		contigList.writeAsFastaWithIndex(f);
		FeatureDomainList featureList = new FeatureDomainList();
		
		//Set up cmsearch
		String modelName = getModelName(superkingdom, ncRNA_class);
		CmSearchWrapper cm = new CmSearchWrapper(modelName);
		cm.setSeqFileName(f.getPath());
		// rRNA gets a looser E-value cutoff (1e-5) than the other classes (1e-20).
		if(ncRNA_class.equals("rRNA")) {
			cm.setEvalue(0.00001);
		} else {
			cm.setEvalue(0.00000000000000000001);
		}
		
		cm.setDbSize(700);
		cm.setNoAlignment();
		if ( noCore > 0 ) {
			cm.setCoreForMultiThread(noCore);
		}
		// The temporary file is only removed when the JVM exits, so it stays on disk for the whole
		// run.
		f.deleteOnExit();
		
		//Execute Rfam cm
		BufferedReader br = cm.executeToBufferedReader();
		//Get informations for cm results
		String gene = null;
		String line = null;
		String sequence = null;
		
		HashMap<String, String> type =new HashMap<String,String>();
		// Loaded afresh from the family table on every execute call.
		type = getGeneInformation();
			
		while ((line = br.readLine())!=null) {
			// The gene name is the text from column 13 of the "Query:" line up to the next space.
			// Hit rows start after the line beginning " ----" and continue until a line of three
			// characters or fewer.
			if (line.startsWith("Query:")){
				gene = line.substring(13).split(" ")[0];
				while(!line.startsWith(" ----")) {
					line = br.readLine();
				}
				line = br.readLine();
				while(line.length()>3) {	//Make every ncRNA feature for each line 
					// Whitespace-split columns used below: 6 is the contig index, 7 and 8 are the
					// hit ends, and 9 is the strand.
					String[] sline = line.split("\\s+");
					FeatureDomain fd_Gene = new FeatureDomain();
					FeatureDomain fd_ncRNA = new FeatureDomain();
					fd_Gene.setFeature_key("gene");
					// tmRNA and rRNA hits use their class as the feature key, while all other
					// classes use "ncRNA".
					if(ncRNA_class.equals("tmRNA") ||ncRNA_class.equals("rRNA")) {
						fd_ncRNA.setFeature_key(ncRNA_class);
					} else {
						fd_ncRNA.setFeature_key("ncRNA");
					}
					int contig_index = Integer.valueOf(sline[6]);
					//Find contig_index for processing contig_acc
					ContigDomain cd = null;
					// Linear search for the contig carrying the hit's index.
					for (int i=0; i<contigList.getListSize(); i++){
						if(contig_index == contigList.getList().get(i).getContig_index()){
							cd = contigList.getList().get(i);
							break;
						}
					}
					//Set contig informations in the feature
					fd_Gene.setContig_index(cd.getContig_index());
					fd_ncRNA.setContig_index(cd.getContig_index());
					fd_Gene.setContig_acc(cd.getAcc_ver());
					fd_ncRNA.setContig_acc(cd.getAcc_ver());
					int firstPos = Integer.valueOf(sline[7]);
					int secondPos = Integer.valueOf(sline[8]);				
					// Hit ends come in either order, so they are sorted: ends 500 and 380 give
					// begin 380, end 500 and length 121.
					int begin = Math.min(firstPos, secondPos);
					int end = Math.max(firstPos, secondPos);
					fd_Gene.setBegin(begin);
					fd_ncRNA.setBegin(begin);
					fd_Gene.setEnd(end);
					fd_ncRNA.setEnd(end);
					// A "-" strand marks the hit as complement and stores the reverse complement
					// of begin..end as its sequence.
					if (sline[9].equals("-")){
						fd_Gene.setIscomp(true);
						fd_ncRNA.setIscomp(true);
						fd_Gene.setLocation("complement("+fd_Gene.getBegin()+".."+fd_Gene.getEnd()+")");
						fd_ncRNA.setLocation("complement("+fd_ncRNA.getBegin()+".."+fd_ncRNA.getEnd()+")");
						sequence = Seqtools.invertComplementary(cd.getSequence().substring(fd_Gene.getBegin()-1, fd_Gene.getEnd()));
					} else {
						fd_Gene.setLocation(fd_Gene.getBegin()+".."+fd_Gene.getEnd());
						fd_ncRNA.setLocation(fd_ncRNA.getBegin()+".."+fd_ncRNA.getEnd());
						sequence = cd.getSequence().substring(fd_Gene.getBegin()-1, fd_Gene.getEnd());
					}
					fd_Gene.setLength(fd_Gene.getEnd()-fd_Gene.getBegin()+1);
					fd_ncRNA.setLength(fd_ncRNA.getEnd()-fd_ncRNA.getBegin()+1);
					fd_Gene.setSeq_dna(sequence);
					fd_ncRNA.setSeq_dna(sequence);
					fd_Gene.setGene(gene);
					fd_ncRNA.setGene(gene);
					// A gene missing from the family table gets a null class.
					fd_Gene.setNcRNA_class(type.get(gene));
					fd_ncRNA.setNcRNA_class(type.get(gene));
					// The next row is read here, before the pair is added, so the while condition
					// tests it.
					line = br.readLine();
					featureList.add(fd_Gene);
					featureList.add(fd_ncRNA);
				}
			}
		}
		br.close();
		
		if(featureList.getList().size() == 0) {
			return featureList;
		} 
		return featureList;
	}

	
	
	/**
	 * Builds a map from family name to category from the tab-separated family table. Each line is
	 * split into at most three fields: field 1 is the name and field 2 is the rest of the line.
	 * Each line needs all three fields. Name rules are tested before description rules, and the
	 * first match wins. E.g. a description containing both "antisense" and "sRNA" yields
	 * "antisense".
	 */
	public HashMap<String, String> getGeneInformation () throws IOException {
		HashMap<String, String> ncRNAType =new HashMap<String,String>();
		BufferedReader br = new BufferedReader (new FileReader(new File(RFAM_DB+File.separator+"rfam12.0_family.txt")));
		String line = null;
		while((line = br.readLine()) != null) {
			String[] sline =  line.split("\t",3);
			if (sline[1].equals("RNaseP_bact_a") || sline[1].equals("RNaseP_bact_b") || sline[1].equals("RNaseP_arch")){ // RNase_P
				ncRNAType.put(sline[1], "RNase_P_RNA");
			} else if (sline[1].endsWith("_SRP") ) {  // SRP_RNA
				ncRNAType.put(sline[1], "SRP_RNA");
			} else if (sline[1].equals("Phage_pRNA")) {  // Phage_pRNA
				ncRNAType.put(sline[1], "Phage_pRNA");
			} else if (sline[1].equals("tracrRNA")) {  // tracrRNA is classed as crRNA
				ncRNAType.put(sline[1], "crRNA");
			} else if (sline[2].contains("antisense")) {
				ncRNAType.put(sline[1], "antisense");
			} else if (sline[2].contains("antitoxin")) {  
				ncRNAType.put(sline[1], "antitoxin");
			} else if (sline[2].contains("sRNA")) {  
				ncRNAType.put(sline[1], "sRNA");
			} else if (sline[2].contains("snoRNA")) { 
				ncRNAType.put(sline[1], "snoRNA");
			} else {
				ncRNAType.put(sline[1], "other");  //other
			}
		}
		br.close();
		return ncRNAType;
	}
	
	
	/**
	 * Same table and key as getGeneInformation, but it classifies by description into leader,
	 * riboswitch or thermoregulator, with "cis-reg" as the fallback. execute does not call it.
	 */
	public HashMap<String, String> getCisInformation () throws IOException {
		HashMap<String, String> ncRNAType =new HashMap<String,String>();
		BufferedReader br = new BufferedReader (new FileReader(new File(RFAM_DB+File.separator+"rfam12.0_family.txt")));
		String line = null;
		while((line = br.readLine()) != null) {
			String[] sline =  line.split("\t",3);
			if (sline[2].contains("leader")){
				ncRNAType.put(sline[1], "leader");
			} else if (sline[2].contains("riboswitch") ) {
				ncRNAType.put(sline[1], "riboswitch");
			} else if (sline[2].contains("thermoregulator")) {
				ncRNAType.put(sline[1], "thermoregulator");
			} else {
				ncRNAType.put(sline[1], "cis-reg");
			}
		}
		br.close();
		return ncRNAType;
	}
}
