/*
 * Finds tRNA genes by writing contigs with their indexes to a temporary FASTA and running tRNAscan
 * through TrnascanWrapper for the configured domain. The three header lines of the output are
 * skipped. Each remaining tab-separated row becomes a "gene" feature and a "tRNA" feature with the
 * same coordinates, strand and product. Feature indexes run in sequence across rows, and the
 * tRNA's sub_feature_index points at its gene. An empty result is returned as null rather than an
 * empty list.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;

import leb.domain.ContigDomain;
import leb.domain.ContigDomainList;
import leb.domain.FeatureDomain;
import leb.domain.FeatureDomainList;
import leb.seq.Seqtools;
import leb.wrapper.TrnascanWrapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcFindTransferRNA {
	private static final Logger log = LoggerFactory.getLogger(ProcFindTransferRNA.class);

	private String tmpFilePrefix = "ProcFindTransferRNA";
	/**
	 * Passed to the TrnascanWrapper constructor.
	 */
	private int domain = 0;
	private String tmpDir = "/tmp";
	
	public int getDomain() {
		return domain;
	}

	public void setDomain(int domain) {
		this.domain = domain;
	}


	public FeatureDomainList execute(String inFileName) throws IOException {
		ContigDomainList seqList = new ContigDomainList();
		
		seqList.importFile(inFileName);
		seqList.resetContigIndex();
		FeatureDomainList featureList = execute(seqList);
		
		return featureList;
	}


	public FeatureDomainList execute(ContigDomainList seqList) throws IOException {
		FeatureDomainList featureList = new FeatureDomainList();
		
		TrnascanWrapper tw = new TrnascanWrapper(domain);	
		
		File f = File.createTempFile(tmpFilePrefix, ".fasta", new File(tmpDir));
		seqList.writeAsFastaWithIndex(f);
		
		tw.setSeqFileName(f.getAbsolutePath());
		tw.setDomain();

		BufferedReader br = tw.executeToBufferedReader();
		String line = null;
		String sequence = null;
		// skip the header lines
		for( int i = 0; i < 3; i++) {
			line = br.readLine();
		}

		int sub_feature_index = 0;
		// Numbering example: the first row gives gene 1 and tRNA 2, both with sub index 1; the
		// second row gives 3 and 4, with sub index 3.
		int feature_index = 1;
		int contig_index = 0;
		while((line = br.readLine()) != null ) {
			String[] sline = line.split("\t");

			// Column 0 holds a 1-based contig number, and contig_index is set only when it lies
			// within 1..list size. get(contig_index-1) below then returns that contig.
			for( int i = 0; i < seqList.getListSize(); i++ ) {
				ContigDomain cd = seqList.getList().get(i);
				if( Integer.valueOf(sline[0].trim()) == i+1 ) {
					contig_index = i+1;
					break;
				}
			}

			FeatureDomain fd_Gene = new FeatureDomain();
			FeatureDomain fd_tRNA = new FeatureDomain();
			fd_Gene.setFeature_key("gene");
			fd_tRNA.setFeature_key("tRNA");
			
			fd_Gene.setFeature_index(feature_index);
			sub_feature_index = feature_index;
			fd_Gene.setSub_feature_index(sub_feature_index);
			feature_index++;
			fd_tRNA.setFeature_index(feature_index);
			fd_tRNA.setSub_feature_index(sub_feature_index);
			feature_index++;
			
			fd_Gene.setContig_index(contig_index);
			fd_tRNA.setContig_index(contig_index);
			fd_Gene.setContig_acc(seqList.getList().get(contig_index-1).getAcc_ver());
			fd_tRNA.setContig_acc(seqList.getList().get(contig_index-1).getAcc_ver());
			int region1 = Integer.parseInt(sline[2].trim());
			int region2 = Integer.parseInt(sline[3].trim());
			// A start greater than the end marks the minus strand. Begin is still stored below
			// end, and the sequence is the reverse complement of begin..end.
			if( region1 > region2 ) {
				fd_tRNA.setBegin(region2);
				fd_tRNA.setEnd(region1);
				fd_tRNA.setLocation("complement("+region2+".."+region1+")");
				fd_tRNA.setIscomp(true);
				
				fd_Gene.setBegin(region2);
				fd_Gene.setEnd(region1);
				fd_Gene.setLocation("complement("+region2+".."+region1+")");
				fd_Gene.setIscomp(true);
				sequence = 	Seqtools.invertComplementary(seqList.getList().get(contig_index-1).getSequence().substring(fd_tRNA.getBegin()-1, fd_tRNA.getEnd()));
			} else if( region1 < region2 ) {
				fd_tRNA.setBegin(region1);
				fd_tRNA.setEnd(region2);
				fd_tRNA.setLocation(region1+".."+region2);
				fd_tRNA.setIscomp(false);
				
				fd_Gene.setBegin(region1);
				fd_Gene.setEnd(region2);
				fd_Gene.setLocation(region1+".."+region2);
				fd_Gene.setIscomp(false);
				sequence = 	seqList.getList().get(contig_index-1).getSequence().substring(fd_tRNA.getBegin()-1, fd_tRNA.getEnd());
			}
			
			fd_tRNA.setSeq_dna(sequence);			
			// Both lengths come from the extracted sequence: e.g. region 148..72 gives begin 72,
			// end 148 and length 77.
			fd_tRNA.setLength(sequence.length());
			fd_Gene.setLength(sequence.length());

			// Pseudo rows get product "tRNA-OTHER" and no anticodon. Other rows take the product
			// from column 4 and the anticodon from column 5.
			if( sline[4].equals("Pseudo") ) {	// -Pseudo gene
				fd_tRNA.setPseudo(true);
				fd_tRNA.setProduct("tRNA-OTHER");
				
				fd_Gene.setPseudo(true);
				fd_Gene.setProduct("tRNA-OTHER");
			} 
			else {
				fd_tRNA.setPseudo(false);			
				fd_tRNA.setProduct("tRNA-"+sline[4]);
				fd_tRNA.setAnticodon(sline[5]);
				
				fd_Gene.setPseudo(false);			
				fd_Gene.setProduct("tRNA-"+sline[4]);
				fd_Gene.setAnticodon(sline[5]);				
			}

			featureList.getList().add(fd_Gene);
			featureList.getList().add(fd_tRNA);
		}
		
		br.close();
		f.deleteOnExit();
		// Callers must handle null when tRNAscan reports no rows.
		if( featureList.getList().size() == 0) {
			return null;
		}
		
		return featureList;
	}

}
