/*
 * Runs external nucleotide clustering tools (cd-hit-est, usearch uclust and xTBC) and turns their
 * result files into ClusterGroupDomain objects. Each File-based method starts the tool through its
 * wrapper and reads all of the tool's console output, looking for a line that marks a finished
 * run. It then parses the result file, which is named by adding a suffix to the input path, and
 * deletes that file or schedules it for deletion. The DnaSeqDomainList overloads first write the
 * sequences to a temporary FASTA file in tmpDir and then hand that file to the File overloads. The
 * cd-hit and xTBC methods return one group holding one representative per cluster, while uclust
 * returns one group per cluster with all of its members.
 */
package leb.process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import leb.domain.ClusterGroupDomain;
import leb.domain.ClusterMemberDomain;
import leb.domain.DnaSeqDomainList;
import leb.wrapper.CdhitWrapper;
import leb.wrapper.USearchWrapper;
import leb.wrapper.xTBCWrapper;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Program for clustering nucleic acids sequences by program 
 * 1. cdhit 2. usearch uclust 3. xTBC
 *
 */
public class ProcClustering {

	/**
	 * Method codes; each value is the index of its name in METHOD_STR, so
	 * METHOD_STR[METHOD_TDC_UCLUST] is "TDC_uclust", and the constants and array must stay in the
	 * same order.
	 */
	public final static int METHOD_CDHIT = 0;
	public final static int METHOD_UCLUST = 1;
	public final static int METHOD_XTBC = 2;
	public final static int METHOD_TDC_CDHIT = 3;
	public final static int METHOD_TDC_UCLUST = 4;
	public final static int METHOD_TDC_XTBC = 5;
	public final static String[] METHOD_STR = { "cdhit", "uclust", "xTBC",
			"TDC_cdhit", "TDC_uclust", "TDC_xTBC" };

	private static final Logger log = LoggerFactory
			.getLogger(ProcClustering.class);

	/**
	 * Directory where the DnaSeqDomainList overloads create their temporary FASTA files.
	 */
	private String tmpDir = "/tmp";

	public String getTmpDir() {
		return tmpDir;
	}

	public void setTmpDir(String tmpDir) {
		this.tmpDir = tmpDir;
	}

