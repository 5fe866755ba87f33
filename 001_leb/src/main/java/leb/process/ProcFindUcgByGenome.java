/*
 * Exports one project's contigs from the genome database to a temporary FASTA. It hands that file
 * to ProcFindUucgpByGenome, which writes the gene set into ucgDir, with the project's metadata as
 * command-line style options. The constructor fixes the directories, program paths, profile and
 * taxon for every project this instance handles, and findUbcgSingleGenome is called once per
 * project.
 */
package leb.process;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.enumclass.StrainType;
import leb.uucgp.ProcFindUucgpByGenome;

import org.apache.commons.io.FileUtils;

/**
 * Finds the target gene set (UBCG/UACG profile) of one genome project of the genome database and
 * writes it as <ucgDir>/<project_uid>.ucg: the contigs go through Prodigal and hmmsearch (trusted
 * cutoffs) by ProcFindUucgpByGenome, labelled with the project's uid and metadata.
 */
public class ProcFindUcgByGenome {

	private String ucgDir;
	private String prodigalPath;
	private String hmmSearchPath;
	private String hmmProfilePath;
	private String targetTaxon;
	private boolean overwrite;

	/**
	 * @param overwrite
	 *            an existing .ucg file of the project is replaced; otherwise it ends the run.
	 */
	public ProcFindUcgByGenome(String ucgDir, String prodigalPath, String hmmSearchPath, String hmmProfilePath,
			String targetTaxon, boolean overwrite) {
		this.ucgDir = ucgDir;
		this.prodigalPath = prodigalPath;
		this.hmmSearchPath = hmmSearchPath;
		this.hmmProfilePath = hmmProfilePath;
		this.targetTaxon = targetTaxon;
		this.overwrite = overwrite;
	}

	public void findUbcgSingleGenome(int project_uid) throws IOException {
		GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
		ProjectEntity project = genomeDAO.getProjectEntityByProjectUid(project_uid);
		List<ContigEntity> contigList = genomeDAO.getContigEntitiesByProjectUid(project_uid);

		if (overwrite) {
			// With overwrite, any existing <project_uid>.ucg is deleted before the search starts;
			// File.delete just returns false when there is none.
			new File(ucgDir, project_uid + ".ucg").delete();
		}

		File tmpDir = Files.createTempDirectory("ucg_" + project_uid + "_").toFile();
		File contigFile = new File(tmpDir, project_uid + ".fasta");
		FileWriter fw = new FileWriter(contigFile);
		for (ContigEntity contig : contigList) {
			// Each contig is titled by its contig index, so the FASTA titles are indexes, not
			// accessions.
			fw.write(">" + contig.getContig_index() + "\n" + contig.getDecompSeq() + "\n");
		}
		fw.close();

		// Options follow the command-line form of option then value; addParam drops an option
		// whose value is null, so absent metadata is not passed at all.
		List<String> params = new ArrayList<String>();
		addParam(params, "-i", contigFile.getAbsolutePath());
		addParam(params, "-ucg_dir", ucgDir);
		addParam(params, "-hmm", hmmProfilePath);
		addParam(params, "-label", String.valueOf(project_uid));
		addParam(params, "-targ_taxon", targetTaxon);
		addParam(params, "-acc", project.getProject_acc());
		addParam(params, "-taxon_name", project.getTaxon_name());
		addParam(params, "-ncbi_name", project.getNcbi_name());
		addParam(params, "-taxonomy", project.getTaxonomy());
		addParam(params, "-strain_name", project.getStrain_name());
		addParam(params, "-strain_property", project.getStrain_property());
		// Only TYPE strains get the bare -type flag.
		if (project.getStrain_type() == StrainType.TYPE) {
			params.add("-type");
		}

		// Program paths are passed under the names prodigal and hmmsearch.
		HashMap<String, String> programPath = new HashMap<String, String>();
		programPath.put("prodigal", prodigalPath);
		programPath.put("hmmsearch", hmmSearchPath);

		try {
			new ProcFindUucgpByGenome(params.toArray(new String[0]), programPath).findUpcgSingleGenome("1.0");
		} finally {
			// The temporary FASTA directory is removed whether the search succeeds or throws.
			FileUtils.deleteQuietly(tmpDir);
		}
	}

	private static void addParam(List<String> params, String option, String value) {
		if (value != null) {
			params.add(option);
			params.add(value);
		}
	}
}
