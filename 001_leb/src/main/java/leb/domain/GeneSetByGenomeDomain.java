/*
 * Holds one genome's marker gene results and converts them to and from JSON. toJsonObject writes
 * every field under a fixed key, and jsonToDomain builds a fresh instance and fills it through
 * readJson. Hits live in dataMap, keyed by gene name, and each DetectedGeneDomain carries its own
 * scores and sequences. The count fields are plain values stored beside the hits; nothing here
 * computes them from dataMap, so whoever builds the object must keep them in step.
 */
package leb.domain;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The target gene set found in one genome, as stored in a .ucg JSON file: run_time, target_taxon,
 * target_genes, used_hmm_profile, target_gene_set, data (gene name to its list of hits, each with
 * e_value, bit_score, amino_acid_sequence and nucleotide_sequence), uid, label, is_type_strain,
 * accession, taxon_name, ncbi_name, taxonomy, strain_name, strain_property, total_detected_genes,
 * single_copy_genes, multiple_copy_genes and paralogs. Values never set are left out.
 */
public class GeneSetByGenomeDomain {

	private String runTime = null;
	private String targetTaxon = null;
	private int targetGenes = 0;
	private String usedHmmProfile = null;
	private String targetGeneSet = null;
	/**
	 * Starts empty, so an instance with no hits writes data as {}.
	 */
	private HashMap<String, ArrayList<DetectedGeneDomain>> dataMap = new HashMap<String, ArrayList<DetectedGeneDomain>>();
	/**
	 * Boxed, so a missing uid stays null and toJsonObject then omits the key.
	 */
	private Long uid = null;
	private String label = null;
	private boolean isTypeStrain = false;
	private String accession = null;
	private String taxonName = null;
	private String ncbiName = null;
	private String taxonomy = null;
	private String strainName = null;
	private String strainProperty = null;
	private int totalDetectedGenes = 0;
	private int singleCopyGenes = 0;
	private int multipleCopyGenes = 0;
	private int paralogs = 0;

	public JSONObject toJsonObject() {
		JSONObject json = new JSONObject();
		// org.json's put removes the key when the value is null, which is how unset strings and
		// uid drop out. The ints and the boolean are always written, as 0 or false when unset.
		json.put("run_time", runTime);
		json.put("target_taxon", targetTaxon);
		json.put("target_genes", targetGenes);
		json.put("used_hmm_profile", usedHmmProfile);
		json.put("target_gene_set", targetGeneSet);
		JSONObject data = new JSONObject();
		// Each gene name becomes a key of data whose value is the array of its hits. The hit's own
		// geneName is not written, since the key already holds it.
		for (String gene : dataMap.keySet()) {
			JSONArray hits = new JSONArray();
			for (DetectedGeneDomain hit : dataMap.get(gene)) {
				JSONObject h = new JSONObject();
				// A NaN or infinite score makes put throw JSONException, since JSON has no such
				// numbers.
				h.put("e_value", hit.geteValue());
				h.put("bit_score", hit.getBitScore());
				h.put("amino_acid_sequence", hit.getProtein());
				h.put("nucleotide_sequence", hit.getDna());
				hits.put(h);
			}
			data.put(gene, hits);
		}
		json.put("data", data);
		json.put("uid", uid);
		json.put("label", label);
		json.put("is_type_strain", isTypeStrain);
		json.put("accession", accession);
		json.put("taxon_name", taxonName);
		json.put("ncbi_name", ncbiName);
		json.put("taxonomy", taxonomy);
		json.put("strain_name", strainName);
		json.put("strain_property", strainProperty);
		json.put("total_detected_genes", totalDetectedGenes);
		json.put("single_copy_genes", singleCopyGenes);
		json.put("multiple_copy_genes", multipleCopyGenes);
		json.put("paralogs", paralogs);
		return json;
	}

	public static GeneSetByGenomeDomain jsonToDomain(String jsonString) {
		GeneSetByGenomeDomain domain = new GeneSetByGenomeDomain();
		domain.readJson(jsonString);
		return domain;
	}