	/**
	 * Runs cd-hit-est on f_input and returns one group whose member list has one entry per
	 * cluster, named after that cluster's centroid; returns null if the console output can't be
	 * read or no completion line appears.
	 */
	public ClusterGroupDomain executeByCdhitEst(File f_input, String programPath, double cutOff) {
	
		ClusterGroupDomain res = new ClusterGroupDomain();
		ArrayList<ClusterMemberDomain> clusterList = new ArrayList<ClusterMemberDomain>();
		
		// RUN CD-HIT-EST
		CdhitWrapper cdhit = new CdhitWrapper(CdhitWrapper.PROGRAM_CDHIT_EST);
		cdhit.setProgramPath(programPath);
		// Output goes next to the input, and cd-hit writes its cluster listing as this name plus
		// .clstr, which is parsed below.
		String outTmpFilename = f_input.getAbsolutePath() + ".tmp";
		BufferedReader br = cdhit.executeToBufferedReader(
				f_input.getAbsolutePath(), outTmpFilename, cutOff);
		boolean isSuccess = false;
		String line = null;
		try {
			// All console output is read; the run counts as successful only if some line starts
			// with the completion marker.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("program completed !")) {
					isSuccess = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}
		// The input file is scheduled for deletion at JVM exit, even when the caller supplied it.
		f_input.deleteOnExit();
		// CHECK EXECUTION
		if (!isSuccess) {
			log.warn("Not successful run -> Abort");
			return null;
		}

		log.debug("Output file name = " + outTmpFilename);
		File clusterOutFile = new File(outTmpFilename + ".clstr");
		ClusterMemberDomain cluster = null;
		
		try {
			br = new BufferedReader(new FileReader(clusterOutFile));
			while ((line = br.readLine()) != null) {
				// A header closes the previous cluster and opens a new one; the last cluster is
				// added after the loop ends.
				if (line.startsWith(">Cluster")) {
					if (cluster != null)
						clusterList.add(cluster);
					cluster = new ClusterMemberDomain();
				} else {
					// For a line such as "0\t1500nt, >seq7... *", splitting on > and then on ...
					// yields seq7, and the tab field before "nt," gives 1500.
					String[] s = line.split(">");
					s = s[1].split("\\.\\.\\.");

					int sequenceLen = Integer.valueOf(line.split("\t")[1].split("nt,")[0].trim());
					boolean isCentroid = false;
					// Only the centroid line, which ends with *, sets the name and index; other
					// member lines add nothing to the result.
					if (line.trim().endsWith("*")) {
						isCentroid = true;
					}
					// the cluster is named after its centroid
					if (isCentroid) {
						cluster.setMemberName(s[0]);
						// Clusters are added only when they are closed, so the list size here is
						// this cluster's 0-based position, e.g. 2 for the third cluster.
						cluster.setClusterIndex(clusterList.size());
					}
				}
			}
			if (cluster != null){
				clusterList.add(cluster);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			IOUtils.closeQuietly(br);
		}

		// Both tool output files are removed once parsing is done.
		new File(outTmpFilename).delete();
		clusterOutFile.delete();
		
		res.setClusterMemberList(clusterList);
		return res;
	}
	
	/**
	 * Writes seqList to a new temporary FASTA file in tmpDir and delegates to the File overload;
	 * returns null if that file can't be created or written.
	 */
	public ClusterGroupDomain executeByCdhitEst(DnaSeqDomainList seqList, String programPath, double cutoff){

		File f_input = null;
		
		// CONVERT TO FASTA
		try {
			f_input = File.createTempFile("executeByCdhitEst", ".fasta", new File(tmpDir));
			log.debug(f_input.getAbsolutePath() + " has created.");
			seqList.writeAsFastaWithArrayIndex(f_input);
		} catch (IOException e) {
			e.printStackTrace();
			log.warn("Error -> Abort!");
			return null;
		}
		
		ClusterGroupDomain res = executeByCdhitEst(f_input, programPath, cutoff);
		f_input.deleteOnExit();
		return res;
	}

	/**
	 * Runs usearch uclust and returns one group per cluster, each holding its members and the
	 * centroid's sequence.
	 */
	public List<ClusterGroupDomain> executeByUClust(File f_input, String programPath, double cutOff) throws IOException {
		
		List<ClusterGroupDomain> clusterList = new ArrayList<ClusterGroupDomain>();
		// RUN USEARCH UCLUST
		
		USearchWrapper us = new USearchWrapper();
		us.setProgramPath(programPath);
		us.setSeqFileName(f_input.getAbsolutePath());
		us.setClusterFast(f_input.getAbsolutePath());
		us.setSequenceIdentity(cutOff);
		File f_uc = new File(f_input.getAbsolutePath() + ".uc");
		// The centroid FASTA is the input path plus centroid.fasta, with no dot, and the cluster
		// table is the input path plus .uc; both are deleted at the end.
		File f_centroid = new File(f_input.getAbsolutePath() + "centroid.fasta");
		us.setCentroidOutput(f_centroid.getAbsolutePath());
		us.setUc(f_uc.getAbsolutePath());
		BufferedReader br = us.executeToBufferedReader();
		String line = null;
		boolean isSuccess = false;
		try {
			// Success is a line starting with the usearch URL; if none appears, a warning is
			// logged and parsing still goes ahead.
			while ((line = br.readLine()) != null) {
				if (line.startsWith("http://drive5.com/usearch")) {
					isSuccess = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}

		if (!isSuccess) {
			log.warn("Error while running uclust");
		}
		
		
		// READ DB SEQ
		HashMap<String, String> dbSeqMap = new HashMap<String, String>();
		BufferedReader br2 = new BufferedReader(new FileReader(f_centroid));
		String title = null;
		// Maps each centroid title, the first word after >, to its sequence, joining all of its
		// lines.
		while ((line = br2.readLine()) != null) {
			if (line.startsWith(">")) {
				title = line.substring(1).split(" ")[0];
				dbSeqMap.put(title, "");
			} else {
				dbSeqMap.put(title, dbSeqMap.get(title) + line);
			}
		}
		br2.close();

		
		// READ CLUSTER
		BufferedReader br_out = new BufferedReader(new FileReader(f_uc));
		while ((line = br_out.readLine()) != null) {
			// Tab-separated .uc columns used: 0 record type, 1 cluster number, 2 sequence length,
			// 3 percent identity, 8 query label; rows other than H and S are skipped.
			String[] s = line.split("\t");
			int clusterIndex = Integer.valueOf(s[1]);
			String memberName = s[8];
			
			// There can be more than 1 row with the same standard sequence.
			if (s[0].equals("H")) {
				ClusterMemberDomain member = new ClusterMemberDomain();
				member.setMemberName(memberName);
				
				member.setClusterIndex(clusterIndex);
				member.setSequenceLength(Integer.valueOf(s[2]));
				member.setIdentity(Double.valueOf(s[3]));
				
				// The group is looked up by cluster number as a list position, so each cluster's S
				// row must come before its H rows, and S rows must appear in cluster order 0, 1,
				// 2.
				ClusterGroupDomain group = clusterList.get(clusterIndex);
				group.getClusterMemberList().add(member);
				
			} else if (s[0].equals("S")) {
				ClusterMemberDomain member = new ClusterMemberDomain();
				member.setMemberName(memberName);
				member.setClusterIndex(clusterIndex);
				member.setSequenceLength(Integer.valueOf(s[2]));
				
				ArrayList<ClusterMemberDomain> clusterMemberList = new ArrayList<ClusterMemberDomain>();
				clusterMemberList.add(member);
				
				ClusterGroupDomain group = new ClusterGroupDomain();
				group.setClusterIndex(clusterIndex);
				group.setClusterMemberList(clusterMemberList);
				group.setCentroidSequence(dbSeqMap.get(memberName));
				
				clusterList.add(group);
				
			}
		}
		br_out.close();
		f_centroid.delete();
		f_uc.delete();
		return clusterList;
	}
	
	/**
	 * Writes seqList to a temporary FASTA file in tmpDir and delegates to the File overload, which
	 * runs xTBC with noThreads threads; returns null if writing that file fails.
	 */
	public ClusterGroupDomain executeByxTBC(DnaSeqDomainList seqList, String programPath, double cutOff, int noThreads) throws IOException{
		
		File f_input = null;
		
		// CONVERT TO FASTA
		try {
			f_input = File.createTempFile("executeByxTBC", ".fasta", new File(tmpDir));
			log.debug(f_input.getAbsolutePath() + " has created.");
			seqList.writeAsFastaWithArrayIndex(f_input);
		} catch (IOException e) {
			e.printStackTrace();
			log.warn("Error -> Abort!");
			return null;
		}
		
		ClusterGroupDomain res = executeByxTBC(f_input, programPath, cutOff, noThreads);
		
		f_input.deleteOnExit();
		return res;
	}
	
	/**
	 * Returns one group whose member list holds one representative per xTBC cluster, in the order
	 * they appear in the file.
	 */
	public ClusterGroupDomain executeByxTBC(File f_input, String programPath, double cutOff, int noThreads) throws IOException{
		
		ClusterGroupDomain clusterList = new ClusterGroupDomain();
		String outFileName = f_input.getAbsolutePath() + ".xTBC";
		
		// INITIALIZE AND RUN THE PROGRAM
		xTBCWrapper w = new xTBCWrapper();
		w.setProgramPath(programPath);
		BufferedReader br = w.executeToBufferedReader(f_input.getAbsolutePath(), cutOff, noThreads, outFileName);
		String line = null;
		boolean isSuccess = false;
		try {
			while ((line = br.readLine()) != null) {
				// Success is a line starting with "Total :"; if none appears, only a warning is
				// logged.
				if (line.startsWith("Total :")) {
					isSuccess = true;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			IOUtils.closeQuietly(br);
		}

		if (!isSuccess) {
			log.warn("Error while running xTBC");
		}
		br.close();
		
		// READ THE OUTPUT
		File f_out = new File(outFileName);
		BufferedReader br_out = new BufferedReader(new FileReader(f_out));
		ClusterMemberDomain c = new ClusterMemberDomain();
		
		while ((line = br_out.readLine()) != null) {
			if (line.startsWith("@")) {
				continue;
			}
			// Each cluster header is followed by a representative line and a members line, which
			// the extra reads consume; the first header, Cluster1, reuses the member created
			// before the loop.
			if (line.startsWith("Cluster")) {
				if (!line.equals("Cluster1")) {
					c = new ClusterMemberDomain();
				}
				line = br_out.readLine();	// rep, noseq and length
				// Tab fields give the name at 0 and the length at 2, e.g. "seqA\t12\t1450" gives
				// seqA with length 1450.
				String[] rep = line.split("\t");
				c.setMemberName(rep[0]);
				c.setSequenceLength(Integer.valueOf(rep[2]));
				// The index is the list size before adding, so clusters are numbered 0, 1, 2 in
				// the order they are read.
				c.setClusterIndex(clusterList.getClusterMemberList().size());
				clusterList.getClusterMemberList().add(c);
				line = br_out.readLine();	// members
				// PARSE MEMBERS
				String[] s = line.split("\\|");
				for (int i = 0; i < s.length; i++) {
					String[] eachMember = s[i].split(":");
				}
			}
		}

		br_out.close();
		// The output file is scheduled for deletion at JVM exit rather than removed now.
		f_out.deleteOnExit();
		
		return clusterList;
	}
}
