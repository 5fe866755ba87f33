/*
 * Builds, writes and reads one genome's UBCG gene set. extractFromSequenceArray fills the target
 * genes and the per-gene hit lists from an hmmsearch run over the genome's proteins, and the
 * setters fill the metadata. writeToJson saves all of it as one JSON line, and loadFrom_json_file
 * rebuilds an instance from such a line. targetGenes and map are shared by all of these:
 * targetGenes lists every profile gene, while map holds only genes with at least one hit, so a
 * gene in targetGenes but not in map was not found.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

import leb.wrapper.HmmSearchWrapper;

import org.json.simple.JSONArray;
import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

/**
 * The UBCG (up-to-date bacterial core gene) set of one genome, as stored in a .bcg file: one line
 * holding a JSON array of two objects, the genome's metadata and {"data": {gene: [n, hit, ...]}},
 * where every target gene of the HMM profile is a key, n is its number of hits and each hit is
 * the array of a UbcgGeneDomain; a gene not found is [0].
 */
public class UbcgDomain {

	private String uid = null;
	private String label = null;
	private String accession = null;
	private String taxon_name = null;
	private String ncbi_name = null;
	private String strain_name = null;
	private String strain_type = null;
	private String strain_property = null;
	private String taxonomy = null;
	/**
	 * These three counts are computed by extractFromSequenceArray, set by their setters or read
	 * from a file's metadata; loading never recounts them from the hit data.
	 */
	private int n_ubcg = 0;
	private int n_genes = 0;
	private int n_paralog_ubcg = 0;

	/**
	 * Profile gene names in the order of the profile's NAME lines, or in the parsed object's key
	 * order when loaded, since a json-simple JSONObject is a HashMap and keeps no order.
	 */
	private List<String> targetGenes = new ArrayList<String>();
	/**
	 * Maps a profile gene name to its hits in the order of the hmmsearch table; a gene with no hit
	 * has no key, never an empty list.
	 */
	private HashMap<String, ArrayList<UbcgGeneDomain>> map = new HashMap<String, ArrayList<UbcgGeneDomain>>();

	/**
	 * Runs hmmsearch (trusted cutoffs) of the profile against the proteins and keeps each hit with
	 * the protein and the DNA of the same title. n_ubcg counts the genes found, n_genes the target
	 * genes of the profile and n_paralog_ubcg the genes found more than once.
	 */
	public void extractFromSequenceArray(DnaSeqDomainList dnaList, DnaSeqDomainList proteinList, String hmmSearchPath,
			String hmmProfile, int threads, String tmpDir) throws IOException {
		// The proteins go to a temporary FASTA in tmpDir for hmmsearch, and the table path is that
		// name plus .tbl.
		File faa = File.createTempFile("ubcg", ".faa", new File(tmpDir));
		File tbl = new File(faa.getAbsolutePath() + ".tbl");
		proteinList.writeAsFasta(faa);

		HmmSearchWrapper hmm = new HmmSearchWrapper(hmmSearchPath);
		hmm.setTrustedCutoff();
		hmm.setNoAlignment();
		hmm.setCoreForMultiThread(threads);
		hmm.setTblOut(tbl.getAbsolutePath());
		hmm.setHmmFileName(hmmProfile);
		hmm.setSeqFileName(faa.getAbsolutePath());
		// The program's output is read to its end and discarded, so the table file is parsed only
		// after that output has finished.
		BufferedReader out = hmm.executeToBufferedReader();
		while (out.readLine() != null) {
		}
		out.close();

		// Clearing first lets an instance be reused without keeping the genes or hits of an
		// earlier run.
		targetGenes.clear();
		map.clear();
		BufferedReader br = new BufferedReader(new FileReader(hmmProfile));
		String line;
		while ((line = br.readLine()) != null) {
			// A NAME line such as "NAME  rpoB" gives the gene "rpoB"; every profile gene is listed
			// whether or not it gets a hit.
			if (line.startsWith("NAME")) targetGenes.add(line.substring(4).trim());
		}
		br.close();

		Hashtable<String, String> dnaMap = dnaList.getHashSequence();
		Hashtable<String, String> proteinMap = proteinList.getHashSequence();
		br = new BufferedReader(new FileReader(tbl));
		while ((line = br.readLine()) != null) {
			if (line.startsWith("#")) continue;
			// target name, target accession, query name, query accession, E-value, score
			String[] s = line.split("\\s+");
			UbcgGeneDomain gene = new UbcgGeneDomain();
			gene.setTitle(s[0]);
			// DNA and protein are looked up by the target name; Hashtable.get gives null when a
			// list has no entry of that title.
			gene.setDna(dnaMap.get(s[0]));
			gene.setProtein(proteinMap.get(s[0]));
			gene.setEvalue(Double.parseDouble(s[4]));
			gene.setBitScore(Double.parseDouble(s[5]));
			// Hits are grouped by the query name, which is the profile gene, so a gene hit by two
			// proteins gets a list of two.
			if (!map.containsKey(s[2])) map.put(s[2], new ArrayList<UbcgGeneDomain>());
			map.get(s[2]).add(gene);
		}
		br.close();
		faa.delete();
		tbl.delete();

		// Example: a profile of genes A, B and C where A is hit twice and B once gives n_ubcg 2,
		// n_genes 3 and n_paralog_ubcg 1.
		n_ubcg = map.size();
		n_genes = targetGenes.size();
		n_paralog_ubcg = 0;
		for (ArrayList<UbcgGeneDomain> hits : map.values()) {
			if (hits.size() > 1) n_paralog_ubcg++;
		}
	}

