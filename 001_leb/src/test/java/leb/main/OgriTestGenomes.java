/*
 * Builds the shared OGRI fixture from one seeded Random: a base contig, six proteins and three
 * 300-base genes. Each of projects 14001 to 14004 gets a mutated contig, a leading subset of the
 * proteins as CDS features, a project_taxon row and a .ucg JSON of mutated gene copies. make first
 * clears the rows and files of uids 14000 to 14099, so repeated calls restart from the same state.
 * java and output launch a program in a child JVM and collect its merged output, reading to the
 * end before waiting for it to exit.
 */
package leb.main;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.enumclass.StrainType;
import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.ProjectTaxonEntity;
import leb.database.ogri.entity.TaxonMetaEntity;
import leb.domain.DetectedGeneDomain;
import leb.domain.GeneSetByGenomeDomain;

/**
 * Genome projects 14001-14004 of the OGRI and genome distance tests: one 6120 bp contig each
 * (14002, 14003 and 14004 carry 1%, 2% and 2.5% substitutions of 14001's), proteins 1-6, 1-5,
 * 1-4 and 1-4 of one set, three UUCG genes in /storage/tool/db/uucg (14002's differ from 14001's
 * at 3, 3 and 12 of 300 bases), project_taxon rows (14001 and 14002 type strains, one species
 * "Ogritestus primus"). Pair rows of these uids are cleared.
 */
public class OgriTestGenomes {

	/**
	 * The order of these letters sets the substitution cycle A to C, C to G, G to T and T to A.
	 */
	static final String NT = "ACGT";

	static String mutate(String seq, int count, int offset) {
		char[] s = seq.toCharArray();
		for (int j = 0; j < count; j++) {
			// Changes are spread evenly: for count 61 over 6120 bases with offset 3, they fall at
			// 3, 103 and so on, about 100 apart. A count of 0 leaves the sequence unchanged.
			int p = (j * s.length / count + offset) % s.length;
			// A letter outside NT has index -1 and becomes 'A'.
			s[p] = NT.charAt((NT.indexOf(s[p]) + 1) % 4);
		}
		return new String(s);
	}

