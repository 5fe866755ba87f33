/*
 * For each project uid, loads the project's contigs and features through GenomeDAO and keeps one
 * SSU and one LSU rRNA sequence per project. It then writes one FASTA record per project to each
 * of two output files. Contig sequences are first put in a map keyed by contig index, so that each
 * rRNA feature can cut its region from its own contig. Features on the complement strand are
 * reverse-complemented with reverseComplement. Both writers stay open across all projects and are
 * closed once the loop ends.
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

public class ProcExtractRnaGeneSequence {

	public static void extractRNA(int[] uidArray, String ssuFileName, String lsuFileName ) throws IOException {
		GenomeDAO gDAO = GenomeDAO.getDAOInstance();
		BufferedWriter bws = new BufferedWriter(new FileWriter(new File(ssuFileName)));
		BufferedWriter bwl = new BufferedWriter(new FileWriter(new File(lsuFileName)));
		
		for( int i = 0; i < uidArray.length; i++){
			int project_uid = uidArray[i];
			gDAO.getProjectEntityByProjectUid(project_uid);
			// Record label for this project, e.g. uid 402 gives the header line ">zZ402zZ".
			String labelName = "zZ" + project_uid + "zZ";
			// Stays null when no feature qualifies, and string concatenation then writes the text
			// "null" as the record's sequence.
			String maxSsu = null;
			String maxLsu = null;
			
			List<ContigEntity> contigList = gDAO.getContigEntitiesByProjectUid(project_uid);
			ContigEntity contig = null;
			// If two contigs share an index, the later one in the list overwrites the earlier one.
			HashMap<Integer, String> contigMap = new HashMap<Integer, String>();
			for( int j = 0; j < contigList.size(); j++) {
				contig = contigList.get(j);
				contigMap.put(contig.getContig_index(), contig.getDecompSeq());				
			}			
			
			List<FeatureInternalEntity> featureList = gDAO.getFeatureInternalEntitiesByProjectUid(project_uid);
			
			FeatureInternalEntity feature = null;
			// These are reset for each project, so the selection never carries over from one
			// project to the next.
			String ssuSeq = "";
			String lsuSeq = "";
			for( int j = 0; j < featureList.size(); j++) {
				feature = featureList.get(j);
				if( feature.getFeature_key().equals("rRNA")) {
					String tmpGene = String.valueOf(feature.getGene());
					if( tmpGene == "null" ) {
						// On this branch length alone decides: a 1500-long feature counts as SSU
						// and a 3000-long one as LSU, while 2200 or 1000 fall in neither range and
						// are skipped.
						if( feature.getLength() > 1000 && feature.getLength()<2000 ) {		// SSU
							// A feature replaces the current pick only when its length exceeds the
							// length of the sequence already kept, so ties keep the earlier
							// feature.
							if ( feature.getLength() > ssuSeq.length()) {
								if( feature.isIscomp() ) {
									// begin and end are 1-based and inclusive, so
									// substring(begin-1, end) maps them to Java's 0-based,
									// end-exclusive range; e.g. begin 1 and end 1500 give
									// characters 0..1499, which is 1500 bases.
									ssuSeq = reverseComplement( contigMap.get( feature.getContig_index()).
															substring(feature.getBegin()-1, feature.getEnd()));
								} else {
									ssuSeq = contigMap.get( feature.getContig_index()).
															substring(feature.getBegin()-1, feature.getEnd());
								}
								maxSsu = ssuSeq;
							}
						} else if ( feature.getLength() > 2500 && feature.getLength()<5000 ) { // LSU
							if ( feature.getLength() > lsuSeq.length()) {
								if( feature.isIscomp() ) {
									lsuSeq = reverseComplement( contigMap.get( feature.getContig_index()).
															substring(feature.getBegin()-1, feature.getEnd()));
								} else {
									lsuSeq = contigMap.get( feature.getContig_index()).
															substring(feature.getBegin()-1, feature.getEnd());
								}
								maxLsu = lsuSeq;
							}
						}
					} else if( feature.getGene().startsWith("SSU") ) {
						if ( feature.getLength() > ssuSeq.length()) {
							if( feature.isIscomp() ) {
								ssuSeq = reverseComplement( contigMap.get( feature.getContig_index()).
														substring(feature.getBegin()-1, feature.getEnd()));
							} else {
								ssuSeq = contigMap.get( feature.getContig_index()).
														substring(feature.getBegin()-1, feature.getEnd());
							}
							maxSsu = ssuSeq;
						}
					} else if( feature.getGene().startsWith("LSU") ) {
						if ( feature.getLength() > lsuSeq.length()) {
							if( feature.isIscomp() ) {
								lsuSeq = reverseComplement( contigMap.get( feature.getContig_index()).
														substring(feature.getBegin()-1, feature.getEnd()));
							} else {
								lsuSeq = contigMap.get( feature.getContig_index()).
														substring(feature.getBegin()-1, feature.getEnd());
							}
							maxLsu = lsuSeq;
						}						
					}
				}
			}	
			bws.write(">" + labelName + "\n" + maxSsu + "\n" );
			bwl.write(">" + labelName + "\n" + maxLsu + "\n" );
		}
		bws.close();
		bwl.close();
	}
	
	
	/**
	 * Reads the upper-cased input from its last character to its first and maps each base and
	 * IUPAC ambiguity code to its complement. Any other character is copied unchanged. E.g. "acgN"
	 * becomes "ACGN" and then "NCGT".
	 */
	public static String reverseComplement(String sequence) {
		sequence = sequence.toUpperCase();
		char base = ' ';
		String revComp = "";
		for( int i = sequence.length()-1; i >= 0; i-- ) {
			base = sequence.charAt(i);
			switch( base ) {
				case 'A' :
					revComp += "T";
					break;
				case 'T':
					revComp += "A";
					break;
				case 'C':
					revComp += "G";
					break;
				case 'G':
					revComp += "C";
					break;
				case 'R':
					revComp += "Y";
					break;
				case 'Y':
					revComp += "R";
					break;
				case 'M':
					revComp += "K";
					break;
				case 'K':
					revComp += "M";
					break;
				case 'S':
					revComp += "W";
					break;
				case 'W':
					revComp += "S";
					break;
				case 'V':
					revComp += "B";
					break;
				case 'B':
					revComp += "V";
					break;
				case 'H':
					revComp += "D";
					break;
				case 'D':
					revComp += "H";
					break;
				default :
					revComp += sequence.charAt(i);					
			}
		}
		
		return revComp;	
	}
	
	
	public static void main(String[] args) throws IOException {
		// Fixed project uids. The two output files are created relative to the working directory.
		int[] uidArray = { 402, 602, 967, 1232, 1557, 1558, 2460, 2612, 3625, 5348, 8657, 43535,
				46095, 66437, 94478,104017, 107823, 124607,
						125324, 135617, 139012, 139572, 141791 };

		extractRNA(uidArray, "ssu.fasta", "lsu.fasta");
	}

}
