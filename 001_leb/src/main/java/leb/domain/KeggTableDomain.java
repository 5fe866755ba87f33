/*
 * Holds a sample-by-variable matrix of counts, with parallel arrays of sample names, class labels,
 * variable labels and per-sample read totals, and writes it out in several layouts. Static
 * factories build it from a list of MtpKeggDomain samples. One keeps every indexed count that is
 * non-zero in at least one sample, and four others merge each sample's id-to-count map for modules
 * or pathways into one column per id. The matrix can then be printed, normalized in place by read
 * totals, or written as a plain TSV or as a LEfSe-style file with a group column.
 * convert_lefse_input2biom goes the other way: it reads such a file, transposes it into a
 * temporary table and runs a BiomWrapper on it.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import leb.wrapper.BiomWrapper;

public class KeggTableDomain {
	/**
	 * Rows are samples and columns are variables, so v[x][y] is the value of variable y in sample
	 * x; every other array is indexed by one of these two dimensions.
	 */
	double v[][];
	String samples[];
	String classes[];
	String variables[];	
	/**
	 * Per-sample read totals, used as divisors by the normalized writers and by
	 * normalizeWithReads; a sample whose total was never set stays 0.
	 */
	int n_reads[];
	
	public KeggTableDomain(){
		
	}
	
	/**
	 * Sizes the matrix and the per-sample arrays to sampleSize and the variable labels to varSize;
	 * the label arrays start as nulls and must be filled by the caller.
	 */
	public KeggTableDomain(int sampleSize, int varSize){
		v=new double[sampleSize][varSize];
		for (int x=0; x<v.length; x++){
			for (int y=0; y<v[0].length; y++){
				v[x][y]=0;
			}
		}
		this.samples=new String[sampleSize];	
		this.classes=new String[sampleSize];
		this.n_reads=new int[sampleSize];
		this.variables=new String[varSize];
	}
	
	public String[] getClasses() {
		return classes;
	}

	public void setClasses(String[] classes) {
		this.classes = classes;
	}

	public String[] getSamples() {
		return samples;
	}

	public void setSamples(String[] samples) {
		this.samples = samples;
	}

	public String[] getVariables() {
		return variables;
	}

	public void setVariables(String[] variables) {
		this.variables = variables;
	}

	public int[] getN_reads() {
		return n_reads;
	}

	public void setN_reads(int[] n_reads) {
		this.n_reads = n_reads;
	}
	
	public void print_stat(){
		System.out.println("Samples: "+samples.length+"\tVariables:"+variables.length);
	}
	

	public double[][] getV() {
		return v;
	}

	public void setV(double[][] v) {
		this.v = v;
	}
	
	public void printKeggId(String kegg_id){
		// The id's first character is dropped and the rest is parsed as a column index, so
		// "K00123" reads column 123 of every sample; a non-numeric tail throws
		// NumberFormatException.
		Integer number=Integer.valueOf(kegg_id.substring(1));
		StringBuffer sb=new StringBuffer();
		sb.append(kegg_id);
		for (int x=0; x<v.length; x++){
			sb.append("\t" + v[x][number]);
		}
		System.out.println(sb);
	}

	
	/**
	 * Each sample's count array is scanned at the same indices, and an index is kept only when its
	 * total over all samples is non-zero. Counts 0,0,0 over three samples drop the index, while
	 * 0,2,1 keep it as a column labelled by KeggIdCountDomain.getKO.
	 */
	public static KeggTableDomain getKeggTableDomain_KeggId(ArrayList<MtpKeggDomain> list) throws IOException{
		//List out the non-zeros Kegg IDs (totally 22933)
		ArrayList<ArrayList<Integer>> vvList=new ArrayList<ArrayList<Integer>>();
		ArrayList<String> varLabelList=new ArrayList<String>();		
		for (int y=0; y<22933; y++){
			ArrayList<Integer> vList=new ArrayList<Integer>();
			int sum=0;
			for (int x=0; x<list.size(); x++){
				MtpKeggDomain k=list.get(x);
				int count=k.getKoCount().getCount()[y];
				sum=sum+count;				
				vList.add(count);				
			}

			if (sum!=0){
				varLabelList.add(KeggIdCountDomain.getKO(y));
				vvList.add(vList);
			}
		}
		System.out.println(vvList.size() +" KEGG IDs have values.");
		//Populate the table 
		KeggTableDomain res=new KeggTableDomain(list.size(), varLabelList.size());
		//Datapoints
		for (int y=0; y<vvList.size();y++){
			// vvList holds one list per kept index, so this loop transposes it: list y becomes
			// column y, and its x-th entry goes to row x.
			res.getVariables()[y]=varLabelList.get(y);
			for (int x=0; x<list.size(); x++){
				res.getV()[x][y]=vvList.get(y).get(x);
			}
		}		
		//Labels
		for (int x=0; x<list.size(); x++){
			res.getSamples()[x]=list.get(x).getName();
			// A null total leaves the read count at 0, so a later division by it gives Infinity or
			// NaN.
			if (list.get(x).getTotal_reads()!=null){
				res.n_reads[x]=list.get(x).getTotal_reads();
			}
		}
		res.print_stat();		
		return res;
	}
	
	
	/**
	 * Merges the per-sample module maps into one int array per id, with one slot per sample; an id
	 * missing from a sample stays 0 there. For samples {5:3} and {5:1, 7:2} the result is 5→[3,1]
	 * and 7→[0,2].
	 */
	public static KeggTableDomain getKeggTableDomain_module(ArrayList<MtpKeggDomain> list) throws IOException{
		HashMap<Integer, int[]> hash=new HashMap<Integer, int[]>();
		for (int x=0; x<list.size(); x++){
			MtpKeggDomain k=list.get(x);
			Set<Integer> keys=k.getHashModuleCount().keySet();
			Iterator<Integer> itr=keys.iterator();
			while (itr.hasNext()){
				Integer id=itr.next();
				Integer count=k.getHashModuleCount().get(id);
				int counts[]=hash.get(id);
				// The array is created when an id is first seen, in whichever sample that is, so
				// all samples share one array per id.
				if (counts==null){
					counts=new int[list.size()];
					for (int n=0; n<counts.length; n++){
						counts[n]=0;
					}
				}
				counts[x]=count;				
				hash.put(id, counts);
			}			
		}
		//Populate the table 
		//Row=Samples, Columns=Number of modules
		KeggTableDomain res=new KeggTableDomain(list.size(), hash.size());
		// Columns come out in HashMap iteration order, not sorted by id, and each is labelled
		// through KeggDatabaseDomain.getModule.
		Set<Integer> keys=hash.keySet();
		Iterator<Integer> itr=keys.iterator();
		int index=0;
		while(itr.hasNext()){
			Integer id=itr.next();
			res.variables[index]=KeggDatabaseDomain.getModule(id);
			int counts[]=hash.get(id);
			for (int x=0; x<counts.length; x++){
				res.getV()[x][index]=counts[x];
			}
			index++;
		}
				
		//Labels
		for (int x=0; x<list.size(); x++){
			res.getSamples()[x]=list.get(x).getName();
			if (list.get(x).getTotal_reads()!=null){
				res.n_reads[x]=list.get(x).getTotal_reads();
			}
		}
		return res;
	}
	
	
	/**
	 * Same merge and layout as getKeggTableDomain_module, but reading getHashModuleCount_MinPath
	 * from each sample.
	 */
	public static KeggTableDomain getKeggTableDomain_module_min_path(ArrayList<MtpKeggDomain> list) throws IOException{
		HashMap<Integer, int[]> hash=new HashMap<Integer, int[]>();
		for (int x=0; x<list.size(); x++){
			MtpKeggDomain k=list.get(x);
			Set<Integer> keys=k.getHashModuleCount_MinPath().keySet();
			Iterator<Integer> itr=keys.iterator();
			while (itr.hasNext()){
				Integer id=itr.next();
				Integer count=k.getHashModuleCount_MinPath().get(id);
				int counts[]=hash.get(id);
				if (counts==null){
					counts=new int[list.size()];
					for (int n=0; n<counts.length; n++){
						counts[n]=0;
					}
				}
				counts[x]=count;				
				hash.put(id, counts);
			}			
		}
		//Populate the table 
		//Row=Samples, Columns=Number of modules
		KeggTableDomain res=new KeggTableDomain(list.size(), hash.size());
		Set<Integer> keys=hash.keySet();
		Iterator<Integer> itr=keys.iterator();
		int index=0;
		while(itr.hasNext()){
			Integer id=itr.next();
			res.variables[index]=KeggDatabaseDomain.getModule(id);
			int counts[]=hash.get(id);
			for (int x=0; x<counts.length; x++){
				res.getV()[x][index]=counts[x];
			}
			index++;
		}
				
		//Labels
		for (int x=0; x<list.size(); x++){
			res.getSamples()[x]=list.get(x).getName();
			if (list.get(x).getTotal_reads()!=null){
				res.n_reads[x]=list.get(x).getTotal_reads();
			}
		}
		return res;
	}
	
	
	/**
	 * Same merge as the module builders, but over getHashPathwayCount; columns are labelled with
	 * KeggDatabaseDomain.getPathway, and the table size is printed at the end.
	 */
	public static KeggTableDomain getKeggTableDomain_pathway(ArrayList<MtpKeggDomain> list) throws IOException{
		HashMap<Integer, int[]> hash=new HashMap<Integer, int[]>();
		for (int x=0; x<list.size(); x++){
			MtpKeggDomain k=list.get(x);
			Set<Integer> keys=k.getHashPathwayCount().keySet();
			Iterator<Integer> itr=keys.iterator();
			while (itr.hasNext()){
				Integer id=itr.next();
				Integer count=k.getHashPathwayCount().get(id);
				int counts[]=hash.get(id);
				if (counts==null){
					counts=new int[list.size()];
					for (int n=0; n<counts.length; n++){
						counts[n]=0;
					}
				}
				counts[x]=count;				
				hash.put(id, counts);
			}
			
		}
		
		//Populate the table 
		//Row=Samples, Columns=Number of pathways
		KeggTableDomain res=new KeggTableDomain(list.size(), hash.size());
		Set<Integer> keys=hash.keySet();
		Iterator<Integer> itr=keys.iterator();
		int index=0;
		while(itr.hasNext()){
			Integer id=itr.next();
			res.variables[index]=KeggDatabaseDomain.getPathway(id);
			int counts[]=hash.get(id);
			for (int x=0; x<counts.length; x++){
				res.getV()[x][index]=counts[x];
			}
			index++;
		}
				
		//Labels
		for (int x=0; x<list.size(); x++){
			res.getSamples()[x]=list.get(x).getName();
			if (list.get(x).getTotal_reads()!=null){
				res.n_reads[x]=list.get(x).getTotal_reads();
			}
		}
		res.print_stat();
		return res;
	}
	
	
	/**
	 * Pathway variant that reads getHashPathwayCount_MinPath instead.
	 */
	public static KeggTableDomain getKeggTableDomain_pathway_min_path(ArrayList<MtpKeggDomain> list) throws IOException{
		HashMap<Integer, int[]> hash=new HashMap<Integer, int[]>();
		for (int x=0; x<list.size(); x++){
			MtpKeggDomain k=list.get(x);
			Set<Integer> keys=k.getHashPathwayCount_MinPath().keySet();
			Iterator<Integer> itr=keys.iterator();
			while (itr.hasNext()){
				Integer id=itr.next();
				Integer count=k.getHashPathwayCount_MinPath().get(id);
				int counts[]=hash.get(id);
				if (counts==null){
					counts=new int[list.size()];
					for (int n=0; n<counts.length; n++){
						counts[n]=0;
					}
				}
				counts[x]=count;				
				hash.put(id, counts);
			}
			
		}
		
		//Populate the table 
		//Row=Samples, Columns=Number of pathways
		KeggTableDomain res=new KeggTableDomain(list.size(), hash.size());
		Set<Integer> keys=hash.keySet();
		Iterator<Integer> itr=keys.iterator();
		int index=0;
		while(itr.hasNext()){
			Integer id=itr.next();
			res.variables[index]=KeggDatabaseDomain.getPathway(id);
			int counts[]=hash.get(id);
			for (int x=0; x<counts.length; x++){
				res.getV()[x][index]=counts[x];
			}
			index++;
		}
				
		//Labels
		for (int x=0; x<list.size(); x++){
			res.getSamples()[x]=list.get(x).getName();
			if (list.get(x).getTotal_reads()!=null){
				res.n_reads[x]=list.get(x).getTotal_reads();
			}
		}
		res.print_stat();
		return res;
	}

	
	/**
	 * Column total across all samples for the variable at index number.
	 */
	public double sumKeggId(int number){
		double res=0;
		for (int x=0; x<v.length; x++){
			res=res+v[x][number];
		}
		return res;
	}
	
	
	
	/**
	 * Write as the normal table, each column is a variable, each row is a sample
	 * @param fileName
	 * @throws IOException 
	 */
	public void writeAsTableTsvFile(String fileName, boolean isNormailzed) throws IOException{
		// The header starts with a tab so the variable names sit above the value columns, leaving
		// the first cell empty over the sample-name column.
		FileWriter fw=new FileWriter(new File(fileName));
		for (int y=0; y<this.variables.length; y++){
			fw.write("\t"+this.variables[y]);
		}
		fw.write("\n");
		for (int x=0; x<v.length; x++){
			fw.write(samples[x]);
			for (int y=0; y<this.variables.length; y++){
				// Normalized values are divided by the row's read total, so a cell of 40 in a
				// sample with 200 reads writes 0.2; the stored matrix is left unchanged.
				if (isNormailzed){
					fw.write("\t"+v[x][y]/this.n_reads[x]);
				}else{
					fw.write("\t"+v[x][y]);
				}
				
			}
			fw.write("\n");
		}
		fw.close();
	}
	
	
	/**
	 * Write as the LEfSe input format file, 
	 * 1st column is the group name (class label), 
	 * 2nd is the sample name 
	 * @param fileName
	 * @param isNormailzed
	 * @throws IOException
	 */
	public void writeAsLeftseInputFile(String fileName, boolean isNormailzed, ArrayList<String>groupNameList, ArrayList<Integer> groupIndexList) throws IOException{
		FileWriter fw=new FileWriter(new File(fileName));
		fw.write("Group\tSample");
		for (int y=0; y<this.variables.length; y++){
			fw.write("\t"+this.variables[y]);
		}
		fw.write("\n");
		for (int x=0; x<v.length; x++){
			// groupIndexList maps each row to a position in groupNameList. With names [A, B] and
			// indices [1, 0], row 0 is written under B and row 1 under A, so both lists must cover
			// every row.
			fw.write(groupNameList.get(groupIndexList.get(x))+ "\t"+samples[x]);
			for (int y=0; y<this.variables.length; y++){
				if (isNormailzed){
					fw.write("\t"+v[x][y]/this.n_reads[x]);
				}else{
					fw.write("\t"+v[x][y]);
				}
				
			}
			fw.write("\n");
		}
		fw.close();
	}
	
	
	public void printKeggIdSum(){
		// One total per sample, summed across all variable columns.
		double sum[]=new double[v.length];
		for (int x=0; x<v.length; x++){			
			for (int y=0; y<v[0].length; y++){
				sum[x] += v[x][y];
			}			
		}
		System.out.print("Sum of KEGG ID:");
		for (int x=0; x<v.length; x++){		
			System.out.print("\t" + sum[x]);			
		}
		System.out.println();
	}

	public void printLable(){
		System.out.print("#Name");
		for (int x=0; x<v.length; x++){		
			System.out.print("\t" + samples[x]);			
		}
		System.out.println();
	}
	
	public void printReads(){
		System.out.print("#Reads");
		for (int x=0; x<v.length; x++){		
			System.out.print("\t" + n_reads[x]);			
		}
		System.out.println();
	}

	/**
	 * Divides in place, unlike the writers' normalized option, so calling it twice divides twice
	 * and a later normalized write divides yet again.
	 */
	public void normalizeWithReads(){
		for (int x=0; x<v.length; x++){			
			for (int y=0; y<v[0].length; y++){
				v[x][y]=v[x][y]/n_reads[x];
			}			
		}
	}
	

	/**
	 * Reads the file twice: the first pass only counts lines and tokens to size the table, and the
	 * second fills it. Any exception prints a stack trace and returns null instead of the table.
	 */
	public static KeggTableDomain convert_lefse_input2biom(String inFileName, String outFileName, boolean addClassLabel){
		KeggTableDomain table=null;
		String tmpFile=inFileName+".tmp";
		try{
			String line="";
			String s[]=null;
			int n_samples=0;
			int n_variables=0;
			FileReader fr=new FileReader(new File(inFileName));
			BufferedReader br=new BufferedReader(fr);		
			while ((line=br.readLine()) !=null){
				if (line.startsWith("#")) continue;
				s=line.split("\t");
				// The variable count comes from the last counted line, minus the class and sample
				// columns.
				n_variables=s.length-2;
				n_samples++;
			}
			br.close();
			fr.close();
			System.out.println("n_samples="+n_samples+"\t"+"n_variables="+n_variables);
			
			//Populate table (the header line is not a sample)
			table=new KeggTableDomain(n_samples-1, n_variables);
			br.close();
			fr.close();
			
			fr=new FileReader(new File(inFileName));
			br=new BufferedReader(fr);	
			// The first line read is taken as the header, and its tokens from index 2 on become
			// the variable labels.
			line=br.readLine();
			s=line.split("\t");
			for (int i=2; i<s.length; i++){
				table.getVariables()[i-2]=s[i];
			}
			int index=0;
			while ((line=br.readLine()) !=null){
				if (line.startsWith("#")) continue;
				s=line.split("\t");
				// With addClassLabel, a row with class A and sample S1 is named "A_S1"; otherwise
				// it is named just "S1".
				if (addClassLabel){
					//Class_label
					table.getSamples()[index]=s[0]+"_"+s[1];
				}else{
					//Only sample name
					table.getSamples()[index]=s[1];
				}
				
				for (int i=2; i<s.length; i++){
					// Double.valueOf throws NumberFormatException on a non-numeric cell, which
					// ends the whole conversion through the catch below.
					table.getV()[index][i-2]=Double.valueOf(s[i]);
				}
				index++;
			}
			
			//Write into a new format, which can convert to biom binary format
			FileWriter fw=new FileWriter(tmpFile);
			// The temporary table is transposed relative to the input: one row per variable and
			// one column per sample, under a header line whose first cell is Biome.
			fw.write("Biome");
			for (int x=0; x<table.getSamples().length; x++){
				fw.write("\t"+table.getSamples()[x]);				
			}
			fw.write("\n");			
			for (int y=0; y<table.getVariables().length; y++){
				fw.write(table.getVariables()[y]);
				for (int x=0; x<table.getSamples().length; x++){
					fw.write("\t"+table.getV()[x][y]);				
				}
				fw.write("\n");
			}			
			fw.close();
			// The wrapper is set up through setConvert, setTableType_OTU and setJson, with the
			// temporary file as input and outFileName as output, and the result of execute is
			// printed.
			BiomWrapper w=new BiomWrapper();
			w.setConvert();
			w.setInputFileName(tmpFile);
			w.setOutputFileName(outFileName);
			w.setTableType_OTU();
			w.setJson();
			System.out.println("Run biom -> "+w.execute());
		
			br.close();
			fr.close();
			// Reached only when every earlier step succeeded, so a failure leaves the .tmp file in
			// place.
			new File(tmpFile).delete();  //Remove the tmp file
		}catch (Exception e){
			e.printStackTrace();
			return null;
		}
		
		
		System.out.println(outFileName+" is created.");
		
		return table;
	}
	
	
	public static void main (String args[]) throws IOException{				
	
	}
	

	
}
