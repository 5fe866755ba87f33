/*
 * Builds two FASTA files of ribosomal RNA sequences from genome records, one for the small subunit
 * (SSU) and one for the large subunit (LSU). For each project id, contigs and features are loaded
 * from the genome database, and each rRNA feature is cut from its contig. The longest SSU and the
 * longest LSU are kept for that project. Features on the complement strand are converted through
 * reverseComplement before they are compared and written.
 */
package leb.process;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;

public class ProcExtractRnaGeneSeq {

	/**
	 * Writes one SSU and one LSU record per project id, in array order; FileWriter is opened
	 * without append, so both files are overwritten.
	 */
	public static void extractRNA(int[] uidArray, String ssuFileName, String lsuFileName) throws IOException{
		GenomeDAO gDAO = GenomeDAO.getDAOInstance();
		BufferedWriter bws= new BufferedWriter(new FileWriter(new File(ssuFileName)));
		BufferedWriter bwl= new BufferedWriter(new FileWriter(new File(lsuFileName)));
		
		for(int i=0; i<uidArray.length; i++){
			int project_uid = uidArray[i];
			gDAO.getProjectEntityByProjectUid(project_uid);
			// The FASTA title wraps the id, e.g. project 402 gives >zZ402zZ.
			String labelName = "zZ" + project_uid + "zZ";
			String maxSsu = null;
			String maxLsu = null;
			
			// get contig info
			List<ContigEntity> contigList = gDAO.getContigEntitiesByProjectUid(project_uid);
			ContigEntity contig = null;
			// Maps each contig index to its sequence, so features can be cut from their contig by
			// index.
			HashMap<Integer, String> contigMap = new HashMap<Integer, String>();
			for(int j=0; j<contigList.size(); j++){
				contig = contigList.get(j);
				contigMap.put(contig.getContig_index(), contig.getDecompSeq());
			}
			
			// get feature (rRNA) info
			List<FeatureInternalEntity> featureList = gDAO.getFeatureInternalEntitiesByProjectUid(project_uid);
			FeatureInternalEntity feature = null;
			String ssuSeq = "";
			String lsuSeq = "";
			// Only rRNA features count; for each subunit the longest wins, and a tie keeps the
			// earlier feature because the test is strictly greater.
			for(int j=0; j<featureList.size(); j++){
				feature = featureList.get(j);
				if(feature.getFeature_key().equals("rRNA")){
					
					String tmpGene = String.valueOf(feature.getGene());
					// Features without a gene name are sorted by length alone: 1001 to 1999 counts
					// as SSU and 2501 to 4999 as LSU, so 1500 is SSU and 2200 is neither.
					if(tmpGene == "null"){
						if(feature.getLength()>1000 && feature.getLength()<2000){
							if(feature.getLength() > ssuSeq.length()){
								if(feature.isIscomp()){
									// begin and end are 1-based and inclusive, so begin 101 and
									// end 1600 take indices 100 to 1599, which is 1500 bases.
									ssuSeq = ProcExtractRnaGeneSeq.reverseComplement(contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd()));
								}else{
									ssuSeq = contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd());
								}
								
								maxSsu = ssuSeq;
							}
						}else if(feature.getLength()>2500 && feature.getLength()<5000){
							if(feature.getLength() > lsuSeq.length()){
								if(feature.isIscomp()){
									lsuSeq = ProcExtractRnaGeneSeq.reverseComplement(contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd()));
								}else{
									lsuSeq = contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd());
								}
								
								maxLsu = lsuSeq;
							}
						}
					}
					else if(feature.getGene().startsWith("SSU")){
						if(feature.getLength() > ssuSeq.length()){
							if(feature.isIscomp()){
								ssuSeq = ProcExtractRnaGeneSeq.reverseComplement(contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd()));
							}else{
								ssuSeq = contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd());
							}
							
							maxSsu = ssuSeq;
						}
					}else if(feature.getGene().startsWith("LSU")){
						if(feature.getLength() > lsuSeq.length()){
							if(feature.isIscomp()){
								lsuSeq = ProcExtractRnaGeneSeq.reverseComplement(contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd()));
							}else{
								lsuSeq = contigMap.get(feature.getContig_index()).substring(feature.getBegin()-1, feature.getEnd());
							}
							
							maxLsu = lsuSeq;
						}
					}
				}
			}
			bws.write(">" + labelName + "\n" + maxSsu + "\n");
			bwl.write(">" + labelName + "\n" + maxLsu + "\n");
			
		}
		
		bws.close();
		bwl.close();
	}
	
	/**
	 * Reverses the sequence and swaps A, C, G, T and the letters R, Y, S, W, K, M, B, V, D, H in
	 * the pairs below; input is upper-cased first and other characters are copied unchanged, e.g.
	 * "acgn" gives "NCGT".
	 */
	public static String reverseComplement(String sequence) {
		sequence = sequence.toUpperCase();
		char base = ' ';
		String revComp = "";
		// Walks from the last character to the first, so the output comes out in reverse order.
		for (int i = sequence.length() - 1; i >= 0; i--) {
			base = sequence.charAt(i);
			switch (base) {
			case 'A':
				revComp += "T";
				break;
			case 'C':
				revComp += "G";
				break;
			case 'G':
				revComp += "C";
				break;
			case 'T':
				revComp += "A";
				break;
			case 'R':
				revComp += "Y";
				break;
			case 'Y':
				revComp += "R";
				break;
			case 'S':
				revComp += "W";
				break;
			case 'W':
				revComp += "S";
				break;
			case 'K':
				revComp += "M";
				break;
			case 'M':
				revComp += "K";
				break;
			case 'B':
				revComp += "V";
				break;
			case 'V':
				revComp += "B";
				break;
			case 'D':
				revComp += "H";
				break;
			case 'H':
				revComp += "D";
				break;
			default:
				revComp += sequence.charAt(i);
			}
		}
		return revComp;
	}
	
	/**
	 * Runs the extraction for a fixed list of project ids, writing to two fixed FASTA paths.
	 */
	public static void main (String[] args) throws IOException{
		
		int[] uidArray = new int[]{402,602,967,1232,1557,1558,2460,2612,3625,5348,8657,43535,46095,66437,94478,104017,107823,124607,125324,135617,139012,139572,141791};
		String ssuFileName = "/jc/home/researcher/project/UBCG2/23Lactobacillus_paracasei_subsp.paracasei/ssu_lsu/ssu.fasta";
		String lsuFileName = "/jc/home/researcher/project/UBCG2/23Lactobacillus_paracasei_subsp.paracasei/ssu_lsu/lsu.fasta";
		
		ProcExtractRnaGeneSeq.extractRNA(uidArray, ssuFileName, lsuFileName);
		
	}

}
