/*
 * Groups the KEGG orthologs (KOs) that a LEfSe result marks as discriminative, per class, into the
 * KEGG modules and pathways they belong to, and reports how much of each module or pathway those
 * KOs cover. importFromLefSeOuputFile makes an empty instance and fills it through
 * processFromLefSeOuputFile_KeggId, which hands each kept KO to addKo once for the module maps and
 * once for the pathway maps. getReportModule and getReportPathway then read those maps with a
 * KeggDatabaseDomain for names, annotations and full KO counts. The write methods only save those
 * report strings.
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

public class KeggEnrichmentDomain {
	/**
	 * Class string to one unit per module id seen in that class; units keep the order they were
	 * first made in.
	 */
	HashMap<String, ArrayList<KeggEnrichmentUnitDomain>> hashClassModule;
	HashMap<String, ArrayList<KeggEnrichmentUnitDomain>> hashClassPathway;
	HashMap<Integer, ArrayList<Integer>> hashPathwayEnrichment;
	/**
	 * Number of kept LEfSe rows per class.
	 */
	HashMap<String, Integer> hashClass;

	public KeggEnrichmentDomain() {
		hashClassModule = new HashMap<String, ArrayList<KeggEnrichmentUnitDomain>>();
		hashClassPathway = new HashMap<String, ArrayList<KeggEnrichmentUnitDomain>>();
		hashPathwayEnrichment = new HashMap<Integer, ArrayList<Integer>> ();
		hashClass = new HashMap<String, Integer>();
	}

	public HashMap<Integer, ArrayList<Integer>> getHashPathwayEnrichment() {
		return hashPathwayEnrichment;
	}

	public void setHashPathwayEnrichment(HashMap<Integer, ArrayList<Integer>> hashPathwayEnrichment) {
		this.hashPathwayEnrichment = hashPathwayEnrichment;
	}

	/**
	 * Builds the whole report in memory first, then writes it over any existing file of that name.
	 */
	public void writeReportModule(KeggDatabaseDomain kegg, String fileName)
			throws IOException {

		FileWriter fw = new FileWriter(new File(fileName));

		fw.write(this.getReportModule(kegg));

		fw.close();

		System.out.println(fileName + " was written");
	}

	public void writeReportPathway(KeggDatabaseDomain kegg, String fileName)
			throws IOException {

		FileWriter fw = new FileWriter(new File(fileName));

		fw.write(this.getReportPathway(kegg));

		fw.close();

		System.out.println(fileName + " was written");
	}

	/**
	 * Emits one tab-separated line per unit: class, module name, annotation, KO count in the unit,
	 * the module's full KO count, coverage percent, then one KO|annotation field per KO. Example:
	 * 3 KOs of a 12-KO module give 25.0. Classes come in HashMap order, which is unspecified.
	 */
	public String getReportModule(KeggDatabaseDomain kegg) {

		StringBuffer sb = new StringBuffer();

		Set<String> keys = hashClassModule.keySet();

		Iterator<String> itr = keys.iterator();

		while (itr.hasNext()) {
			String classStr = itr.next();

			ArrayList<KeggEnrichmentUnitDomain> en_list = hashClassModule
					.get(classStr);

			for (int i = 0; i < en_list.size(); i++) {
				KeggEnrichmentUnitDomain en = en_list.get(i);

				sb.append(en.getClassStr() + "\t"
						+ KeggDatabaseDomain.getModule(en.getId()) + "\t"
						+ kegg.getHashModuleAnnotation().get(en.getId()) + "\t"
						+ en.getKoList().size() + "\t"
						+ kegg.getMaxKoNumberForModule(en.getId()) + "\t"
						+ (en.getKoList().size() * 100.0)
						/ kegg.getMaxKoNumberForModule(en.getId()));

				for (int n = 0; n < en.getKoList().size(); n++) {
					KeggIdValueDomain kv = en.getKoList().get(n);

					sb.append("\t"
							+ KeggDatabaseDomain.getKO(kv.id)
							+ "|"
							+ kegg.getHashKoAnnotation().get(
									kv.id));
				}

				sb.append("\n");

			}
		}

		return new String(sb);
	}

	/**
	 * Same layout and percent as getReportModule, but over hashClassPathway with pathway names,
	 * annotations and full KO counts.
	 */
	public String getReportPathway(KeggDatabaseDomain kegg) {

		StringBuffer sb = new StringBuffer();

		Set<String> keys = hashClassPathway.keySet();

		Iterator<String> itr = keys.iterator();

		while (itr.hasNext()) {
			String classStr = itr.next();

			ArrayList<KeggEnrichmentUnitDomain> en_list = hashClassPathway
					.get(classStr);

			for (int i = 0; i < en_list.size(); i++) {
				KeggEnrichmentUnitDomain en = en_list.get(i);

				sb.append(en.getClassStr()
						+ "\t"
						+ KeggDatabaseDomain.getPathway(en.getId())
						+ "\t"
						+ kegg.getHashPathwayAnnotation().get(
								en.getId())
						+ "\t"
						+ en.getKoList().size()
						+ "\t"
						+ kegg.getMaxKoNumberForPathway(en.getId())
						+ "\t"
						+ (en.getKoList().size() * 100.0)
						/ kegg.getMaxKoNumberForPathway(en.getId()));

				for (int n = 0; n < en.getKoList().size(); n++) {
					KeggIdValueDomain kv = en.getKoList().get(n);

					sb.append("\t"
							+ KeggDatabaseDomain.getKO(kv.id)
							+ "|"
							+ kegg.getHashKoAnnotation().get(
									kv.id));
				}

				sb.append("\n");

			}
		}

		return new String(sb);
	}

	/**
	 * Reads a LEfSe output file of KEGG IDs (ID, log mean, class, LDA, p) as
	 * KeggDatabaseDomain.getParsed_from_LefSeOutputFile does: rows with an empty LDA, an LDA below
	 * cutoffLDA or an empty class are dropped. Each kept KO is added, with its LDA, to the unit of
	 * every module and pathway it belongs to, under its class.
	 */
	void processFromLefSeOuputFile_KeggId(KeggDatabaseDomain kegg,
			String fileName, double cutoffLDA) {
		try {
			BufferedReader br = new BufferedReader(new FileReader(new File(fileName)));

			String line;
			while ((line = br.readLine()) != null) {
				String[] s = line.split("\t");
				// An empty LDA field means the row is skipped before parsing.
				if (s[3].isEmpty()) continue;
				double LDA = Double.valueOf(s[3]);
				if (LDA < cutoffLDA) continue;

				String classStr = s[2].trim();
				// Rows without a class or whose first field does not start with "K" are not KO
				// rows and are skipped.
				if (classStr.isEmpty() || !s[0].startsWith("K")) continue;

				// The digits after "K" are the KO number used as the key into the database maps,
				// e.g. "K00042" gives 42.
				int ko = Integer.valueOf(s[0].substring(1));
				Integer n = hashClass.get(classStr);
				hashClass.put(classStr, n == null ? 1 : n + 1);

				addKo(hashClassModule, classStr, kegg.getHashKoModuleList().get(ko), ko, LDA);
				addKo(hashClassPathway, classStr, kegg.getHashKoPathwayList().get(ko), ko, LDA);
			}
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
			System.out.println("Error while parsing " + fileName);
		}
	}

	/**
	 * Adds the KO to the unit of each module (or pathway) id of idList in the class's list, making
	 * the unit on its first KO.
	 */
	void addKo(HashMap<String, ArrayList<KeggEnrichmentUnitDomain>> hash,
			String classStr, ArrayList<Integer> idList, int ko, double LDA) {
		// A KO with no module or pathway mapping adds nothing, and no list is made for its class.
		if (idList == null) return;

		ArrayList<KeggEnrichmentUnitDomain> en_list = hash.get(classStr);
		if (en_list == null) {
			en_list = new ArrayList<KeggEnrichmentUnitDomain>();
			hash.put(classStr, en_list);
		}

		// The search is linear over the class's units; a unit is made only when no unit has the
		// id, so each id has at most one unit per class. Example: KO 5 in modules [1, 2] adds (5,
		// LDA) to units 1 and 2. The same KO in two kept rows is added twice.
		for (Integer id : idList) {
			KeggEnrichmentUnitDomain en = null;
			for (KeggEnrichmentUnitDomain u : en_list) {
				if (u.getId().equals(id)) en = u;
			}
			if (en == null) {
				en = new KeggEnrichmentUnitDomain();
				en.setId(id);
				en.setClassStr(classStr);
				en_list.add(en);
			}
			en.addKo(ko, LDA);
		}
	}

	public static KeggEnrichmentDomain importFromLefSeOuputFile(
			KeggDatabaseDomain kegg, String fileName, double cutoffLDA) {
		KeggEnrichmentDomain res = new KeggEnrichmentDomain();
		res.processFromLefSeOuputFile_KeggId(kegg, fileName, cutoffLDA);
		return res;
	}
}
