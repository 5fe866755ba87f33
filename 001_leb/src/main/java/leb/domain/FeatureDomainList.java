/*
 * Holds an ordered list of FeatureDomain records and a description, mapped to XML as a
 * "feature_list" root with repeated "feature" elements. Callers fill it with add, append or
 * tmp_outList, may sort it by the elements' natural order, and may renumber feature indexes.
 * Location lookups compare locations after stripping '<' and '>', and compare feature keys without
 * regard to case. Extraction methods build new lists that hold the same element objects, and the
 * length methods return either feature lengths or the gaps between neighbouring features.
 */
package leb.domain;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;
import java.util.TreeSet;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "feature_list")
public class FeatureDomainList implements Serializable {
	private static final long serialVersionUID = -1268028666805386231L;
	private ArrayList<FeatureDomain> featureList = new ArrayList<FeatureDomain>();
	public ArrayList<FeatureDomain> getList() {return this.featureList;}
	
	private String description = null;

	public void append(FeatureDomainList fdl) {
		this.featureList.addAll(fdl.getList());
	}

	public String getDescription() {	return (this.description);}
	public void setDescription(String description) {this.description = description;	}

	public void tmp_outList(FeatureDomainList array) {
		for(int i=0; i < array.getList().size(); i++) {
			this.featureList.add(array.getList().get(i));
		}
	}
	public void setFeature(int index, FeatureDomain feature) {
		this.featureList.set(index, feature);
	}
	@XmlElement (name="feature")
	public void setList(ArrayList<FeatureDomain> featureList) {this.featureList = featureList;	}
	public void printAsLine() {
		for(int i=0; i < this.featureList.size(); i++) {
			this.featureList.get(i).printAsLine();
		}
	}
	public int getListSize() {
		// The field starts as an empty list, so -1 comes only after setList was given null.
		if(this.featureList==null) return (-1);
		else {
			return (this.featureList.size());
		}
	}
	public void add(FeatureDomain e) {
		this.featureList.add(e);
	}
	public void reorderFeatureIndex() {
		for(int i=0; i < this.featureList.size(); i++) {
			// Numbering starts at 1 and follows the current list order, so calling it after sort
			// gives positional numbers.
			this.featureList.get(i).setFeature_index(i+1);
		}
	}
	public int findByContigIndexLocationFeatureKey(int contig_index, String location, String feature_key) {
		if(location== null ||  feature_key==null) return (-1);
		// Removes every '<' and '>', so "<1..>200" matches a stored "1..200".
		String p = location.replaceAll(">","");
		String location1 = p.replaceAll("<","");

		String location2;
	 
		for(int i=0; i < featureList.size(); i++) {
				p = featureList.get(i).getLocation().replaceAll(">", "");
				location2 = p.replaceAll("<", "");
				if(contig_index==featureList.get(i).getContig_index() &&
						location1.equalsIgnoreCase(location2) &&
						feature_key.equalsIgnoreCase(featureList.get(i).getFeature_key())) {
					// The first match wins, even if later entries also match.
					return (i);
				}
		}//for i

		return (-1);	
	}
	/**
	 * in gff3, there are mRNA and CDS location duplicates
	 * d.getContig_index()+":"+d.getLocation() as the key, and location is standardized 
	 */
	 
	public void deDuplicate() {
		// Maps "contig:stripped location" to the index of an mRNA feature; a later mRNA with the
		// same key overwrites an earlier one, so only the last such mRNA can be removed.
		Hashtable<String, Integer> hash_mRNA = new Hashtable<String, Integer>();
		for(int i=0; i<this.featureList.size(); i++) {
			FeatureDomain d = this.featureList.get(i);
			if( d.getFeature_key()!=null && d.getFeature_key().equalsIgnoreCase("mRNA")) {
				hash_mRNA.put(""+d.getContig_index()+":"+d.getLocation().replaceAll(">", "").replaceAll("<", ""), (Integer)i);
			}
		}
		TreeSet<Integer> removeSet = new TreeSet<Integer>();
		for(int i=0; i<this.featureList.size(); i++) {
			FeatureDomain d = this.featureList.get(i);
			// Features with a null key are skipped. Any other non-mRNA feature sharing an mRNA key
			// marks that mRNA for removal and is itself kept and printed.
			if( d.getFeature_key()!=null && !d.getFeature_key().equalsIgnoreCase("mRNA")) {
				Integer i2 = hash_mRNA.get("" + d.getContig_index()+":"+d.getLocation().replaceAll(">", "").replaceAll("<", ""));
				if(i2 != null) {
					d.printAsLine();
					removeSet.add(i2);
				}
			}
		}
		// Removing from the highest index down keeps the lower indexes valid; the TreeSet also
		// merges repeated marks when several features hit one mRNA.
		for(Integer i2 : removeSet.descendingSet()) {
			featureList.remove((int)i2);
		}
	}
	
