/*
 * Finds SNPs between genome projects and builds phylogenetic trees from them. Contigs from the
 * genome database are written to FASTA files in tmpDir, nucmer and show-snps compare a reference
 * against a query, and the tab-separated output is parsed into a NucmerSnpDomainList that is saved
 * as a project_snp row. For a SNP set, each listed project's row is fetched, or computed through
 * calNucmerSnp, and getSnpSeqList turns the rows into equal-length strings of SNP bases. Those
 * strings go to RAxML or FastTreeMP, and the gzipped tree and alignment are written back to the
 * snp_set row. The mummerDir and tmpDir fields and the two DAOs are shared by every method.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome_service.dao.GenomeServiceDAO;
import leb.database.genome_service.entity.ProjectSnpEntity;
import leb.database.genome_service.entity.SnpSetEntity;
import leb.database.genome_service.entity.enumclass.Method;
import leb.domain.CombKeyIntDomain;
import leb.domain.DnaSeqDomainList;
import leb.domain.NucmerSnpDomain;
import leb.domain.NucmerSnpDomainList;
import leb.util.common.StringUtil;
import leb.util.Tools;
import leb.wrapper.FastTreeMPWrapper;
import leb.wrapper.NucmerWrapper;
import leb.wrapper.RaxMlSnpWrapper;
import leb.wrapper.ShowSNPsWrapper;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProcSnp {

	final private static Logger log = LoggerFactory.getLogger(ProcSnp.class);

	/**
	 * MUMmer install directory; run_nucmer appends "/nucmer" and "/show-snps" to it to get the two
	 * executables.
	 */
	private String mummerDir = "/genetools/tool/mummer/MUMmer3.23"; // set default
	/**
	 * Holds the FASTA inputs, the nucmer .delta output and the RAxML tree file that the tree
	 * methods read back.
	 */
	private String tmpDir = "/tmp";

	/**
	 * Both DAOs are obtained once in the constructor and used by every instance method.
	 */
	GenomeDAO genDAO;
	GenomeServiceDAO gmDAO;

	public ProcSnp() {
		genDAO = GenomeDAO.getGenomeDAOInstance();
		gmDAO = GenomeServiceDAO.getDAOInstance();
	}

	public String getMummerDir() {
		return mummerDir;
	}

	public void setMummerDir(String mummerDir) {
		this.mummerDir = mummerDir;
	}

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	/**
	 * Runs nucmer and then show-snps on two FASTA files and parses each SNP row. Returns null on
	 * any failure, including a nucmer error, an "ERROR:" line, an IOException or a parse error.
	 * unique_prefix names the tmpDir/<prefix>.delta file the two tools share, so concurrent calls
	 * need distinct prefixes.
	 */
	public NucmerSnpDomainList run_nucmer(String unique_prefix,
			String ref_file_name, String q_file_name) {
		NucmerSnpDomainList res = new NucmerSnpDomainList();

		NucmerWrapper nucmer = new NucmerWrapper();
		ShowSNPsWrapper showsnp = new ShowSNPsWrapper();
		// The directory alone is set here; when mummerDir is non-null it is replaced below by the
		// full executable path.
		showsnp.setProgramPath(mummerDir);
		nucmer.setProgramPath(mummerDir);

		try {
			nucmer.setWorkingDir(new File(tmpDir));
			showsnp.setWorkingDir(new File(tmpDir));

			if (mummerDir != null) {
				nucmer.setProgramPath(new StringBuilder().append(mummerDir)
						.append("/nucmer").toString());
				showsnp.setProgramPath(new StringBuilder().append(mummerDir)
						.append("/show-snps").toString());
			}

			nucmer.setPrefix(unique_prefix);
			nucmer.setRef_fasta_file_name(ref_file_name);
			nucmer.setQuery_fasta_file_name(q_file_name);

			// On a nucmer failure the partial .delta file is removed before returning null.
			if (nucmer.execute() == false) {
				log.error("Error while nucmer run");
				cleanup(tmpDir, unique_prefix);
				return null;
			}
			// show-snps reads the .delta file that nucmer wrote under the same prefix in tmpDir.
			showsnp.setFilterFile(unique_prefix);
			BufferedReader br = showsnp.executeToBufferedReader(tmpDir + "/"
					+ unique_prefix + ".delta");

			String line = null;
			try {
				while ((line = br.readLine()) != null) {
					if (line.startsWith("ERROR:")) {
						return null;
					}
					String[] s = line.split("\t");
					// Only 12-column rows are data; rows of another width and lines starting with
					// "[" are skipped. Columns 6 and 7 are not read.
					if (s.length != 12 || line.startsWith("[")) {
						continue;
					}
					// Column mapping: 0 ref position, 1 ref base, 2 query base, 3 query position,
					// 4 buff, 5 dist, 8 and 9 frames, 10 and 11 contig ids. A non-numeric field
					// throws NumberFormatException, which the outer catch turns into cleanup and a
					// null result.
					NucmerSnpDomain n = new NucmerSnpDomain();
					n.setPosRef(Integer.valueOf(s[0]));
					n.setSeqRef(s[1]);
					n.setSeqQry(s[2]);
					n.setPosQry(Integer.valueOf(s[3]));
					n.setBuff(Integer.valueOf(s[4]));
					n.setDist(Integer.valueOf(s[5]));
					n.setFrameRef(Integer.valueOf(s[8]));
					n.setFrameQry(Integer.valueOf(s[9]));
					n.setContigIdRef(Integer.valueOf(s[10]));
					n.setContigIdQry(Integer.valueOf(s[11]));

					res.getList().add(n);
				}
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			} finally {
				IOUtils.closeQuietly(br);
			}
			// Called once after every row has been added, so the list is finished before it is
			// returned.
			res.finalizeDomain();
		} catch (Exception e) {
			e.printStackTrace();
			log.error(e.getMessage());
			cleanup(tmpDir, unique_prefix);
			return null;
		}
		cleanup(tmpDir, unique_prefix);
		return res;
	}

	/**
	 * Deletes only the .delta file; the FASTA inputs are deleted by the callers.
	 */
	void cleanup(String tmp_dir, String unique_prefix) {
		new File(new StringBuilder().append(tmp_dir).append("/")
				.append(unique_prefix).append(".delta").toString()).delete();
	}

	/**
	 * Names each contig by its 1-based position in the order the DAO returns them ("1", "2", ...),
	 * so the FASTA headers depend on that order. Returns null when the DAO returns null; an empty
	 * contig list gives an empty result.
	 */
	public static DnaSeqDomainList getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
			GenomeDAO genDAO, Integer project_uid) {

		DnaSeqDomainList res2 = new DnaSeqDomainList();
		List<ContigEntity> res = null;
		res = genDAO.getContigEntitiesByProjectUid(project_uid);
		if (res == null) {
			log.error(project_uid + "-> no contig");
			return null;
		}
		for (int i = 0; i < res.size(); i++) {
			res2.add(String.valueOf(i + 1), res.get(i).getDecompSeq());
		}
		return res2;
	}

	/**
	 * Compares the reference project with each query project and saves one NUCMER project_snp row
	 * per pair. The reference FASTA is written once and reused for the whole loop.
	 */
	public void execute_nucmer_to_insert_database(int ref_project_uid,
			List<ProjectEntity> projList) throws IOException {

		DnaSeqDomainList refList = getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
				genDAO, ref_project_uid);

		String ref_file_name = tmpDir + "/" + ref_project_uid + ".fasta";
		refList.writeAsFasta(new File(ref_file_name));

		for (int i = 0; i < projList.size(); i++) {
			ProjectEntity proj = projList.get(i);
			int q_project_uid = proj.getProject_uid();

			/**
			 * skip if this ref/query pair already has entries in project_snp
			 */
			List<ProjectSnpEntity> projSnpList = gmDAO
					.getProjectSnpEntityListBySQL(new StringBuilder()
							.append("where ref_project_uid=")
							.append(ref_project_uid).append(" and ")
							.append("project_uid=").append(q_project_uid)
							.toString());
			// A non-null list means a row for this ref/query pair exists, so the pair is skipped.
			// The DAO result is null, not empty, when nothing matches.
			if (projSnpList != null) {
				System.out.println(" ==> already done.");
				continue;
			}

			DnaSeqDomainList qList = getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
					genDAO, q_project_uid);

			String q_file_name = tmpDir + "/" + q_project_uid + ".fasta";
			qList.writeAsFasta(new File(q_file_name));

			// The prefix is a timestamp plus "snp", which names this run's .delta file.
			NucmerSnpDomainList snpList = run_nucmer(
					new StringBuilder()
							.append(Tools.getTimeStampNow())
							.append("snp").toString(),
					ref_file_name, q_file_name);

			// When the query is the reference project (e.g. both uid 5), both names are
			// tmpDir/5.fasta; the file is kept so later iterations can still read the reference.
			if (!q_file_name.equals(ref_file_name)) {
				new File(q_file_name).delete();
			}
			if (snpList == null) {
				log.error(q_project_uid + " -> nucmer failed");
				continue;
			}

			/**
			 * save to databases table 'project_snp'
			 */
			ProjectSnpEntity e = new ProjectSnpEntity();
			e.setRef_project_uid(ref_project_uid);
			e.setProject_uid(q_project_uid);
			e.setData(snpList);
			e.setN_snp(snpList.getN_snp());
			// The indel count is insertions plus deletions, e.g. 4 inserts and 3 deletions give
			// n_indel 7.
			e.setN_indel(snpList.getN_insert() + snpList.getN_deletion());
			e.setN_insert(snpList.getN_insert());
			e.setN_deletion(snpList.getN_deletion());
			e.setMethod(Method.NUCMER);

			gmDAO.saveByEntity(e);
		} // for project list

		// The reference file is deleted only after the loop, because each iteration reads it.
		new File(ref_file_name).delete();
	}

	/**
	 * 複数の ProjectSnpEntity を受け取って、 各 snp 部位の塩基を project ごとの配列に変換
	 * (indel は除外)
	 */
	public ArrayList<String> getSnpSeqList(List<ProjectSnpEntity> projSnpList) {

		// Maps each reference site "contigId:position" to one base per project. Slot i belongs to
		// projSnpList entry i, so all entries are assumed to share one reference coordinate
		// system.
		HashMap<String, char[]> hashCombKey = new HashMap<String, char[]>();

		int SIZE = projSnpList.size();

		for (int i = 0; i < projSnpList.size(); i++) {
			ProjectSnpEntity e = projSnpList.get(i);
			NucmerSnpDomainList snpList = e.getDataToDomain();
			for (int n = 0; n < snpList.getList().size(); n++) {
				NucmerSnpDomain snp = snpList.get(n);

				// Rows with '.' or '-' on either side are indels and are left out, so only
				// substitution sites become columns.
				if (snp.getSeqRef().charAt(0) == '.'
						|| snp.getSeqRef().charAt(0) == '-'
						|| snp.getSeqQry().charAt(0) == '.'
						|| snp.getSeqQry().charAt(0) == '-') {
					continue;
				}

				String comb_key = snp.getContigIdRef() + ":" + snp.getPosRef();

				char[] base = hashCombKey.get(comb_key);
				if (base == null) {
					// A new site starts with the reference base in every slot, because a project
					// with no SNP there is taken to match the reference. Only this project's slot
					// gets its query base. Example: with 3 projects, where project 1 has G at a
					// site whose reference is A, the column is [A, G, A].
					base = new char[SIZE];
					for (int j = 0; j < base.length; j++) {
						base[j] = snp.getSeqRef().charAt(0);
					}
					base[i] = snp.getSeqQry().charAt(0);
					hashCombKey.put(comb_key, base);
				} else {
					// A site seen before changes only this project's slot; if one project reports
					// the same site twice, the last row wins.
					base[i] = snp.getSeqQry().charAt(0);
				}
			}
		}

		Set<String> keys = hashCombKey.keySet();
		Iterator<String> itr = keys.iterator();

		ArrayList<CombKeyIntDomain> combKeyList = new ArrayList<CombKeyIntDomain>();
		while (itr.hasNext()) {
			String comb_key = itr.next();
			// The key is split back into contig id and position so columns are sorted by
			// CombKeyIntDomain's ordering, not by HashMap iteration order.
			String[] s = comb_key.split(":");
			combKeyList.add(new CombKeyIntDomain(Integer.valueOf(s[0]), Integer
					.valueOf(s[1])));
		}

		Collections.sort(combKeyList);

		ArrayList<String> seqList = new ArrayList<String>();
		/**
		 * project数 x SNP数 のデータを [x][y] の順番に seqList に格納
		 */
		char[][] matrix = new char[SIZE][combKeyList.size()];
		// Every key in combKeyList came from hashCombKey, so bases is never null, and its length
		// SIZE matches the row count.
		for (int y = 0; y < matrix[0].length; y++) {
			CombKeyIntDomain c = combKeyList.get(y);
			String comb_key = c.getKey1() + ":" + c.getKey2();
			char[] bases = hashCombKey.get(comb_key);

			for (int x = 0; x < bases.length; x++) {
				matrix[x][y] = bases[x];
			}
		}

		// Row x becomes the SNP string for projSnpList entry x, so every string has the same
		// length, one character per site.
		for (int x = 0; x < matrix.length; x++) {
			char[] seq = new char[matrix[0].length];
			for (int y = 0; y < matrix[0].length; y++) {
				seq[y] = matrix[x][y];
			}
			seqList.add(new String(seq));
		}

		return seqList;
	}

	/**
	 * Builds a RAxML tree for one snp_set row and stores it. Returns the number of projects, or
	 * null when the set is missing, a project's SNPs can't be obtained, or the tree file can't be
	 * read.
	 */
	public Integer snp_set_raxml(int snp_set_uid) throws IOException {

		GenomeServiceDAO srvDAO = gmDAO;
		List<SnpSetEntity> setList = gmDAO
				.getSnpSetEntityListBySQL(new StringBuilder().append(
						"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		SnpSetEntity set = setList.get(0);

		// project_uid_list is colon-separated, e.g. "12:15:20"; a non-numeric entry makes
		// Integer.valueOf throw.
		String[] s = set.getProject_uid_list().split(":");

		ArrayList<ProjectSnpEntity> snpList = new ArrayList<ProjectSnpEntity>();

		for (String project_uid_str : s) {

			int project_uid = Integer.valueOf(project_uid_str);
			// calNucmerSnp computes and saves the row when none is stored, so null here means that
			// computation failed.
			ProjectSnpEntity projSnp = calNucmerSnp(set.getRef_project_uid(),
					project_uid, "NUCMER");

			if (projSnp == null) {
				log.error(project_uid
						+ " -> not in project_snp table (SNP calculation should be done in advance");
				return null;
			}
			snpList.add(projSnp);
		}
		log.info(snpList.size() + " projects wit SNP");

		ArrayList<String> seqList = getSnpSeqList(snpList);

		/**
		 * input fasta sequence construction
		 */
		DnaSeqDomainList fasta = new DnaSeqDomainList();
		for (int i = 0; i < snpList.size(); i++) {
			// Each header is the project uid wrapped as "zZ<uid>zZ"; the sequence is that
			// project's SNP string with '.' replaced by '-'.
			fasta.add(new StringBuilder().append("zZ")
					.append(snpList.get(i).getProject_uid()).append("zZ")
					.toString(), seqList.get(i).replace('.', '-'));
		}

		/**
		 * run raxML
		 */
		File inFile = File.createTempFile("raxML", ".fasta", new File("/tmp"));
		fasta.writeAsFasta(inFile);

		RaxMlSnpWrapper raxml = new RaxMlSnpWrapper();
		raxml.setWorkingDir(new File(tmpDir));
		raxml.setProgramPath("/genetools/tool/raxml/raxmlHPC-PTHREADS");
		raxml.setInputFile(inFile.getAbsolutePath());
		// Thread count is the processor count, capped at 20.
		raxml.setThreads(Math.min(20, Runtime.getRuntime().availableProcessors()));
		raxml.setDefaultForDna();

		// The run result is only logged; a failed run shows up as a missing tree file, and the
		// catch below then returns null.
		boolean ramlRun = raxml.execute();
		log.info(new StringBuilder().append("raxml run = ").append(ramlRun)
				.toString());
		BufferedReader br = null;
		String mlTree = "";
		try {
			FileReader fr = new FileReader(new StringBuilder().append(tmpDir)
					.append("/").append(raxml.getBestMLTreeFileName())
					.toString());
			br = new BufferedReader(fr);
			// Only the first line of the best-ML tree file is read, so the Newick tree must be on
			// a single line.
			mlTree += br.readLine();
		} catch (Exception ex) {
			log.error(mlTree);
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}

		raxml.cleanUpFiles();

		log.info(mlTree);

		inFile.delete();

		/**
		 * save to table
		 */
		setList = gmDAO.getSnpSetEntityListBySQL(new StringBuilder().append(
				"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		set = setList.get(0);

		set.setN_project(snpList.size());
		// All rows have the same length, so the maximum equals the number of SNP sites.
		set.setAlignment_length(fasta.getMaxLength());
		// The tree and the FASTA alignment are stored gzip-compressed.
		set.setRaxml_tree(StringUtil.gzip(mlTree));
		set.setAlignment(StringUtil.gzip(fasta.getAsFasta()));

		srvDAO.updateByEntity(set);

		return snpList.size();
	} // snp_set_raxml

	/**
	 * Same flow as snp_set_raxml, but each project is compared against the FASTA file at
	 * custom_ref instead of a reference project from the database.
	 */
	public Integer snp_set_raxml_with_customref(int snp_set_uid,
			String custom_ref) throws IOException {

		GenomeServiceDAO srvDAO = gmDAO;
		List<SnpSetEntity> setList = gmDAO
				.getSnpSetEntityListBySQL(new StringBuilder().append(
						"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		SnpSetEntity set = setList.get(0);

		String[] s = set.getProject_uid_list().split(":");

		ArrayList<ProjectSnpEntity> snpList = new ArrayList<ProjectSnpEntity>();

		int count = 0;
		for (String project_uid_str : s) {

			int project_uid = Integer.valueOf(project_uid_str);
			// Rows against a custom reference are stored with ref_project_uid 0.
			ProjectSnpEntity projSnp = calNucmerSnp_with_customref(custom_ref, project_uid, "NUCMER");

			if (projSnp == null) {
				log.error(project_uid
						+ " -> not in project_snp table (SNP calculation should be done in advance");
				return null;
			}
			// The carriage return redraws the progress count on one console line; the println
			// after the loop ends that line.
			System.out.print(String.format("Processing %d projects with SNP\r", ++count));
			snpList.add(projSnp);
		}
		System.out.println();
		log.info(snpList.size() + " projects with SNP");

		ArrayList<String> seqList = getSnpSeqList(snpList);

		/**
		 * input fasta sequence construction
		 */
		DnaSeqDomainList fasta = new DnaSeqDomainList();
		for (int i = 0; i < snpList.size(); i++) {
			fasta.add(new StringBuilder().append("zZ")
					.append(snpList.get(i).getProject_uid()).append("zZ")
					.toString(), seqList.get(i).replace('.', '-'));
		}

		/**
		 * run raxML
		 */
		File inFile = File.createTempFile("raxML", ".fasta", new File("/tmp"));
		fasta.writeAsFasta(inFile);

		RaxMlSnpWrapper raxml = new RaxMlSnpWrapper();
		raxml.setWorkingDir(new File("/tmp"));
		raxml.setProgramPath("/genetools/tool/raxml/raxmlHPC-PTHREADS");
		raxml.setInputFile(inFile.getAbsolutePath());
		raxml.setThreads(Math.min(20, Runtime.getRuntime().availableProcessors()));
		raxml.setDefaultForDna();

		boolean ramlRun = raxml.execute();
		log.info(new StringBuilder().append("raxml run = ").append(ramlRun)
				.toString());
		BufferedReader br = null;
		String mlTree = "";
		try {
			FileReader fr = new FileReader(new StringBuilder().append(tmpDir)
					.append("/").append(raxml.getBestMLTreeFileName())
					.toString());
			br = new BufferedReader(fr);
			mlTree += br.readLine();
		} catch (Exception ex) {
			log.error(mlTree);
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}

		raxml.cleanUpFiles();

		log.info(mlTree);

		inFile.delete();

		/**
		 * save to table
		 */
		setList = gmDAO.getSnpSetEntityListBySQL(new StringBuilder().append(
				"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		set = setList.get(0);

		set.setN_project(snpList.size());
		set.setAlignment_length(fasta.getMaxLength());
		set.setRaxml_tree(StringUtil.gzip(mlTree));
		set.setAlignment(StringUtil.gzip(fasta.getAsFasta()));

		srvDAO.updateByEntity(set);

		return snpList.size();
	} // snp_set_raxml_with_customref


	/**
	 * Returns the stored NUCMER row for this query against the custom reference, or computes and
	 * saves it. The reference is recorded as project uid 0, so every custom reference shares one
	 * cache key per query project.
	 */
	public ProjectSnpEntity calNucmerSnp_with_customref(String custom_ref, int q_project_uid, String method) {


		// This local GenomeDAO shadows the instance field for the contig lookup below.
		GenomeDAO genDAO = GenomeDAO.getGenomeDAOInstance();

		// The query uid is appended to the timestamp so the temporary query file name differs
		// between projects.
		String timeStamp = Tools
				.getTimeStampNow() + "_" + q_project_uid;

		// The cache lookup uses the method string passed in, while a new row is always saved as
		// Method.NUCMER.
		ProjectSnpEntity projSnp = gmDAO.getProjectSnpEntity(0, q_project_uid, method);
		if (projSnp != null) {
			return projSnp;
		}

		/*
		 * reference fasta file is the given custom reference
		 */
		String ref_file_name = custom_ref;
		String q_file_name = tmpDir + "/qry" + timeStamp + ".fasta";
		System.out.print(ref_file_name + "->" + q_file_name + "\n");

		/*
		 * fasta file for query project uid
		 */
		log.info(q_project_uid + " query");

		DnaSeqDomainList qList = getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
				genDAO, q_project_uid);

		try {
			qList.writeAsFasta(new File(q_file_name));
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		NucmerSnpDomainList snpList = run_nucmer(
				new StringBuilder().append(Tools.getTimeStampNow())
						.append("snp").toString(), custom_ref, q_file_name);

		// Only the query FASTA is deleted, whether or not nucmer succeeded.
		new File(q_file_name).delete();
		if (snpList == null) {
			return null;
		}

		/*
		 * save to databases
		 */
		ProjectSnpEntity e = new ProjectSnpEntity();
		e.setRef_project_uid(0);
		e.setProject_uid(q_project_uid);
		e.setData(snpList);
		e.setN_snp(snpList.getN_snp());
		e.setN_indel(snpList.getN_insert() + snpList.getN_deletion());
		e.setN_insert(snpList.getN_insert());
		e.setN_deletion(snpList.getN_deletion());
		e.setMethod(Method.NUCMER);

		gmDAO.saveByEntity(e);

		System.out.println("\t" + snpList.getN_snp()
				+ " SNPs saved to project_snp table");

		return e;
	}

	/**
	 * Returns the stored row for this ref/query pair, or writes both projects' contigs to FASTA,
	 * runs nucmer, saves and returns the new row. Returns null if writing the files or nucmer
	 * fails.
	 */
	public ProjectSnpEntity calNucmerSnp(int ref_project_uid,
			int q_project_uid, String method) {

		// Timestamp, reference uid, "_" and query uid, e.g. <ts>5_12, so the temporary ref and
		// query files of different pairs don't share names.
		String timeStamp = Tools
				.getTimeStampNow() + ref_project_uid + "_" + q_project_uid;

		ProjectSnpEntity projSnp = gmDAO.getProjectSnpEntity(ref_project_uid, q_project_uid, method);
		if (projSnp != null) {
			return projSnp;
		}

		/*
		 * fasta files for reference and query project uid
		 */
		String ref_file_name = tmpDir
				+ "/ref"
				+ timeStamp + ".fasta";
		String q_file_name = tmpDir + "/qry" + timeStamp + ".fasta";
		System.out.print(ref_file_name + "->" + q_file_name);

		DnaSeqDomainList refList = getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
				genDAO, ref_project_uid);
		DnaSeqDomainList qList = getContigEntitiesByProjectUid_to_DnaSeqDomainList_with_index(
				genDAO, q_project_uid);

		try {
			refList.writeAsFasta(new File(ref_file_name));
			qList.writeAsFasta(new File(q_file_name));
		} catch (IOException e1) {
			e1.printStackTrace();
			return null;
		}

		NucmerSnpDomainList snpList = run_nucmer(
				new StringBuilder().append(Tools.getTimeStampNow())
						.append("snp").toString(), ref_file_name, q_file_name);

		// Both temporary FASTA files are deleted before the null check, so they are also removed
		// when nucmer fails.
		new File(q_file_name).delete();
		new File(ref_file_name).delete();
		if (snpList == null) {
			return null;
		}

		/*
		 * save to databases
		 */
		ProjectSnpEntity e = new ProjectSnpEntity();
		e.setRef_project_uid(ref_project_uid);
		e.setProject_uid(q_project_uid);
		e.setData(snpList);
		e.setN_snp(snpList.getN_snp());
		e.setN_indel(snpList.getN_insert() + snpList.getN_deletion());
		e.setN_insert(snpList.getN_insert());
		e.setN_deletion(snpList.getN_deletion());
		e.setMethod(Method.NUCMER);

		gmDAO.saveByEntity(e);

		System.out.println("\t" + snpList.getN_snp()
				+ " SNPs saved to project_snp table");

		return e;
	}

	/**
	 * Same SNP gathering and alignment as snp_set_raxml, but FastTreeMP builds the tree. The
	 * result goes to the fasttree_tree column instead of raxml_tree.
	 */
	public Integer run_FastTreeMP(int snp_set_uid) throws IOException {
		List<SnpSetEntity> setList = gmDAO
				.getSnpSetEntityListBySQL(new StringBuilder().append(
						"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		SnpSetEntity set = setList.get(0);

		String[] s = set.getProject_uid_list().split(":");

		ArrayList<ProjectSnpEntity> snpList = new ArrayList<ProjectSnpEntity>();

		for (String project_uid_str : s) {

			int project_uid = Integer.valueOf(project_uid_str);
			ProjectSnpEntity projSnp = calNucmerSnp(set.getRef_project_uid(),
					project_uid, "NUCMER");

			if (projSnp == null) {
				log.error(project_uid
						+ " -> not in project_snp table (SNP calculation should be done in advance");
				return null;
			}
			snpList.add(projSnp);
		}
		log.info(snpList.size() + " projects wit SNP");

		ArrayList<String> seqList = getSnpSeqList(snpList);

		/**
		 * input fasta sequence construction
		 */
		DnaSeqDomainList fasta = new DnaSeqDomainList();
		for (int i = 0; i < snpList.size(); i++) {
			fasta.add(new StringBuilder().append("zZ")
					.append(snpList.get(i).getProject_uid()).append("zZ")
					.toString(), seqList.get(i).replace('.', '-'));
		}

		// Reads the first sequence's length, so an empty project list fails here.
		log.info(fasta.getListSize() + " seqs with "
				+ fasta.getList().get(0).getSequence().length() + " bp.");

		/**
		 * run FastTreeMP
		 */
		File inFile = File.createTempFile("FastTreeMP", ".fasta", new File(
				"/tmp"));
		fasta.writeAsFasta(inFile);

		FastTreeMPWrapper w = new FastTreeMPWrapper();
		// FastTreeMP is configured for nucleotide input with a GTR model and gamma rates.
		w.setGamma();
		w.setGTR_model();
		w.setNucleotideInputFastaFile(inFile.getAbsolutePath());
		w.execute();

		// The Newick tree is taken from the wrapper, not read from a file in tmpDir.
		String mlTree = w.getNewick();
		log.info(mlTree);

		inFile.delete();

		/**
		 * save to table
		 */
		setList = gmDAO.getSnpSetEntityListBySQL(new StringBuilder().append(
				"where snp_set_uid=").append(snp_set_uid).toString());
		if (setList == null) {
			return null;
		}
		set = setList.get(0);

		set.setN_project(snpList.size());
		set.setAlignment_length(fasta.getMaxLength());
		set.setAlignment(StringUtil.gzip(fasta.getAsFasta()));
		// Stored in fasttree_tree, so a RAxML tree already on the row is left unchanged.
		set.setFasttree_tree(StringUtil.gzip(mlTree));

		gmDAO.updateByEntity(set);
		log.info("Saved to table");

		return snpList.size();
	}

}
