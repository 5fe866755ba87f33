/*
 * Aggregates a genome's project record, contig list and feature list, and builds them from a
 * multi-record GenBank file. The whole object can also be written to and read back from XML
 * through JAXB. Importing fills the two lists in step, tagging each feature with the contig it
 * came from, and the length queries hand off to the feature list.
 */
package leb.domain;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.annotation.XmlRootElement;

import leb.seq.Genbank;

@XmlRootElement(name = "genome")
public class GenomeDomain implements Serializable{
	
	private static final long serialVersionUID = 4354005606715099737L;
	/**
	 * All three parts start as empty objects, so getters return non-null until a setter replaces
	 * them.
	 */
	private ProjectDomain project = new ProjectDomain();
	private ContigDomainList contigList = new ContigDomainList();
	private FeatureDomainList featureList = new FeatureDomainList();	

	
	//Constructors
	public GenomeDomain(){}
	// Getters and Setters

	public ProjectDomain getProject() {
		return project;
	}

	public void setProject(ProjectDomain project) {
		this.project = project;
	}

	public ContigDomainList getContigList() {
		return contigList;
	}

	public void setContigList(ContigDomainList contigList) {
		this.contigList = contigList;
	}

	public FeatureDomainList getFeatureList() {
		return featureList;
	}

	public void setFeatureList(FeatureDomainList featureList) {
		this.featureList = featureList;
	}

	// Parse
	public void importFromRastGenbankFile(File f) throws IOException {
		// Each entry is one record's text, and records become contigs in file order.
		ArrayList<String> gbList = Genbank.parseMultipleGenbank(f);
		// Runs across all records, so feature indexes continue from one contig to the next:
		// records with 3 and 2 features get 1–3 and 4–5.
		int featureCount = 0;
		for (int i = 0; i < gbList.size(); i++) {
			Genbank gb = new Genbank();
			gb.loadString(gbList.get(i));
			ContigDomain contig = new ContigDomain();
			// Contig indexes and names are 1-based and restart on every call, so importing into a
			// non-empty genome repeats them.
			contig.setContig_index(i + 1);
			contig.setAcc_ver("Contig" + (i + 1));
			contig.setSequence(gb.sequence.toUpperCase());
			this.getContigList().add(contig);
			FeatureDomainList featureList = new FeatureDomainList();
			for (int n = 0; n < gb.feature_list.size(); n++) {
				FeatureDomain ft = new FeatureDomain();
				ft = gb.feature_list.get(n);
				// Links each feature to its contig by both the index and the same generated name.
				ft.setContig_index(contig.getContig_index());
				ft.setContig_acc("Contig" + (i + 1));
				featureCount++;
				ft.setFeature_index(featureCount);
				ft.set_var();
				featureList.add(ft);
			}
			// Each record's features are appended after that record's contig has been added.
			this.getFeatureList().append(featureList);
		}
	}	
	
	// Print
	public void print() {
		System.out.println("Contigs = " + this.contigList.getListSize());
		System.out.println("Features = " + this.featureList.getListSize());
	}
	
	public boolean writeToClgFile(String fileName) {
		return true;
	}
	
	public boolean exportToXML(String outFileName) {
		JAXBContext jc = null;
		try {
			jc = JAXBContext.newInstance(GenomeDomain.class);
			Marshaller m1;

			m1 = jc.createMarshaller();
			// Produces indented output whose root element is genome, per @XmlRootElement.
			m1.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, true);
			FileWriter writer = new FileWriter(new File(outFileName));
			m1.marshal(this, writer);
			writer.close();
			return true;
		} catch (JAXBException | IOException e) {
			e.printStackTrace();
			// Failures are printed and reported only through the false return.
			return false;
		}

	}
	
	public static GenomeDomain importFromXML(String outFileName){
		GenomeDomain g = null;
		JAXBContext jc = null;
		try {
			jc = JAXBContext.newInstance(GenomeDomain.class);
			Unmarshaller um = jc.createUnmarshaller();
			FileReader reader = new FileReader(new File(outFileName));
			g = (GenomeDomain) um.unmarshal(reader);
		} catch (JAXBException | IOException e) {
			e.printStackTrace();
		}
		
		// Null when opening, reading or unmarshalling the file failed.
		return g;
	}
	
	public ArrayList<Integer> getLengthArrayOfFeatureKeyIntergenic(
			String featureKey) {

		return this.featureList.getLengthArrayOfFeatureKeyIntergenic(featureKey);

	}
	
	public ArrayList<Integer> getLengthArrayOfFeatureKey(
			String featureKey) {

		// Pure delegation to the feature list.
		return this.featureList.getLengthArrayOfFeatureKey(featureKey);

	}
	

}