	static String random(Random random, String letters, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) sb.append(letters.charAt(random.nextInt(letters.length())));
		return sb.toString();
	}

	public static void make() throws IOException {
		GenomeDAO genome = GenomeDAO.getDAOInstance();
		// Features and contigs are cleared before the project rows.
		for (String table : new String[] { "contig", "feature_internal", "project" }) {
			genome.deleteBySQL(table, "project_uid between 14000 and 14099");
		}
		OgriDAO ogri = OgriDAO.getInstance();
		for (String table : new String[] { "type_strain", "pan_type_strain", "non_type_strain", "aai" }) {
			// A pair row is removed when either of its uids lies in the range.
			ogri.delete(table, "project_uid1 between 14000 and 14099 or project_uid2 between 14000 and 14099");
		}
		ogri.delete("project_taxon", "project_uid between 14000 and 14099");
		ogri.delete("taxon_meta", "taxon_name like 'Ogritestus%'");
		TaxonMetaEntity species = new TaxonMetaEntity();
		species.setTaxon_name("Ogritestus primus");
		species.setTaxon_level("Species");
		// The species row is saved before the loop because every project_taxon row takes its
		// taxon_uid.
		ogri.saveOrUpdate(species);

		// The fixed seed makes every call write the same sequences.
		Random random = new Random(14001);
		String dna = random(random, NT, 6120);
		String[] proteins = new String[6];
		for (int i = 0; i < proteins.length; i++) proteins[i] = "M" + random(random, "ACDEFGHIKLMNPQRSTVWY", 200);
		String[] genes = { random(random, NT, 300), random(random, NT, 300), random(random, NT, 300) };
		// 0, 61, 122 and 153 of 6120 bases are 0%, about 1%, 2% and 2.5%; the offset 3 * n keeps
		// each project's changed positions apart.
		int[] divergence = { 0, 61, 122, 153 };
		// Proteins are taken from index 0, so each project's set is a prefix of 14001's six.
		int[] proteinCount = { 6, 5, 4, 4 };
		for (int n = 0; n < 4; n++) {
			int uid = 14001 + n;
			genome.updateBySQL("INSERT INTO project (project_uid, project_acc, project_status, superkingdom, taxonomy) VALUES (" + uid + ", 'GCA_" + uid + "', 'NORMAL', 'BACTERIA', 'Bacteria;Testus')");
			ContigEntity contig = new ContigEntity();
			contig.setProject_uid(uid);
			contig.setContig_index(1);
			contig.setDecompSeq(mutate(dna, divergence[n], 3 * n));
			List<Object> rows = new ArrayList<Object>(Arrays.asList(contig));
			for (int i = 0; i < proteinCount[n]; i++) {
				FeatureInternalEntity cds = new FeatureInternalEntity();
				cds.setProject_uid(uid);
				cds.setFeature_index(i + 1);
				cds.setFeature_key("CDS");
				cds.setContig_index(1);
				cds.setTranslation(proteins[i]);
				rows.add(cds);
			}
			genome.saveByEntities(rows);

			ProjectTaxonEntity taxon = new ProjectTaxonEntity();
			taxon.setProject_uid(uid);
			// Only 14001 and 14002 are type strains.
			taxon.setStrain_type(n < 2 ? StrainType.TYPE : StrainType.NOT_TYPE);
			taxon.setTaxon_domain(14000);
			taxon.setTaxon_species(species.getTaxon_uid());
			ogri.saveOrUpdate(taxon);

			HashMap<String, ArrayList<DetectedGeneDomain>> data = new HashMap<String, ArrayList<DetectedGeneDomain>>();
			for (int g = 0; g < genes.length; g++) {
				DetectedGeneDomain hit = new DetectedGeneDomain();
				// Genes 0 and 1 get 3 * n changes and gene 2 gets 12 * n, at offset 7 * n; for
				// 14002 that is 3, 3 and 12.
				hit.setDna(mutate(genes[g], n * (g == 2 ? 12 : 3), 7 * n));
				data.put("gene" + g, new ArrayList<DetectedGeneDomain>(Arrays.asList(hit)));
			}
			GeneSetByGenomeDomain set = new GeneSetByGenomeDomain();
			// The accession matches the project_acc inserted above.
			set.setAccession("GCA_" + uid);
			set.setDataMap(data);
			new File("/storage/tool/db/uucg").mkdirs();
			FileWriter fw = new FileWriter("/storage/tool/db/uucg/" + uid + ".ucg");
			fw.write(set.toJsonObject().toString());
			fw.close();
			// FASTA files that the ANI processes write once and reuse
			Files.deleteIfExists(new File("/storage/tool/db/fasta/" + uid + ".fasta").toPath());
			Files.deleteIfExists(new File("/tmp/" + uid + ".fasta").toPath());
		}
	}

	/**
	 * Starts a program in its own JVM, as the grid jobs do: CLASSPATH and JDK_JAVA_OPTIONS carry
	 * this test's class path and the add-opens, for the JVMs it starts in turn through qsub -V.
	 */
	public static Process java(File dir, String... args) throws IOException {
		// The command "java" is looked up on the PATH of the child process.
		List<String> command = new ArrayList<String>(Arrays.asList("java"));
		command.addAll(Arrays.asList(args));
		// Stderr is merged into stdout, so output reads a single stream.
		ProcessBuilder pb = new ProcessBuilder(command).directory(dir).redirectErrorStream(true);
		pb.environment().put("CLASSPATH", System.getProperty("java.class.path"));
		pb.environment().put("JDK_JAVA_OPTIONS", "--add-opens java.base/java.lang=ALL-UNNAMED");
		return pb.start();
	}

	public static String output(Process p) throws Exception {
		// Reading to the end of the stream before waitFor keeps the child from stalling on a full
		// output pipe.
		String out = new String(org.apache.commons.io.IOUtils.toByteArray(p.getInputStream()));
		p.waitFor();
		return out;
	}
}
