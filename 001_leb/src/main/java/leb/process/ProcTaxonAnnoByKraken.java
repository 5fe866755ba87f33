/*
 * Runs Kraken over one FASTA/FASTQ file or a read pair, converts its per-read output into taxonomy
 * paths with the translate step, and turns those paths into relative abundances at five ranks.
 * execute first writes the classification to kraken_output.txt under outDir, then streams the
 * translated lines, counting each read once at every rank its path reaches. It finally writes one
 * tab-separated file per rank, named from outFilePrefix. The paired flag is fixed at construction,
 * while input names, threads and the prefix must be set through the setters before execute runs,
 * since it reads them directly.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;

import leb.wrapper.KrakenTranslateWrapper;
import leb.wrapper.KrakenWrapper;

public class ProcTaxonAnnoByKraken {
	/**
	 * Directory for the intermediate Kraken output; it has no setter, so that file always lands in
	 * /tmp.
	 */
	private String					outDir 			= "/tmp";
	private String  			    inFileName1     = null;
	private String  			    inFileName2     = null;
	private int     				threads         = 1;
	private boolean 			    isPaired        = false;
	private boolean 			    isGzip          = false;
	private boolean 				isBzip2         = false;
	private boolean 				isQuickOperation = false;
	private String                  outFilePrefix   = null;
	
	
	public String getInFileName1() {
		return inFileName1;
	}
	public void setInFileName1(String inFileName1) {
		this.inFileName1 = inFileName1;
	}
	public String getInFileName2() {
		return inFileName2;
	}
	public void setInFileName2(String inFileName2) {
		this.inFileName2 = inFileName2;
	}
	public int getThreads() {
		return threads;
	}
	public void setThreads(int threads) {
		this.threads = threads;
	}
	public boolean isGzip() {
		return isGzip;
	}
	public void setGzip(boolean isGzip) {
		this.isGzip = isGzip;
	}
	public boolean isBzip2() {
		return isBzip2;
	}
	public void setBzip2(boolean isBzip2) {
		this.isBzip2 = isBzip2;
	}
	public boolean isQuickOperation() {
		return isQuickOperation;
	}
	public void setQuickOperation(boolean isQuickOperation) {
		this.isQuickOperation = isQuickOperation;
	}
	public String getOutFilePrefix() { return outFilePrefix; }
	public void   setOutFilePrefix(String outFilePrefix) { this.outFilePrefix = outFilePrefix; }

	
	/**
	 * Paired mode is chosen here only; execute then passes inFileName1 and inFileName2 together,
	 * or inFileName1 alone.
	 */
	public ProcTaxonAnnoByKraken(boolean isPaired) { this.isPaired = isPaired; }
	
	/**
	 * isFasta selects the input format flag on the wrapper, and false means FASTQ. IOException
	 * comes from reading the translated output or writing the rank files.
	 */
	public void execute(boolean isFasta) throws IOException {
		KrakenWrapper 	    kraken   = new KrakenWrapper();
		// The same database path is set again on the translate wrapper below, so both steps use
		// one database; change both together.
		kraken.setDB("/jc/bin/kraken/minikraken_20141208");
		kraken.setThreads(threads);
		System.out.println("Threads: " + threads);
		
	if(isFasta){
			kraken.setFastaInput();}
	else{
	        kraken.setFastqInput();}
		kraken.setNoKrakenOutputForUnclassifiedSeqs();
	

		// The absolute path of this file links the two steps: Kraken writes it and the translate
		// wrapper reads it.
		File              f      = new File(outDir + File.separator + "kraken_output.txt");
		kraken.setOutFileName(f.getAbsolutePath());
		if(isPaired){ System.out.println("paired end");
			kraken.setPairedInFileName(inFileName1, inFileName2);}
		else{ System.out.println("single end");
			
			kraken.setSingleInFileName(inFileName1);}

		kraken.execute();

		KrakenTranslateWrapper 	translate 		= new KrakenTranslateWrapper();
		translate.setDB("/jc/bin/kraken/minikraken_20141208");
		translate.setInFileName(f.getAbsolutePath());
		// The reader is consumed line by line below and closed once counting ends.
		BufferedReader 			mpaFile			= translate.executeToBufferedReader();
		/////////////////* Calculate the number of abundance*/////////////////////////////////// 
       HashMap<String, Double> countPhylum = new HashMap<>();
       HashMap<String, Double> countClass = new HashMap<>();
       HashMap<String, Double> countOrder = new HashMap<>();
       HashMap<String, Double> countFamily = new HashMap<>();
       HashMap<String, Double> countGenus = new HashMap<>();
       // length is the number of path elements in the current line; element 0 is never counted, so
       // counting starts at element 1 (phylum).
       int length = 0;
       double totalPhylum = 0;
       double totalClass = 0;
       double totalOrder = 0;
       double totalFamily = 0;
       double totalGenus = 0;
       String line = null;
       String taxaName = null;
       while ((line = mpaFile.readLine()) != null) {
           // Each line needs at least two tab-separated columns, the second being a pipe-separated
           // path; a line without a tab makes sline[1] throw ArrayIndexOutOfBoundsException.
           String[] sline = line.split("\t");
           String[] hierarchy = sline[1].split("\\|");
            length = hierarchy.length;
           
            // Because of the nesting, a read counted at a deeper rank is always counted at every
            // shallower one, so each total is the number of reads whose path reaches that rank.
            // Example: 'd__Bacteria|p__Firmicutes|c__Bacilli' has length 3 and adds one to
            // Firmicutes and totalPhylum and one to Bacilli and totalClass, but nothing from order
            // down.
            if (length > 1){  // phylum
            	totalPhylum += 1;
            	// substring(3) strips the rank prefix, so 'p__Firmicutes' becomes 'Firmicutes'; an
            	// element shorter than three characters throws StringIndexOutOfBoundsException.
            	taxaName    = hierarchy[1].substring(3);
            	// A name not yet seen starts at 1.0 and a known one is incremented; counts are
            	// kept as Double so the later division yields a fraction.
            	if (countPhylum.get(taxaName) != null){
            		double t = countPhylum.get(taxaName);
            		countPhylum.put(taxaName, t+1);}
                else {
                    countPhylum.put(taxaName, 1.0);}   
            	if (length > 2){ // class
                    totalClass += 1;
                    taxaName = hierarchy[2].substring(3);
                    if (countClass.get(taxaName) != null){
                        double t = countClass.get(taxaName);
                        countClass.put(taxaName, t+1);}
                    else {
                        countClass.put(taxaName, 1.0);}
                    if (length > 3){ // order
                        totalOrder += 1;
                        taxaName = hierarchy[3].substring(3);
                        if (countOrder.get(taxaName) != null){
                            double t = countOrder.get(taxaName);
                            countOrder.put(taxaName, t+1);}
                        else {
                            countOrder.put(taxaName, 1.0);}
                        if (length > 4){ // family
                            totalFamily += 1;
                            taxaName = hierarchy[4].substring(3);
                            if (countFamily.get(taxaName) != null){
                                double t = countFamily.get(taxaName);
                                countFamily.put(taxaName, t+1);}
                            else {
                                countFamily.put(taxaName, 1.0);}
                            if (length > 5){ // genus
                                totalGenus += 1;
                                taxaName = hierarchy[5].substring(3);
                                if (countGenus.get(taxaName) != null){
                                    double t = countGenus.get(taxaName);
                                    countGenus.put(taxaName, t+1);}
                                else {
                                    countGenus.put(taxaName, 1.0);}}
                		   	}}}}
            
        }
        
        mpaFile.close();

		/////////////////*  make an output for each level of taxanomic assignment *//////////
      
        System.out.println("Output file prefix: " + outFilePrefix);
        // Files are named prefix plus rank, so prefix 'S1' gives S1_phylum.txt; a null prefix
        // becomes the text 'null' in the name. FileWriter replaces any existing file.
        BufferedWriter 	    bw_phylum 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_phylum" + ".txt" )));
        BufferedWriter 	    bw_class 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_class" + ".txt" )));
        BufferedWriter 	    bw_order 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_order" + ".txt" )));
        BufferedWriter 	    bw_family	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_family" + ".txt" )));
        BufferedWriter 	    bw_genus 	 = new BufferedWriter(new FileWriter(new File(outFilePrefix + "_genus" + ".txt" )));

        bw_phylum.write("Taxon_name\tRatio\n");
        bw_class.write("Taxon_name\tRatio\n");
        bw_order.write("Taxon_name\tRatio\n");
        bw_family.write("Taxon_name\tRatio\n");
        bw_genus.write("Taxon_name\tRatio\n");
        // These totals count reads reaching each rank, not distinct taxa; the number of distinct
        // names is the size of each map.
        System.out.println(totalPhylum + " phylums are detected");
        System.out.println(totalClass + " classes are detected");
        System.out.println(totalOrder + " orders are detected");
        System.out.println(totalFamily + " families are detected");
        System.out.println(totalGenus + " genuses are detected");
        double ratio = 0;
        // phylum ratio
        Iterator<String> ip = countPhylum.keySet().iterator();
        // HashMap iteration order is unspecified, so rows come out unsorted. A rank with no reads
        // has an empty map, so only the header is written and its zero total is never used as a
        // divisor.
        while (ip.hasNext()) {
            taxaName = ip.next();
             // The ratio is this name's share of the reads at this rank: 3 Firmicutes reads out of
             // a totalPhylum of 4 gives 0.75, and the ratios in one file sum to 1.
             ratio = countPhylum.get(taxaName) / totalPhylum;
            bw_phylum.write(taxaName + "\t" + ratio + "\n");}
        // class ratio
        Iterator<String> ic = countClass.keySet().iterator();
        while (ic.hasNext()) {
            taxaName = ic.next();
            ratio = countClass.get(taxaName) / totalClass;
            bw_class.write(taxaName + "\t" + ratio + "\n");
           
        }
        // order ratio
        Iterator<String> io = countOrder.keySet().iterator();
        while (io.hasNext()) {
            taxaName = io.next();
            ratio = countOrder.get(taxaName) / totalOrder;
            bw_order.write(taxaName + "\t" + ratio + "\n");;}
       // family ratio
            Iterator<String> ifa = countFamily.keySet().iterator();
                while (ifa.hasNext()) {
                    taxaName = ifa.next();
                    ratio = countFamily.get(taxaName) / totalFamily;
                    bw_family.write(taxaName + "\t" + ratio + "\n");;}
         // genus ratio
             Iterator<String> ig = countGenus.keySet().iterator();
                  while (ig.hasNext()) {
                             taxaName = ig.next();
                             ratio = countGenus.get(taxaName) / totalGenus;
                             bw_genus.write(taxaName + "\t" + ratio+ "\n");;}

          // Closing flushes each BufferedWriter; without it the buffered rows may never reach the
          // files.
          bw_genus.close();
          bw_family.close();
          bw_order.close();
           bw_class.close();
           bw_phylum.close();
    }      
   }
