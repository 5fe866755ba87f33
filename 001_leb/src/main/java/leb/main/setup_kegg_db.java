/*
 * Command-line setup tasks for KEGG data, each started by its own flag, with all given flags run
 * in one invocation in a fixed order. Most tasks delegate to one shared ProcKeggId_for_db
 * instance. -write_taxon_kegg_map_object_file instead fills a TaxonKeggMapDomain from its map data
 * and writes it with Java object serialization.
 */
package leb.main;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;

import leb.domain.TaxonKeggMapDomain;
import leb.process.ProcKeggId_for_db;
import leb.util.cli.Arguments;

public class setup_kegg_db {

  public static void main(String[] args) throws IOException {
    // The instance is created before the usage check, so it is constructed even when only usage is
    // printed.
    ProcKeggId_for_db proc = new ProcKeggId_for_db();
    
    if ( args.length == 0 ) {
    System.out.println("Setting up KEGG DB");
    System.out.println("-sql                                                         : SQL");
    System.out.println("== for DB udpate");
    System.out.println("-predict_uc SQL                                                    : populate genome_mtp_deploy.kegg_id_predcicted for _uc taxa (one time)");
    System.out.println("-proc_min_hash_module_pathway  [-sql]                              : populate genome_mtp_deploy.kegg_module,kegg_pathway using MinPath (one time)");
    System.out.println("-write_taxon_kegg_map_file -o [map file name] -db PKSSU4.0         : write taxon->KO map file (taxon_kegg_id.map)");
    System.out.println("-write_taxon_kegg_module_pathway_map_file -db PKSSU4.0             : write taxon -> module,pathway map ");
    System.out.println("-write_taxon_kegg_map_object_file                                  : write object to /jc/db/kegg/TaxonKeggMapDomain from the above map file");
    return;
    }
    
    Arguments arg = new Arguments(args);
    String input_file_name  = null;
    String output_file_name  = null;
    if (arg.get("-i")!=null) input_file_name = arg.get("-i");
    if (arg.get("-o")!=null) output_file_name = arg.get("-o");
    if (arg.get("-predict_uc")!=null) { proc.setUcTaxonFromTable(arg.get("-predict_uc")); }
    // This task takes its map file name from -o and its database name from -db, and both are
    // passed exactly as read.
    if (arg.get("-write_taxon_kegg_map_file")!=null) { proc.writeToTaxonKeggFile(output_file_name,arg.get("-db")); } 
    if (arg.get("-write_taxon_kegg_module_pathway_map_file")!=null) { proc.write_taxon_kegg_module_pathway_map_file(arg.get("-db")); }
 	  if (arg.get("-write_taxon_kegg_map_object_file")!=null) {
	  	 try {
			  TaxonKeggMapDomain map = new TaxonKeggMapDomain();
			
        // All three loads finish before writeObject runs, so the object is serialized only after
        // the KO, module and pathway data have been loaded.
        map.loadTaxonKeggDomain();
			  map.loadTaxonModuleMap_MinPath();
			  map.loadTaxonPathwayMap_MinPath();
        FileOutputStream fos= new FileOutputStream("/jc/db/kegg/TaxonKeggMapDomain");
        ObjectOutputStream oos= new ObjectOutputStream(fos);
        oos.writeObject(map);
			  oos.close();
			
		    } catch(FileNotFoundException e) {
		    	  e.printStackTrace();
		    } catch(IOException e) {
			      e.printStackTrace();
		    }
      }

    if (arg.get("-proc_min_hash_module_pathway")!=null) { proc.proc_min_hash_module_pathway(arg.get("-sql")); }
    if (arg.get("-temp")!=null) { proc.temp(); }
    System.out.println("Done.");
  } 
}
