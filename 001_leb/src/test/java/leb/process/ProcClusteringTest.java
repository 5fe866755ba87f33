/*
 * Runs ProcClustering's cd-hit-est, xTBC and UCLUST wrappers on the same five sequences from two
 * random genes. Each wrapper must find the two genes with the longest sequence of each as
 * centroid. centroids turns a member list into "index:name" pairs for comparison.
 */
package leb.process;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.util.List;
import java.util.Random;

import leb.domain.ClusterGroupDomain;
import leb.domain.ClusterMemberDomain;
import leb.domain.DnaSeqDomainList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ProcClusteringTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Always changes the base at 0-based index at: A becomes C, anything else becomes A.
	 */
	static String mutate(String s, int at) {
		return s.substring(0, at) + (s.charAt(at) == 'A' ? 'C' : 'A') + s.substring(at + 1);
	}

	/**
	 * Sequences 1 to 3 are one gene (1 the longest), 4 and 5 another (4 the longest).
	 */
	static DnaSeqDomainList twoGenes() {
		Random random = new Random(12002);
		String a = ProcAssemblyBySPAdesTest.dna(random, 300), b = ProcAssemblyBySPAdesTest.dna(random, 300);
		DnaSeqDomainList seqs = new DnaSeqDomainList();
		// The six appended bases make a1 306 long, the longest of gene a, which is the 306 checked
		// for xTBC.
		seqs.add("a1", a + "ACGTAC");
		seqs.add("a2", mutate(a, 50));
		seqs.add("a3", mutate(a, 200));
		// The five appended bases make b1 305 long, the longest of gene b.
		seqs.add("b1", b + "TTGCA");
		seqs.add("b2", mutate(b, 100));
		return seqs;
	}

	static String centroids(List<ClusterMemberDomain> clusters) {
		StringBuilder sb = new StringBuilder();
		for (ClusterMemberDomain c : clusters) {
			sb.append(c.getClusterIndex()).append(":").append(c.getMemberName()).append(" ");
		}
		return sb.toString().trim();
	}

	@Test
	public void cdhitEstAndXtbcFindTheTwoGenes() throws Exception {
		ProcClustering proc = new ProcClustering();
		proc.setTmpDir(tmp.getRoot().getAbsolutePath());

		ClusterGroupDomain cdhit = proc.executeByCdhitEst(twoGenes(), "cd-hit-est", 0.95);
		// Members are named by 1-based input position, so 1 and 4 are a1 and b1.
		assertEquals("0:1 1:4", centroids(cdhit.getClusterMemberList()));

		ClusterGroupDomain xtbc = proc.executeByxTBC(twoGenes(), "xTBC", 0.95, 1);
		assertEquals("0:1 1:4", centroids(xtbc.getClusterMemberList()));
		assertEquals(306, xtbc.getClusterMemberList().get(0).getSequenceLength());
	}

	@Test
	public void uclustGroupsWithTheirMembersAndCentroid() throws Exception {
		File fasta = tmp.newFile("seqs.fasta");
		DnaSeqDomainList seqs = twoGenes();
		seqs.writeAsFasta(fasta);

		// UCLUST reads a FASTA file rather than the in-memory list, hence the writeAsFasta above.
		List<ClusterGroupDomain> groups = new ProcClustering().executeByUClust(fasta, "usearch", 0.95);
		assertEquals(2, groups.size());
		assertEquals(seqs.getList().get(0).getSequence(), groups.get(0).getCentroidSequence());
		assertEquals("0:a1 0:a2 0:a3", centroids(groups.get(0).getClusterMemberList()));
		assertEquals("1:b1 1:b2", centroids(groups.get(1).getClusterMemberList()));
		// b2 matches b1 in 299 of 300 aligned bases, about 99.7 percent.
		assertEquals(99.7, groups.get(1).getClusterMemberList().get(1).getIdentity(), 0.1);
	}
}
