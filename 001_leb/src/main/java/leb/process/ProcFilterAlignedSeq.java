/*
 * Reads aligned SSU and LSU FASTA files into DnaSeqDomainList objects and passes each through
 * filterByPosition with threshold 0.5. Each filtered list is then written to its own FASTA file.
 * main runs this on the four static default paths.
 */
package leb.process;

import java.io.File;
import java.io.IOException;

import leb.domain.DnaSeqDomainList;

public class ProcFilterAlignedSeq {

	/**
	 * Default inputs and outputs used by main. They are public and non-final, so they can be
	 * changed before main runs.
	 */
	public static String SSU_PATH = "/jc/home/user01/project/UBCG2/16s_23s/ssu_aligned.fasta";
	public static String LSU_PATH = "/jc/home/user01/project/UBCG2/16s_23s/lsu_aligned.fasta";
	public static String SSU_FILTERED_PATH = "/jc/home/user01/project/UBCG2/16s_23s/ssuFiltered.fasta";
	public static String LSU_FILTERED_PATH = "/jc/home/user01/project/UBCG2/16s_23s/lsuFiltered.fasta";
	
	public static void filterFromAlignedFasta( String ssuAlignedFileName, String lsuAlignedFileName,
								String ssuFilteredFileName, String lsuFilteredFileName) throws IOException {
		File sf = new File( ssuFilteredFileName );
		File lf = new File( lsuFilteredFileName );
		DnaSeqDomainList ssuAlignedList = new DnaSeqDomainList();
		DnaSeqDomainList lsuAlignedList = new DnaSeqDomainList();
		
		// These imports replace the empty lists created just above.
		ssuAlignedList = DnaSeqDomainList.importFromFastaFile(ssuAlignedFileName);
		lsuAlignedList = DnaSeqDomainList.importFromFastaFile(lsuAlignedFileName);

		DnaSeqDomainList ssuFilteredList = ssuAlignedList.filterByPosition(0.5);
		ssuFilteredList.writeAsFasta(sf);
		
		DnaSeqDomainList lsuFilteredList = lsuAlignedList.filterByPosition(0.5);
		lsuFilteredList.writeAsFasta(lf);
	}
	
	
	public static void main(String[] args) throws IOException {
		
		filterFromAlignedFasta( SSU_PATH, LSU_PATH,
								SSU_FILTERED_PATH, LSU_FILTERED_PATH);		
	}

}
