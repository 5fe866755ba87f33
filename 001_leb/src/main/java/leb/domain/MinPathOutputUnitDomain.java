/*
 * Reads a whitespace-separated report into units that each hold a name and two family counts,
 * sorts them so that larger n_family values come first, and attaches annotations looked up in a
 * KeggDatabaseDomain. main shows the order of calls: populate the database's pathways, import,
 * sort, annotate, then print each unit as tab-separated fields.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.parser.ParseException;

public class MinPathOutputUnitDomain implements Comparable<MinPathOutputUnitDomain>{
	String name=null;
	String annotation=null;
	Integer n_family=null;
	Integer max_family=null;
	
	public void print(){
		System.out.println(name+"\t"+n_family+"\t"+max_family+"\t"+annotation);
	}
	
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAnnotation() {
		return annotation;
	}

	public void setAnnotation(String annotation) {
		this.annotation = annotation;
	}

	public Integer getN_family() {
		return n_family;
	}

	public void setN_family(Integer n_family) {
		this.n_family = n_family;
	}

	public Integer getMax_family() {
		return max_family;
	}

	public void setMax_family(Integer max_family) {
		this.max_family = max_family;
	}

	
	
	/**
	 * Orders by n_family descending, so Collections.sort puts a unit with n_family 5 before one
	 * with 2. Equal counts compare as 0, and a null n_family fails on unboxing.
	 */
	@Override
	public int compareTo(MinPathOutputUnitDomain o) {
		if (!(o instanceof MinPathOutputUnitDomain))
			throw new ClassCastException("A MinPathOutputUnitDomain object expected.");
		if (this.n_family<o.n_family){
			return 1;
		}else if (this.n_family>o.n_family){
			return -1;
		}else return 0;	
	}

	
	public static ArrayList<MinPathOutputUnitDomain> importFromMinPathOutputFile(String fileName){
		ArrayList<MinPathOutputUnitDomain> res=new ArrayList<MinPathOutputUnitDomain>();
		try{
			FileReader fr=new FileReader(fileName);
			BufferedReader br=new BufferedReader(fr);
			String line=null;
			String s[]=null;		
			while ((line=br.readLine()) !=null){
				s=line.split("\\s+");			
				// Lines whose eighth token is "0" are skipped. Every kept line needs at least 14
				// tokens, since the tokens at zero-based positions 9, 11 and 13 supply max_family,
				// n_family and name.
				if (s[7].equalsIgnoreCase("0")) continue;
				MinPathOutputUnitDomain unit=new MinPathOutputUnitDomain();
				unit.setMax_family(Integer.valueOf(s[9]));
				unit.setN_family(Integer.valueOf(s[11]));
				unit.setName(s[13]);
				res.add(unit);
			}
			br.close();
			fr.close();
			return res;
		}catch(IOException e){
			e.printStackTrace();
			return null;
		}		
	}
	
	public static void annotation(ArrayList<MinPathOutputUnitDomain> list, KeggDatabaseDomain db){
		for (MinPathOutputUnitDomain d:list){
			// Overwrites each unit's annotation with the database lookup for its name.
			d.setAnnotation(db.getAnnotation(d.getName()));
		}
	}	
	
	public static void main(String args[]) throws IOException, ParseException{
		KeggDatabaseDomain db=new KeggDatabaseDomain();
		db.popuplatePathway();
		ArrayList<MinPathOutputUnitDomain> list=importFromMinPathOutputFile("/tmp/test_min_path.report");
		Collections.sort(list);
		annotation(list, db);
		//Print
		for (MinPathOutputUnitDomain d:list){
			d.print();
		}
		
	}
}
