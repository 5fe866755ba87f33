/*
 * Collects the CDS FASTA files of every NORMAL project whose taxonomy string contains the first
 * argument as a whole semicolon-delimited field. It writes either their paths or their
 * concatenated contents to the file named by the second argument.
 */
package leb.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ProjectEntity;

public class ListCDSFromTaxonName {
    public static void main(String[] args) throws IOException {
        String taxon = args[0];
        String outputFileName = args[1];

        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        // Quotes are doubled so the taxon stays inside the SQL string literal
        List<ProjectEntity> entityList = genomeDAO.getProjectEntityListBySQL(String.format("where project_status = 'NORMAL' and taxonomy like '%%;%s;%%'", taxon.replace("'", "''")));
        // If no project matches, the method returns before the output file is created.
        if(entityList == null || entityList.size() <= 0){
            return;
        }
        BufferedWriter bw = new BufferedWriter(new FileWriter(new File(outputFileName)));
        for(ProjectEntity entity : entityList){
            // An output name ending in .fasta or .fna gets each project file copied line by line;
            // any other name gets one path per line.
            if(!outputFileName.endsWith(".fasta") && !outputFileName.endsWith(".fna")) {
                bw.write(String.format("/storage/pangenome/cds_pan/%d.fasta\n", entity.getProject_uid()));
            }else{
                BufferedReader br = new BufferedReader(new FileReader(new File(String.format("/storage/pangenome/cds_pan/%d.fasta", entity.getProject_uid()))));
                String line = null;
                while((line = br.readLine()) != null){
                    bw.write(line + '\n');
                }
                br.close();
            }
        }
        bw.close();
    }
}