	public void check() {
		int gene_index = -1;
		ArrayList<Integer> incGeneList= null;
		for(int i=0; i<this.featureList.size(); i++) {
			FeatureDomain d = this.featureList.get(i);
			// Only features on contig index 1 are examined, and their key must not be null here.
			if(d.getContig_index()==1) {
			if(d.getFeature_key().equalsIgnoreCase("gene")) {
				if(gene_index==-1) {
					incGeneList = new ArrayList<Integer> ();
					System.out.println("first gene="+i);
					gene_index = i;
				} else {
					// When the next gene is reached, prints the previous gene's feature index and
					// how many non-gene features that followed it lay within its begin..end range.
					System.out.println(this.featureList.get(gene_index).getFeature_index()+" -> "+incGeneList.size());
					gene_index = i;
					incGeneList = new ArrayList<Integer> ();
				}
			} else {
				if(gene_index!=-1) {
					if( d.getBegin() >= this.featureList.get(gene_index).getBegin() &&
							d.getEnd() <= this.featureList.get(gene_index).getEnd()) {
						incGeneList.add((Integer)i);
					}
				}
			}
			}
		}
	}
	public void sort() {
		Collections.sort(this.featureList);
	}
	public FeatureDomainList extractByFeatureKey(String featureKey) {
		FeatureDomainList res = new FeatureDomainList();
		for(int i=0; i < this.featureList.size();i++) {
			if(this.featureList.get(i).getFeature_key()!=null &&
					this.featureList.get(i).getFeature_key().equalsIgnoreCase(featureKey)) {
				res.add(this.featureList.get(i));
			}
		}
		return (res);
	}
	public FeatureDomainList extractByMeaningfulFeatureKey() {
		FeatureDomainList res = new FeatureDomainList();
		for(int i=0; i < this.featureList.size();i++) {
			if(this.featureList.get(i).getFeature_key()!=null &&
					this.featureList.get(i).isMeaningfulFeatureKey()) {
				res.add(this.featureList.get(i));
			}
		}
		return (res);
	}
	
	public ArrayList<Integer> getLengthArrayOfFeatureKey(String featureKey) {
		ArrayList<Integer> res = new ArrayList<Integer>();
		for(int i=0; i < this.featureList.size();i++) {
			if(this.featureList.get(i).getFeature_key()!=null &&
					this.featureList.get(i).getFeature_key().equalsIgnoreCase(featureKey)) {
				// Records each matching feature's length in list order; keys compare without
				// regard to case.
				res.add((Integer)this.featureList.get(i).getLength());
			}
		}
		return (res);
	}
	public ArrayList<Integer> getLengthArrayOfFeatureKeyIntergenic(String featureKey) {
		// Works on a sorted copy holding only features with meaningful keys, so features with
		// other keys are dropped before pairing.
		FeatureDomainList newList = this.extractByMeaningfulFeatureKey();
		newList.sort();
		System.out.println(newList.getListSize());
		ArrayList<Integer> res = new ArrayList<Integer>();
		FeatureDomain ft1, ft2;
		int intervalLength;
		// Stops one short of the end to pair each feature with its successor; a list of zero or
		// one elements yields no pairs.
		for(int i=0; i < newList.getListSize()-1;i++) {
			ft1 = newList.getList().get(i);
			ft2 = newList.getList().get(i+1);
			if( ft1.getContig_index() == ft2.getContig_index() &&
					ft1.getFeature_key().equalsIgnoreCase(featureKey) &&
					ft2.getFeature_key().equalsIgnoreCase(featureKey)
			) {
				// Gap between neighbours, e.g. end 100 and next begin 150 gives 49; overlapping or
				// touching features clamp to 0.
				intervalLength = ft2.getBegin()-ft1.getEnd()-1;
				if(intervalLength < 0) intervalLength = 0;
				res.add(intervalLength);
			}//end if
		}//end for i
		return (res);
	}	
}
