/*
 * Runs MetaPhlAn2 on single or paired reads and splits its abundance table into one file per rank
 * from phylum to species. The two input overloads build the wrapper from the read file names and
 * mark a bowtie2 side file for deletion at JVM exit, then delegate to execute(MetaPhlan2Wrapper).
 * That method sets the mapping mode, cores and output file, runs the tool, and rewrites each table
 * row into the file chosen by its number of path levels. outFilePrefix is used both in the file
 * names and as the Sample column, so it must be set first.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import leb.wrapper.MetaPhlan2Wrapper;

public class ProcTaxonAnnoByMetaPhlan2 {
	private String					tmpDir = "/tmp";
	/**
	 * Passed unchanged to the wrapper's core setting; the default is 0.
	 */
	private int     				threads = 0;
	private boolean					verySensitiveMapping = true;
	private String                  outFilePrefix   = null;


	public int getThreads() { return threads; }
	public void   setThreads(int threads) { this.threads = threads; }
	public boolean isVerySensitiveMapping() { return verySensitiveMapping; }
	public void setVerySensitiveMapping(boolean verySensitiveMapping) { this.verySensitiveMapping = verySensitiveMapping; }
	public String getOutFilePrefix() { return outFilePrefix; }
	public void   setOutFilePrefix(String outFilePrefix) { this.outFilePrefix = outFilePrefix; }
	
	public void execute(String single, String inputType) throws IOException{
		
		MetaPhlan2Wrapper 	meta   	= new MetaPhlan2Wrapper(single, inputType);

		File			bowtie2Out = new File(single + ".bowtie2out.txt");
		// deleteOnExit removes the file only when the JVM terminates normally, and only if the
		// file exists then.
		bowtie2Out.deleteOnExit();

		execute(meta);
         
	}

	public void execute(String forward, String reverse, String inputType) throws IOException{
		
		MetaPhlan2Wrapper meta   	= new MetaPhlan2Wrapper(forward, reverse, inputType);
		File			  bowtie2Out = new File(forward + ".bowtie2out.txt");
		bowtie2Out.deleteOnExit();
		
		// In the paired case the bowtie2 side file is named after the forward read file.
		meta.setBowtie2OutFileName(bowtie2Out.getAbsolutePath());
		execute(meta);
		bowtie2Out.deleteOnExit();

	}

	public void execute(MetaPhlan2Wrapper meta) throws IOException{

		if(verySensitiveMapping) { meta.setVerySensitiveBowtie(); 
		} else                   { meta.setSensitiveBowtie(); }
		meta.setNoCore(threads);
		// The name is relative, so the table is written to and read from the process's working
		// directory; prefix 'S1' gives MetaPhlan_outputS1.txt.
		File f = new File("MetaPhlan_output" + outFilePrefix + ".txt");
		meta.setOutFileName(f.getAbsolutePath());
		
		meta.execute();
		// The table is read only after meta.execute returns, so the run must have finished writing
		// it by then.
		BufferedReader            br = new BufferedReader(new FileReader(f));
		BufferedWriter 	    bw_phylum 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_phylum" + ".txt" )));
		BufferedWriter 	    bw_class 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_class" + ".txt" )));
		BufferedWriter 	    bw_order 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_order" + ".txt" )));
		BufferedWriter 	    bw_family	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_family" + ".txt" )));
		BufferedWriter 	    bw_genus 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_genus" + ".txt" )));
		BufferedWriter 	    bw_species 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_species" + ".txt" )));

		bw_phylum.write("Taxon_name\tHierarchy\tRatio\tSample\n");
		bw_class.write("Taxon_name\tHierarchy\tRatio\tSample\n");
		bw_order.write("Taxon_name\tHierarchy\tRatio\tSample\n");
		bw_family.write("Taxon_name\tHierarchy\tRatio\tSample\n");
		bw_genus.write("Taxon_name\tHierarchy\tRatio\tSample\n");
		bw_species.write("Taxon_name\tHierarchy\tRatio\tSample\n");
	   
       // the first line is a header
       String 			  line = br.readLine();
	   double ratio = 0 ;
	   int length = 0;
	   // Each row needs a path in column 0 and a numeric percentage in column 1; a non-numeric
	   // value throws NumberFormatException and stops the run.
	   while ((line =br.readLine()) != null){
			String[] sline = line.split("\t");
			ratio = Double.parseDouble(sline[1]);
          
				String[] hierarchy = sline[0].split("\\|");
			 length = hierarchy.length;
            
			// strip the rank prefix (e.g. "p__") from each level
			for(int i = 0; i<hierarchy.length; i++){
				hierarchy[i] = hierarchy[i].substring(3);}
			 			 
		// The number of levels picks the rank, from 2 for phylum up to 7 for species; rows with 1
		// level or more than 7 go to no file. Example: 'k__Bacteria|p__Firmicutes' with 45.2
		// writes 'Firmicutes', 'Bacteria;Firmicutes', 0.452 and the prefix to the phylum file.
		switch (length){
		case 2:
			// Dividing by 100 turns the percentage into a fraction.
			bw_phylum.write(hierarchy[1] + "\t" + hierarchy[0] + ";" + hierarchy[1] + "\t" + (ratio/100) + "\t" + outFilePrefix + "\n");break;
		case 3:
			bw_class.write(hierarchy[2] + "\t" + hierarchy[0] + ";" + hierarchy[1] +  ";" + hierarchy[2] + "\t"  + (ratio/100) +  "\t" +  outFilePrefix + "\n");break;
		case 4:
			bw_order.write( hierarchy[3] +  "\t" + hierarchy[0] + ";" + hierarchy[1] + ";" + hierarchy[2] + ";" + hierarchy[3] +  "\t"  + (ratio/100) + 
					"\t" + outFilePrefix + "\n");break;
		case 5:
			bw_family.write(hierarchy[4]  + "\t" + hierarchy[0] + ";" + hierarchy[1] + ";" + hierarchy[2] + ";" + hierarchy[3] + ";" + hierarchy[4] + 
					 "\t" + (ratio/100) +  "\t" + outFilePrefix + "\n");break;
			 
		case 6:
			bw_genus.write(hierarchy[5] +  "\t" + hierarchy[0] + ";" + hierarchy[1] + ";" + hierarchy[2] + ";" + hierarchy[3] + ";" + hierarchy[4] + ";" +
					hierarchy[5] +  "\t"  + (ratio/100) + "\t" +  outFilePrefix + "\n");break;
			 
		case 7:
			bw_species.write(hierarchy[6] +  "\t" + hierarchy[0] + ";" + hierarchy[1] + ";" + hierarchy[2] + ";" + hierarchy[3] + ";" + hierarchy[4] + ";" +
					hierarchy[5] + ";" + hierarchy[6] + "\t"  + (ratio/100) +"\t" + outFilePrefix + "\n");break;
		
		}
			
		}
		// Closing flushes the buffered rows of every rank file to disk.
		bw_species.close();
           bw_genus.close();
		bw_family.close();
           bw_order.close();
           bw_class.close();
           bw_phylum.close();
		br.close();

}


}
