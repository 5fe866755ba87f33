// Stand-in for OAU.jar (OrthoANIu), written for this project: no package registry serves it.
// stubs/lab-layout.sh compiles it to /jc/bin/OAU.jar. It takes the command line that the code
// gives it, java -jar OAU.jar -f1 A.fasta -f2 B.fasta [-fmt json] [-n threads] [-u usearch] [-o out],
// and computes the OrthoANI of the two genomes for real: each genome is cut into 1020 bp fragments
// (shorter rests dropped), the usearch given by -u (default: usearch on PATH) aligns the fragments
// of each genome locally to those of the other (-usearch_local, both strands, best hit per
// fragment over at least 35% of its length), and the value is the mean identity of the fragment
// pairs that are each other's best hit. With -fmt json the result is one line of JSON that starts
// with "orthoaniValue"; else a line "OrthoANIu value (%): V". It goes to -o, or to stdout.
import java.io.*;
import java.nio.file.*;
import java.util.*;

public class OAU {
	static final int FRAGMENT = 1020;

	public static void main(String[] args) throws Exception {
		Map<String, String> opt = new HashMap<>();
		for (int i = 0; i + 1 < args.length; i += 2)
			opt.put(args[i], args[i + 1]);
		if (!opt.containsKey("-f1") || !opt.containsKey("-f2")) {
			System.err.println("usage: java -jar OAU.jar -f1 A.fasta -f2 B.fasta [-fmt json] [-n threads] [-u usearch] [-o out]");
			System.exit(1);
		}
		String usearch = opt.getOrDefault("-u", "usearch");
		if (!new File(usearch).canExecute())
			usearch = "usearch";
		File tmp = Files.createTempDirectory("OAU").toFile();
		try {
			long[] len1 = fragment(opt.get("-f1"), new File(tmp, "1.fa"));
			long[] len2 = fragment(opt.get("-f2"), new File(tmp, "2.fa"));
			String threads = opt.getOrDefault("-n", "1");
			Map<String, String[]> hits12 = bestHits(usearch, tmp, "1", "2", threads);
			Map<String, String[]> hits21 = bestHits(usearch, tmp, "2", "1", threads);
			double sum = 0;
			int pairs = 0;
			for (String[] h : hits12.values()) {
				String[] back = hits21.get(h[1]);
				if (back != null && back[1].equals(h[0])) {
					sum += (Double.parseDouble(h[2]) + Double.parseDouble(back[2])) / 2;
					pairs++;
				}
			}
			double ani = pairs == 0 ? 0 : sum / pairs;
			String result = "json".equals(opt.get("-fmt"))
					? String.format(Locale.ROOT, "{\"orthoaniValue\":%.4f,\"genomeLength1\":%d,\"genomeLength2\":%d,"
							+ "\"fragments1\":%d,\"fragments2\":%d,\"orthologousFragments\":%d}", ani, len1[0], len2[0], len1[1], len2[1], pairs)
					: String.format(Locale.ROOT, "OrthoANIu value (%%): %.4f", ani);
			if (opt.containsKey("-o"))
				Files.write(Paths.get(opt.get("-o")), (result + "\n").getBytes());
			else
				System.out.println(result);
		} finally {
			for (File f : tmp.listFiles())
				f.delete();
			tmp.delete();
		}
	}

	/** Writes the 1020 bp fragments of each sequence; returns the genome length and the fragment count. */
	static long[] fragment(String fasta, File out) throws IOException {
		List<String> seqs = new ArrayList<>();
		StringBuilder sb = null;
		for (String line : Files.readAllLines(Paths.get(fasta))) {
			if (line.startsWith(">")) {
				if (sb != null)
					seqs.add(sb.toString());
				sb = new StringBuilder();
			} else if (sb != null)
				sb.append(line.trim().toUpperCase());
		}
		if (sb != null)
			seqs.add(sb.toString());
		long length = 0, n = 0;
		try (PrintWriter pw = new PrintWriter(new FileWriter(out))) {
			for (String s : seqs) {
				length += s.length();
				for (int i = 0; i + FRAGMENT <= s.length(); i += FRAGMENT)
					pw.print(">" + (++n) + "\n" + s.substring(i, i + FRAGMENT) + "\n");
			}
		}
		return new long[] { length, n };
	}

	/** The best hit of each fragment of genome q among those of genome d: query, target, identity. */
	static Map<String, String[]> bestHits(String usearch, File tmp, String q, String d, String threads) throws Exception {
		File b6 = new File(tmp, q + "_" + d + ".b6"), log = new File(tmp, "usearch.log");
		Process p = new ProcessBuilder(usearch, "-usearch_local", new File(tmp, q + ".fa").getPath(), "-db",
				new File(tmp, d + ".fa").getPath(), "-strand", "both", "-id", "0", "-maxaccepts", "1", "-query_cov", "0.35",
				"-threads", threads, "-blast6out", b6.getPath())
				.redirectErrorStream(true).redirectOutput(log).start();
		if (p.waitFor() != 0) {
			System.err.print(new String(Files.readAllBytes(log.toPath())));
			System.exit(1);
		}
		Map<String, String[]> best = new HashMap<>();
		for (String line : Files.readAllLines(b6.toPath())) {
			String[] c = line.split("\t");
			if (!best.containsKey(c[0]))
				best.put(c[0], c);
		}
		return best;
	}
}
