/*
 * Fills the UUCG table with per-project gene counts. For each normal project it reuses the .ucg
 * JSON file in ucgDir if one exists; otherwise it runs ProcFindUcgByGenome with the profile chosen
 * by superkingdom to create it. Each file is parsed into a GeneSetByGenomeDomain whose counts fill
 * a UucgEntity. All entities are saved in one call after the loop, so an exception on any project
 * saves none.
 */
package leb.main;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.UucgEntity;
import leb.database.genome.entity.enumclass.Superkingdom;
import leb.domain.GeneSetByGenomeDomain;
import leb.process.ProcFindUcgByGenome;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class MakeGenomeUUCGTable {
  /**
   * Tool and data locations are instance fields, which the static main reads through the makeTable
   * instance.
   */
  private String ucgDir = "/storage/tool/db/uucg";
  private String prodigalPath = "/jc/bin/64bit/prodigal";
  private String hmmSearchPath = "/jc/bin/64bit/hmmsearch";

  public static void main(String[] args) throws FileNotFoundException, IOException, ParseException {
    MakeGenomeUUCGTable makeTable = new MakeGenomeUUCGTable();
    GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
    List<ProjectEntity> projectList = genomeDAO.getAllNormalProjectEntity();
    List<UucgEntity> entityList = new ArrayList<>();
    for(ProjectEntity project : projectList){
      if(!new File(makeTable.ucgDir + File.separator + Integer.toString(project.getProject_uid()) + ".ucg").exists()) {
        String targetTaxon = null;
        String hmmProfilePath = null;
        // Only bacteria and archaea get a profile, and projects of any other superkingdom are
        // skipped. A project whose .ucg file already exists is counted whatever its superkingdom.
        if(project.getSuperkingdom() == Superkingdom.BACTERIA) {
          targetTaxon = "bacteria";
          hmmProfilePath = "/storage/tool/db/uucg_hmm/UBCG_92.hmm";
        }else if(project.getSuperkingdom() == Superkingdom.ARCHAEA) {
          targetTaxon = "archaea";
          hmmProfilePath = "/storage/tool/db/uucg_hmm/UACG_67.hmm";
        }
        if(targetTaxon == null || hmmProfilePath == null){
          continue;
        }
        ProcFindUcgByGenome procUcg = new ProcFindUcgByGenome(makeTable.ucgDir, makeTable.prodigalPath, makeTable.hmmSearchPath, hmmProfilePath, targetTaxon, false);
        procUcg.findUbcgSingleGenome(project.getProject_uid());
      }
      JSONParser parser = new JSONParser();
      // The search must have written the .ucg file at this path; otherwise FileReader throws
      // FileNotFoundException and main stops.
      JSONObject jsonObject = (JSONObject) parser.parse(new FileReader(makeTable.ucgDir + File.separator + Integer.toString(project.getProject_uid()) + ".ucg"));
      GeneSetByGenomeDomain domain = GeneSetByGenomeDomain.jsonToDomain(jsonObject.toString());
      UucgEntity entity = new UucgEntity();
      entity.setProject_uid(project.getProject_uid());
      // n_uucg is the number of single-copy plus multiple-copy genes; for example, 90 and 2 give
      // 92.
      entity.setN_uucg(domain.getSingleCopyGenes() + domain.getMultipleCopyGenes());
      entity.setN_target_genes(domain.getTargetGenes());
      entity.setN_single_copy_genes(domain.getSingleCopyGenes());
      entity.setN_multiple_copy_genes(domain.getMultipleCopyGenes());
      entity.setN_paralogs(domain.getParalogs());
      entity.setN_total_detected_genes(domain.getTotalDetectedGenes());
      entityList.add(entity);
    }
    genomeDAO.saveOrUpdateByEntities(entityList);
  }
}