	@SuppressWarnings("unchecked")
	public void writeToJson(String jsonFileName) throws IOException {
		JSONObject meta = new JSONObject();
		meta.put("uid", uid);
		meta.put("label", label);
		meta.put("accession", accession);
		meta.put("taxon_name", taxon_name);
		meta.put("ncbi_name", ncbi_name);
		meta.put("strain_name", strain_name);
		meta.put("strain_type", strain_type);
		meta.put("strain_property", strain_property);
		meta.put("taxonomy", taxonomy);
		meta.put("n_ubcg", n_ubcg);
		meta.put("n_genes", n_genes);
		meta.put("n_paralog_ubcg", n_paralog_ubcg);

		JSONObject data = new JSONObject();
		// Each profile gene gets [count, hit, ...]; a gene with no hits gets [0], which
		// loadFrom_json_file reads back as no map entry.
		for (String gene : targetGenes) {
			JSONArray arr = new JSONArray();
			ArrayList<UbcgGeneDomain> hits = map.get(gene);
			arr.add(hits == null ? 0 : hits.size());
			if (hits != null) {
				for (UbcgGeneDomain hit : hits) arr.add(hit.toJsonArray());
			}
			data.put(gene, arr);
		}
		JSONObject dataObj = new JSONObject();
		dataObj.put("data", data);

		JSONArray json = new JSONArray();
		json.add(meta);
		json.add(dataObj);
		FileWriter fw = new FileWriter(jsonFileName);
		// The whole array is one line followed by a newline, the form loadFrom_json_file expects.
		fw.write(json.toJSONString() + "\n");
		fw.close();
	}

	public static UbcgDomain loadFrom_json_file(String jsonFileName) throws IOException {
		BufferedReader br = new BufferedReader(new FileReader(jsonFileName));
		// Only the first line is parsed, so the JSON must be on a single line, as writeToJson
		// writes it.
		String line = br.readLine();
		br.close();
		JSONArray json;
		try {
			json = (JSONArray) new JSONParser().parse(line);
		} catch (ParseException e) {
			throw new IOException(jsonFileName + " is not a .bcg file", e);
		}
		UbcgDomain ubcg = new UbcgDomain();
		for (Object o : json) {
			JSONObject obj = (JSONObject) o;
			// The object holding a data key carries the genes, and any other object is taken as
			// metadata, so the order of the two objects does not matter.
			if (obj.get("data") != null) {
				JSONObject data = (JSONObject) obj.get("data");
				for (Object key : data.keySet()) {
					String gene = (String) key;
					ubcg.targetGenes.add(gene);
					JSONArray arr = (JSONArray) data.get(gene);
					// A gene stored as [0] was not found, so it is listed as a target but gets no
					// map entry.
					if (arr.size() == 1) continue;
					ArrayList<UbcgGeneDomain> hits = new ArrayList<UbcgGeneDomain>();
					for (int i = 1; i < arr.size(); i++) {
						hits.add(UbcgGeneDomain.fromJsonArray((JSONArray) arr.get(i)));
					}
					ubcg.map.put(gene, hits);
				}
			} else {
				ubcg.uid = (String) obj.get("uid");
				ubcg.label = (String) obj.get("label");
				ubcg.accession = (String) obj.get("accession");
				ubcg.taxon_name = (String) obj.get("taxon_name");
				ubcg.ncbi_name = (String) obj.get("ncbi_name");
				ubcg.strain_name = (String) obj.get("strain_name");
				ubcg.strain_type = (String) obj.get("strain_type");
				ubcg.strain_property = (String) obj.get("strain_property");
				ubcg.taxonomy = (String) obj.get("taxonomy");
				// json-simple parses integers as Long, so the counts are read through Number; all
				// three count keys must be present, or the cast of null fails.
				ubcg.n_ubcg = ((Number) obj.get("n_ubcg")).intValue();
				ubcg.n_genes = ((Number) obj.get("n_genes")).intValue();
				ubcg.n_paralog_ubcg = ((Number) obj.get("n_paralog_ubcg")).intValue();
			}
		}
		return ubcg;
	}

	public void print() {
		System.out.println("uid=" + uid + "\tlabel=" + label + "\taccession=" + accession + "\ttaxon_name=" + taxon_name);
		System.out.println("n_ubcg=" + n_ubcg + "\tn_genes=" + n_genes + "\tn_paralog_ubcg=" + n_paralog_ubcg);
		for (String gene : targetGenes) {
			System.out.println(gene + "\t" + (map.containsKey(gene) ? map.get(gene).size() : 0));
		}
	}

	/**
	 * Returns the live map, so changes made through it change what writeToJson writes.
	 */
	public HashMap<String, ArrayList<UbcgGeneDomain>> getMap() {
		return map;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setAccession(String accession) {
		this.accession = accession;
	}

	public void setTaxon_name(String taxon_name) {
		this.taxon_name = taxon_name;
	}

	public void setNcbi_name(String ncbi_name) {
		this.ncbi_name = ncbi_name;
	}

	public void setStrain_name(String strain_name) {
		this.strain_name = strain_name;
	}

	public void setStrain_type(String strain_type) {
		this.strain_type = strain_type;
	}

	public void setStrain_property(String strain_property) {
		this.strain_property = strain_property;
	}

	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}

	public int getN_ubcg() {
		return n_ubcg;
	}

	public void setN_ubcg(int n_ubcg) {
		this.n_ubcg = n_ubcg;
	}

	public int getN_genes() {
		return n_genes;
	}

	public void setN_genes(int n_genes) {
		this.n_genes = n_genes;
	}

	public int getN_paralog_ubcg() {
		return n_paralog_ubcg;
	}

	public void setN_paralog_ubcg(int n_paralog_ubcg) {
		this.n_paralog_ubcg = n_paralog_ubcg;
	}
}
