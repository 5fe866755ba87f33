/*
 * Extracts the UBCG gene set of one genome project and can write it as JSON. extractToUbcgDomain
 * loads the project's CDS features and contigs through the two DAOs and builds matching protein
 * and DNA lists keyed by feature index. It then passes them, with the hmmsearch program, HMM
 * profile and temp directory, to UbcgDomain.extractFromSequenceArray. extractToJson wraps that
 * call, copies project metadata onto the result and writes the file. The profile, hmmsearch path
 * and temp dir are static, so a change through the setters affects every later call in the
 * process.
 */
package leb.process;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.util.EzGenomeProkUtil;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.domain.DnaSeqDomainList;
import leb.domain.ProjectDomain;
import leb.domain.UbcgDomain;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcUBCG {
	private final static Logger 		log 			= LoggerFactory.getLogger(ProcUBCG.class);
	public  static String 				hmmProfileName_Bacteria = "/chunlab/hmm/UBCG.hmm";
	public  static String 				PATH_UPCG_JSON = "/chunlab/ezbiocloud/ubcg/";
	public static String getPATH_UBCG_JSON() {
		return PATH_UPCG_JSON;
	}

	public static void setPATH_UBCG_JSON(String pATH_UBCG_JSON) {
		PATH_UPCG_JSON = pATH_UBCG_JSON;
	}

	public  static String 				hmmSearchPath	= "hmmsearch";
	public  static File 				tmpDir          = new File("/tmp");
	private int 						threads 		= 8;
	
	public static void setHmmProfileName(String hmmProfileName) {
		ProcUBCG.hmmProfileName_Bacteria = hmmProfileName;
	}

	public static void setHmmSearchPath(String hmmSearchPath) {
		ProcUBCG.hmmSearchPath = hmmSearchPath;
	}
	
	/**
	 * Returns null without writing any file when extraction fails; otherwise it returns the same
	 * object that was written.
	 */
	static public UbcgDomain extractToJson(ProjectDomain proj, String jsonFileName) throws IOException {
		UbcgDomain ubcg = extractToUbcgDomain(proj);
		
		
		if (ubcg == null) { return null; }
		else {
			ubcg.setUid(String.valueOf(proj.getProject_uid()));
			ubcg.setLabel(proj.getFormatedName());
			ubcg.setAccession(proj.getProject_acc());
			ubcg.setTaxon_name(proj.getTaxon_name());
			ubcg.setNcbi_name(proj.getNcbi_name());
			
			ubcg.setStrain_name(proj.getStrain_name());
			ubcg.setStrain_type(proj.getStrain_type() + "");
			ubcg.setStrain_property(proj.getStrain_property());
			
			String tax_str = proj.getTaxonomy();
			// Collapses runs of empty ranks: 'A;;;B;;C' becomes 'A;B;C' after both passes. A null
			// taxonomy is stored as null.
			if(tax_str != null) tax_str = tax_str.replaceAll(";;;", ";").replaceAll(";;", ";");
			ubcg.setTaxonomy(tax_str);
			ubcg.setN_ubcg(ubcg.getN_ubcg());
			ubcg.setN_genes(ubcg.getN_genes());
			ubcg.setN_paralog_ubcg(ubcg.getN_paralog_ubcg());
		
			ubcg.writeToJson(jsonFileName);
			log.info(ubcg.getN_ubcg() + " UBCGs were written in " + jsonFileName);
			return ubcg;
		}
	}
	
	static public UbcgDomain extractToUbcgDomain(ProjectDomain proj) throws IOException {
		System.out.println("Processing = " + proj.getProject_uid());
		GenomeDAO 	                    genDAO = GenomeDAO.getDAOInstance();
		GenomeServiceDAO				srvDAO = GenomeServiceDAO.getDAOInstance();
		Map<Integer, String>			contigMap = new HashMap<Integer, String>();	
		
		
		List<FeatureInternalEntity> ftList = EzGenomeProkUtil.getAllCdsListListByProjectUid(genDAO, srvDAO, proj.getProject_uid());
		List<ContigEntity> ctList  =  EzGenomeProkUtil.getContigEntitiesByProjectUid(genDAO, srvDAO, proj.getProject_uid());
		// If either list is missing, the project is aborted with null, which extractToJson passes
		// on.
		if (ctList == null || ftList == null) {
			log.error("No contig or Features for project_uid=" + proj.getProject_uid());
			return null;
		}
		// Each contig index maps to its sequence so that every feature can cut out its DNA; a
		// repeated index keeps the last sequence.
		for(ContigEntity ctg : ctList){
			contigMap.put(ctg.getContig_index(), ctg.getDecompSeq());
		}
		
		DnaSeqDomainList dnaList     = new DnaSeqDomainList();
		DnaSeqDomainList proteinList = new DnaSeqDomainList();
		
		try{
			for (FeatureEntity ft: ftList) {
				// Features without a translation are skipped for both lists, so every protein
				// entry has a DNA entry under the same key.
				if(ft.getTranslation() == null || ft.getTranslation().length() == 0){continue;}
				else{
					proteinList.add(ft.getFeature_index()+"", ft.getTranslation());
				 	String dnaSeq = ft.getFeatureDNA(contigMap.get(ft.getContig_index()));
				
					dnaList.add(ft.getFeature_index()+"", dnaSeq); }
				}
		}
		
		
		catch(Exception e){
			log.error("Substring error" + proj.getProject_uid());
			e.printStackTrace();
			return null;}
		
		
		UbcgDomain ubcg = new UbcgDomain();
		ubcg.extractFromSequenceArray(dnaList, proteinList, hmmSearchPath, hmmProfileName_Bacteria, 8, tmpDir.getPath());
		return ubcg;
		
	}

	public String getHmmSearchPath() {
		return hmmSearchPath;
	}

	public File getTmpDir() {
		return tmpDir;
	}

	public int getThreads() {
		return threads;
	}

	public void setThreads(int threads) {
		this.threads = threads;
	}
     
    public static void main(String[] args) throws IOException {
		GenomeDAO genDAO = GenomeDAO.getDAOInstance();

    	int project_uid = 26;
    	// The JSON goes to '26.bcg' in the working directory and is read back from there.
    	String jsonFileName = project_uid + ".bcg";
    	ProjectEntity proj = genDAO.getProjectEntityByProjectUid(project_uid);
    	extractToJson(proj, jsonFileName);
    	// Reloading the written file and printing it shows what a later reader of the JSON gets.
    	UbcgDomain ubcg2 = UbcgDomain.loadFrom_json_file(jsonFileName);
    	ubcg2.print();
    	
    }
	
}