	/**
	 * Malformed text makes the JSONObject constructor throw JSONException. Missing strings become
	 * null, missing ints become 0, and a missing is_type_strain becomes false.
	 */
	protected void readJson(String jsonString) {
		JSONObject json = new JSONObject(jsonString);
		runTime = json.optString("run_time", null);
		targetTaxon = json.optString("target_taxon", null);
		targetGenes = json.optInt("target_genes");
		usedHmmProfile = json.optString("used_hmm_profile", null);
		targetGeneSet = json.optString("target_gene_set", null);
		JSONObject data = json.optJSONObject("data");
		// Input without data leaves dataMap as it was, which is empty on a fresh instance.
		if (data != null) {
			for (String gene : data.keySet()) {
				// Throws JSONException if a gene's value is not an array. For example,
				// {"gyrA":[{"e_value":1e-50,"bit_score":300.5}]} yields one hit named gyrA with
				// null sequences.
				JSONArray hits = data.getJSONArray(gene);
				ArrayList<DetectedGeneDomain> list = new ArrayList<DetectedGeneDomain>();
				for (int i = 0; i < hits.length(); i++) {
					JSONObject h = hits.getJSONObject(i);
					DetectedGeneDomain hit = new DetectedGeneDomain();
					hit.setGeneName(gene);
					// optDouble gives NaN, not 0, for a missing score, and such a hit cannot be
					// written back by toJsonObject.
					hit.seteValue(h.optDouble("e_value"));
					hit.setBitScore(h.optDouble("bit_score"));
					hit.setProtein(h.optString("amino_acid_sequence", null));
					hit.setDna(h.optString("nucleotide_sequence", null));
					list.add(hit);
				}
				// put replaces any list already held for the same gene rather than appending to
				// it.
				dataMap.put(gene, list);
			}
		}
		// Checked with has so that a missing uid stays null; a value that cannot be read as a
		// number makes getLong throw JSONException.
		if (json.has("uid")) uid = json.getLong("uid");
		label = json.optString("label", null);
		isTypeStrain = json.optBoolean("is_type_strain");
		accession = json.optString("accession", null);
		taxonName = json.optString("taxon_name", null);
		ncbiName = json.optString("ncbi_name", null);
		taxonomy = json.optString("taxonomy", null);
		strainName = json.optString("strain_name", null);
		strainProperty = json.optString("strain_property", null);
		totalDetectedGenes = json.optInt("total_detected_genes");
		singleCopyGenes = json.optInt("single_copy_genes");
		multipleCopyGenes = json.optInt("multiple_copy_genes");
		paralogs = json.optInt("paralogs");
	}

	public void setRunTime(String runTime) {
		this.runTime = runTime;
	}

	public void setTargetTaxon(String targetTaxon) {
		this.targetTaxon = targetTaxon;
	}

	public int getTargetGenes() {
		return targetGenes;
	}

	public void setTargetGenes(int targetGenes) {
		this.targetGenes = targetGenes;
	}

	public void setUsedHmmProfile(String usedHmmProfile) {
		this.usedHmmProfile = usedHmmProfile;
	}

	public void setTargetGeneSet(String targetGeneSet) {
		this.targetGeneSet = targetGeneSet;
	}

	/**
	 * Returns the live map, so hits added through it are written by toJsonObject.
	 */
	public HashMap<String, ArrayList<DetectedGeneDomain>> getDataMap() {
		return dataMap;
	}

	/**
	 * Replaces the map wholesale. The object keeps the caller's map, so later changes to it show
	 * up in toJsonObject.
	 */
	public void setDataMap(HashMap<String, ArrayList<DetectedGeneDomain>> dataMap) {
		this.dataMap = dataMap;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setIsTpyeStrain(boolean isTypeStrain) {
		this.isTypeStrain = isTypeStrain;
	}

	public String getAccession() {
		return accession;
	}

	public void setAccession(String accession) {
		this.accession = accession;
	}

	public void setTaxonName(String taxonName) {
		this.taxonName = taxonName;
	}

	public void setNcbiName(String ncbiName) {
		this.ncbiName = ncbiName;
	}

	public void setTaxonomy(String taxonomy) {
		this.taxonomy = taxonomy;
	}

	public void setStrainName(String strainName) {
		this.strainName = strainName;
	}

	public void setStrainPproperty(String strainProperty) {
		this.strainProperty = strainProperty;
	}

	public int getTotalDetectedGenes() {
		return totalDetectedGenes;
	}

	public void setTotalDetectedGenes(int totalDetectedGenes) {
		this.totalDetectedGenes = totalDetectedGenes;
	}

	public int getSingleCopyGenes() {
		return singleCopyGenes;
	}

	public void setSingleCopyGenes(int singleCopyGenes) {
		this.singleCopyGenes = singleCopyGenes;
	}

	public int getMultipleCopyGenes() {
		return multipleCopyGenes;
	}

	public void setMultipleCopyGenes(int multipleCopyGenes) {
		this.multipleCopyGenes = multipleCopyGenes;
	}

	public int getParalogs() {
		return paralogs;
	}

	public void setParalogs(int paralogs) {
		this.paralogs = paralogs;
	}
}
