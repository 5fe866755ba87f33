/*
 * Pulls one genome project's coding sequences out of the genome databases, scans them for core
 * genes with an HMM profile, and saves the result as a JSON file. extractToUbcgDomain loads the
 * project's CDS features and contigs and maps each contig index to its sequence. It then builds
 * matching protein and DNA lists keyed by feature index and hands them to UbcgDomain, along with
 * the hmmsearch command, profile and temp directory held in static fields. extractToJson adds
 * project metadata and writes the file, and main runs this for a fixed list of project uids. The
 * static setters change every later extraction, so call them before extracting.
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

public class ProcUBCG2 {
	private static final Logger log = LoggerFactory.getLogger(ProcUBCG2.class);
	/**
	 * Profile path shared by every extraction. Replace it with setHmmProfileName before
	 * extracting.
	 */
	public static String hmmProfileName_Bacteria = "/jc/hmm/UBCG_92.hmm";
	/**
	 * Base directory for output files. main appends the project uid and ".bcg", so it needs a
	 * trailing separator.
	 */
	public static String PATH_UPCG_JSON = "/jc/home/user1/project/Lactobacillus/330_Lactobacillus_bcg_outgroup/";
	public static String hmmSearchPath = "hmmsearch";

	public static File tmpDir = new File("/tmp");
	/**
	 * Per-instance thread count, read and written only through getThreads and setThreads.
	 */
	private int threads = 8;

	/**
	 * @return the pATH_UBCG_JSON
	 */
	public static String getPATH_UBCG_JSON() {
		return PATH_UPCG_JSON;
	}

	/**
	 * @param pATH_UBCG_JSON the pATH_UBCG_JSON to set
	 */
	public static void setPATH_UBCG_JSON(String pATH_UBCG_JSON) {
		PATH_UPCG_JSON = pATH_UBCG_JSON;
	}

	public static void setHmmProfileName(String hmmProfileName) {
		hmmProfileName_Bacteria = hmmProfileName;
	}

	public static void setHmmSearchPath(String hmmSearchPath) {
		ProcUBCG2.hmmSearchPath = hmmSearchPath;
	}

	/**
	 * Returns null without writing a file when extraction fails. Otherwise the file is written to
	 * jsonFileName and the filled domain object is returned.
	 */
	public static UbcgDomain extractToJson(ProjectDomain proj, String jsonFileName) throws IOException {
		 UbcgDomain ubcg = extractToUbcgDomain(proj);
		 if(ubcg == null) return null;
		 
		 ubcg.setUid(String.valueOf(proj.getProject_uid()));
		 ubcg.setLabel(proj.getFormatedName());
		 ubcg.setAccession(proj.getProject_acc());
		 ubcg.setTaxon_name(proj.getTaxon_name());
		 ubcg.setNcbi_name(proj.getNcbi_name());
		 ubcg.setStrain_name(proj.getStrain_name());
		 ubcg.setStrain_type(proj.getStrain_type()+"");
		 ubcg.setStrain_property(proj.getStrain_property());
		 // collapse empty taxonomy ranks
		 String tax_str = proj.getTaxonomy();
		 if(tax_str !=null) {
			 // Shrinks runs of empty ranks. For example, "Bacteria;;;Firmicutes;;Bacilli" becomes
			 // "Bacteria;Firmicutes;Bacilli". The ";;;" pass runs first, then the ";;" pass.
			 tax_str= tax_str.replaceAll(";;;", ";").replaceAll(";;", ";");
		 }
		 ubcg.setTaxonomy(tax_str);
		 ubcg.setN_ubcg(ubcg.getN_ubcg());
		 ubcg.setN_genes(ubcg.getN_genes());
		 ubcg.setN_paralog_ubcg(ubcg.getN_paralog_ubcg());
		 // Save bcg
	     ubcg.writeToJson(jsonFileName);
		 
		 log.info(ubcg.getN_ubcg()+" UBCGs were written in "+ jsonFileName);
		 return ubcg;
	}

	public static UbcgDomain extractToUbcgDomain(ProjectDomain proj) throws IOException {

		System.out.println("Processing = " + proj.getProject_uid());
		GenomeDAO genDAO = GenomeDAO.getDAOInstance();
		GenomeServiceDAO srvDAO = GenomeServiceDAO.getDAOInstance();
		Map<Integer, String> contigMap = new HashMap<Integer, String>();

		List<FeatureInternalEntity> ftList = EzGenomeProkUtil.getAllCdsListListByProjectUid(genDAO, srvDAO, proj.getProject_uid());
		List<ContigEntity> ctList = EzGenomeProkUtil.getContigEntitiesByProjectUid(genDAO, srvDAO, proj.getProject_uid());

		// A null contig or feature list stops this project with null rather than an exception, so
		// callers must check the result.
		if(ctList == null || ftList == null) {
			log.error("No contig or Features for project_uid="+ proj.getProject_uid());
			return null;
		}
		for (ContigEntity ctg : ctList) {
			// Each contig index maps to its decompressed sequence. If two contigs share an index,
			// the later one replaces the earlier.
			contigMap.put(ctg.getContig_index(), ctg.getDecompSeq());
		}

		DnaSeqDomainList dnaList = new DnaSeqDomainList();
		DnaSeqDomainList proteinList = new DnaSeqDomainList();

		try {
			for (FeatureEntity ft : ftList) {
				// Features with no translation are skipped before either list is filled. This
				// keeps the protein and DNA lists holding the same feature indexes in the same
				// order.
				if (ft.getTranslation() == null || ft.getTranslation().length() == 0)
					continue;
				proteinList.add( ft.getFeature_index()+"" ,ft.getTranslation());
				// Slices the feature's DNA from its contig's sequence, looked up by contig index.
				String dnaSeq = ft.getFeatureDNA(contigMap.get(ft.getContig_index()) );
				dnaList.add(ft.getFeature_index()+"", dnaSeq);
			}
		} catch (Exception e) {
			log.error("Substring error" + proj.getProject_uid());
			e.printStackTrace();
			return null;
		}

		UbcgDomain ubcg = new UbcgDomain();
		// This static method has no instance, so it uses 8 threads and setThreads does not change
		// this call.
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
		int[] project_uid_list = new int[]{402, 602, 1232, 1557, 1558, 2460, 2612, 3339, 3625, 5237, 5348, 7073, 7085, 8657, 10052, 10860, 10863, 10869, 10871,
				10874, 10877, 10880, 10884, 10887, 11852, 11860, 11871, 11882, 11927, 11936, 11946, 11959, 11967, 11999, 12015, 12031, 12039,
				12046, 12057, 12064, 12068, 12074, 12079, 12083, 12088, 12096, 12100, 12105, 12113, 12116, 13555, 13571, 13593, 13601, 13614,
				13629, 20044, 46095, 29600, 29726, 33243, 37713, 37718, 38591, 40364, 40395, 43535, 65231, 66437, 68063, 73479, 78068, 78242,
				81795, 82770, 83788, 87105, 91510, 91512, 92572, 94478, 95786, 95854, 95908, 95917, 95927, 95936, 101055, 104017, 107671,
				107717, 107823, 124607, 125324, 125572, 125575, 128386, 134656, 134657, 134927, 134928, 134929, 134930, 134931, 134932, 135617,
				138003, 138009, 139012, 139572, 141791, 159443, 159445, 159457, 160171, 162157, 167035, 168234, 170063, 170714, 173217, 173218,
				173219, 173220, 173221, 173222, 173223, 173224, 173225, 173226, 173227, 173228, 173229, 173231, 173232, 173233, 173234, 173235,
				173236, 173237, 173238, 173239, 173240, 173241, 173242, 173243, 173244, 173245, 173246, 173247, 173248, 173249, 173250, 173251,
				173252, 173253, 173254, 173255, 173256, 176858, 189905, 190747, 190748, 195310, 195682, 199950, 199951, 199953, 62807, 75812};

		for  (int project_uid : project_uid_list) {
			// For uid 402 the path is PATH_UPCG_JSON followed by "402.bcg".
			String jsonFileName = PATH_UPCG_JSON+project_uid+".bcg"; 
			ProjectEntity proj = genDAO.getProjectEntityByProjectUid(project_uid);
			extractToJson(proj, jsonFileName);
			// Reads the just-written file back and prints it, so the saved JSON is what gets
			// shown.
			UbcgDomain ubcg2 = UbcgDomain.loadFrom_json_file(jsonFileName);
			ubcg2.print();
			System.out.println(project_uid+".bcg is saved in " + PATH_UPCG_JSON);
			
			System.out.println();
		}
	}

}
