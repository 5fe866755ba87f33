/*
 * For each Crohn's disease sample with no antibiotics recorded, loads the sample's KEGG JSON and
 * prints its uid with the ratio of the MinPath read count for pathway 121 to that for pathway
 * 1100. Samples whose JSON import returns null are skipped.
 */
package leb.main.jchun;

import java.io.IOException;
import java.util.List;

import leb.common.LebCommon;
import leb.database.genome.dao.GenomeDAO;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;
import leb.domain.MtpKeggDomain;

import org.json.simple.parser.ParseException;

public class test {
	
	static GenomeDAO genDAO = GenomeDAO.getDAOInstance();
	static GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
	
	public static void main (String[] args) throws IOException, ParseException{
		int[] stool_id = new int[]{1,13,27,184,185,186}; 
		int[] tong_id = new int[]{184, 185, 186};
		
		LebDAO lebDAO = LebDAO.getInstance();
		List<SsuMainEntity> list = lebDAO.getSsuMainEntityListBySQL("where disease = 'crohn_disease' and antibiotics is null");
		
		// Ratio of pathway 121 to pathway 1100 per sample
		for(SsuMainEntity en:list){
			MtpKeggDomain k = MtpKeggDomain.importFromJson(LebCommon.getMtpKeggJsonFileName(en.getSsu_main_uid()));
			// A null import result means no usable KEGG data for this sample, so no line is
			// printed for it.
			if(k == null) continue;
			// Both ratios divide by the same total_reads, so the printed value equals
			// count(121)/count(1100); for example 30 and 60 reads print 0.5.
			double ratio_dis = (double)k.getHashPathwayCount_MinPath().get(121)/k.getTotal_reads();
			double ratio_healthy = (double)k.getHashPathwayCount_MinPath().get(1100)/k.getTotal_reads();
			System.out.println(en.getSsu_main_uid() + "\t" + ratio_dis/ratio_healthy);
		}
	}
}
