/*
 * Parses GenBank flat-file text into the record fields and feature list inherited from
 * GenbankBase, and writes records back out. Every loader first fills the shared lines list through
 * load_lines. process then walks those lines: it merges and parses header entries, sends the
 * FEATURES block to process_features and the ORIGIN block to process_origin, which sets sequence.
 * post_process must follow process, because it copies source-feature qualifiers into record
 * fields, cuts DNA for features out of sequence and fills CDS translations according to
 * option_protein. Web loaders fetch the same text from the E-utilities efetch service, several
 * save methods write loaded or fetched lines to files, and lines is replaced only by the retry
 * loaders, so loading twice into one object appends the second text to the first.
 */
package leb.seq;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import leb.domain.FeatureDomain;

public class Genbank extends GenbankBase {

	/**
	 * When true, load_lines, process, process_origin and post_process print progress and each
	 * merged header entry to standard output.
	 */
	public boolean is_verbose = false;

	/**
	 * Raw record lines kept by load_lines, in input order, minus the skipped cross-reference
	 * lines; every parsing step indexes into this list and the save methods write it back out.
	 */
	ArrayList<String> lines = new ArrayList();
	/**
	 * Scratch buffer shared by add_header and add_feature: each fills it with one merged entry and
	 * the caller reads it at once, before the next merge overwrites it.
	 */
	StringBuffer temp_buf = null;

	/**
	 * Values for option_protein, compared in post_process: no translation, translation from the
	 * feature's own DNA, or fetching the protein record from the web.
	 */
	public static int OPTION_PROTEIN_NO_TRANSLATION = 0;
	public static int OPTION_PROTEIN_TRANSLATION = 1;
	public static int OPTION_PROTEIN_WEB = 2;

	/**
	 * Starts at 0, OPTION_PROTEIN_NO_TRANSLATION, so post_process leaves missing CDS translations
	 * empty unless the caller changes this before loading.
	 */
	public int option_protein = 0;

	/**
	 * Fills seq_dna for features keyed CDS, tRNA, rRNA, mRNA, misc_RNA, ncRNA or telomere,
	 * compared ignoring case, by passing the feature's location text and the whole record sequence
	 * to Location.get_seq_from_genbank_line; other features keep their DNA unset. post_process
	 * calls it only when sequence is non-null, and before translating, which reads seq_dna.
	 */
	public void set_dna_seq() {
		for (int i = 0; i < feature_list.size(); i++) {
			FeatureDomain ft = feature_list.get(i);
			if (ft.getFeature_key().equalsIgnoreCase("CDS")
					|| ft.getFeature_key().equalsIgnoreCase("tRNA")
					|| ft.getFeature_key().equalsIgnoreCase("rRNA")
					|| ft.getFeature_key().equalsIgnoreCase("mRNA")
					|| ft.getFeature_key().equalsIgnoreCase("misc_RNA")
					|| ft.getFeature_key().equalsIgnoreCase("ncRNA")
					|| ft.getFeature_key().equalsIgnoreCase("telomere"))
				ft.setSeq_dna(Location.get_seq_from_genbank_line(ft.getLocation(), sequence));
			// The same object is written back at its own index, so the list keeps its size and
			// order.
			feature_list.set(i, ft);
		}
	}

	/**
	 * Only fills lines; nothing is parsed, so record fields stay unchanged until process and
	 * post_process are called.
	 */
	public boolean load_array(BufferedReader br) throws IOException {
		return load_lines(br);
	}

	/* Read from BufferedReader */
	public boolean load_lines(BufferedReader br) throws IOException {
		String line = null;
		boolean res = false;

		// Reading goes on to the end of the stream even after a "//" line, so text after the end
		// marker is kept too.
		while ((line = br.readLine()) != null) {
			// indexOf > 0 requires the marker after the first column, which holds for indented
			// qualifier lines. Skipped lines are absent from lines, so they are neither parsed nor
			// written back by the save methods.
			if ((line.indexOf("/db_xref=\"EMBL:") > 0) || (line.indexOf("/db_xref=\"Uniprot/SPTREMBL:") > 0) || (line.indexOf("/db_xref=\"protein_id:") > 0)) {
				continue;
			}
			lines.add(line);
			// res turns true if any kept line starts with "//"; callers treat it as the sign that
			// the record's end marker arrived, for example after a cut-off network read.
			if (line.startsWith("//")) {
				res = true;
			}
		}
		// The reader is closed here; the later close calls in the callers have no further effect
		// on a BufferedReader.
		br.close();
		if (is_verbose)
			System.out.println(new StringBuilder(String.valueOf(lines.size())).append(" lines were loaded.").toString());
		return res;
	}

	/**
	 * Reads the named file, then runs process and post_process, and returns whether a "//" line
	 * was read. A missing or unreadable file is printed and gives false with fields left unset.
	 */
	public boolean load_lines(String fileName) throws IOException {
		boolean res = false;
		try {
			FileReader fr = new FileReader(new File(fileName));
			BufferedReader br = new BufferedReader(fr);
			// The whole file must be in lines before process runs, since process and its helpers
			// look ahead into the list.
			res = load_lines(br);
			process();
			post_process();

			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/* Read from file */
	public boolean loadFile(String fileName) {
		boolean res = false;
		try {
			FileReader fr = new FileReader(new File(fileName));
			BufferedReader br = new BufferedReader(fr);
			res = load_lines(br);
			process();
			post_process();

			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Reads Genbank file from String.
	 * 
	 * @param str String
	 * @return Return true if reading from string is successful.
	 */
	public boolean loadString(String str) {
		boolean res = false;
		try {
			StringReader fr = new StringReader(str);
			BufferedReader br = new BufferedReader(fr);
			// The result is true only when the string contains a line starting with "//"; parsing
			// runs either way.
			res = load_lines(br);
			process();
			post_process();

			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Reads sequence information from user-defined url.
	 * 
	 * @param urlStr String
	 * @param acc String
	 */
	public void loadWeb(String urlStr, String acc) {
		// Every "[acc]" in the template is replaced by acc; acc is used as a regex replacement
		// string, so a "$" or backslash in it is interpreted by replaceAll instead of being
		// copied.
		urlStr = urlStr.replaceAll("\\[acc\\]", acc);

		try {
			URL url = new URL(urlStr);
			// A network failure or an HTTP error status surfaces as an IOException, which is
			// printed and leaves the record unparsed.
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// The return value is not checked, so a truncated response is still parsed as far as
			// it goes.
			load_lines(br);
			process();
			post_process();
			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads sequence information from NCBI
	 * 
	 * @param acc String
	 */
	public void loadWeb(String acc) {
		// Asks efetch for the nucleotide entry as text GenBank with parts, so the features and the
		// full sequence arrive in one response.
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(acc).append("&retmode=text&rettype=gbwithparts").toString();

		try {
			URL url = new URL(urlStr);
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			load_lines(br);
			process();
			post_process();
			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches acc up to retry times until a response contains a "//" line, then parses that
	 * response once. An HTTP status of 400 or more ends the call at once with false, with no
	 * further attempt; retry of 0 or less makes no request and returns false. Attempts follow each
	 * other without a pause.
	 */
	public boolean loadWebRetry(String acc, int retry) {
		boolean correct = false;
		HttpURLConnection conn = null;
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(acc).append("&retmode=text&rettype=gbwithparts").toString();

		try {
			BufferedReader br = null;
			for (int i = 0; (i < retry) && (!correct); i++) {
				URL url = new URL(urlStr);
				conn = (HttpURLConnection) url.openConnection();
				// getResponseCode sends the request; checking it first avoids getInputStream,
				// which throws for error statuses.
				if (conn.getResponseCode() >= 400) {
					conn.disconnect();
					return false;
				}
				InputStream is = conn.getInputStream();

				br = new BufferedReader(new InputStreamReader(is));
				// Each attempt starts from an empty list so lines from an incomplete earlier
				// response are not mixed into the next one.
				lines = new ArrayList();
				correct = load_lines(br);
			}
			// process and post_process run once, on the complete text; failed attempts are never
			// parsed.
			if (correct) {
				process();
				post_process();

				br.close();
				conn.disconnect();
			}
			return correct;
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return correct;
	}

	/**
	 * Reads sequence information from NCBI and returns whether the record end line was read.
	 * 
	 * @param acc String
	 */
	public boolean loadWeb_check(String acc) {
		// process and post_process run only when a "//" line was read; the return value tells
		// whether the record was complete.
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(acc).append("&retmode=text&rettype=gbwithparts").toString();
		boolean correct = false;

		try {
			URL url = new URL(urlStr);
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			correct = load_lines(br);
			if (correct) {
				process();
				post_process();
			}

			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return correct;
	}

	/**
	 * Load protein information from NCBI using acc. This also reads sequence information
	 * 
	 * @param acc String
	 */
	public void loadWeb_protein(String acc) {
		// Queries the protein database instead of nucleotide; only the ORIGIN block is used, so
		// only sequence is set and header fields and features are left untouched.
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=protein&id=").append(acc).append("&retmode=text&rettype=gbwithparts").toString();

		try {
			URL url = new URL(urlStr);
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			load_lines(br);
			// Reads residues from the first ORIGIN line to the "//" line; with no ORIGIN line
			// sequence keeps its earlier value, which is null on a fresh object.
			for (int i = 0; i < lines.size(); i++) {
				if (lines.get(i).startsWith("ORIGIN")) {
					process_origin(i);
					break;
				}
			}

			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads information from NCBI without sequence data.
	 * 
	 * @param acc String
	 */
	public void loadWeb_no_seq(String acc) {
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(acc).append("&retmode=text&rettype=gbwithparts").toString();

		try {
			URL url = new URL(urlStr);
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// Only the raw lines are stored; header fields, features and sequence stay unset
			// unless process is called later.
			load_lines(br);

			br.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * A header entry continues while the next line starts with twelve spaces, the column where
	 * header values begin; any other next line, FEATURES included, ends it. Callers must keep pos
	 * + 1 inside lines.
	 */
	boolean is_continue_header(int pos) {
		if (lines.get(pos + 1).startsWith("            ")) {
			return true;
		}
		if (lines.get(pos + 1).startsWith("FEATURES")) {
			return false;
		}
		return false;
	}

	/**
	 * Merges the header line at pos and its continuation lines into temp_buf, each continuation
	 * trimmed and joined by one space, and returns the index of the last line used. Example:
	 * "DEFINITION  Test organism" followed by "            complete genome." becomes "DEFINITION
	 * Test organism complete genome." and the index of the second line is returned.
	 */
	int add_header(int pos) {
		temp_buf = new StringBuffer(lines.get(pos));

		int i = 0;
		for (i = pos; (i < lines.size()) && (is_continue_header(i)); i++) {
			temp_buf.append(new StringBuilder(" ").append(lines.get(i + 1).trim()).toString());
		}
		return i;
	}

	/**
	 * Builds sequence from the lines after ORIGIN up to "//": the first ten columns, which hold
	 * the position number, are dropped, whitespace is removed and letters are upper-cased.
	 * Example: "        1 atgaaacgca ttagc" adds "ATGAAACGCATTAGC". Returns true at "//"; without
	 * it, returns false and sequence is not assigned.
	 */
	boolean process_origin(int pos) {
		int i = 0;
		StringBuffer sb = new StringBuffer();
		for (i = pos; i < lines.size(); i++) {
			if (lines.get(i).startsWith("ORIGIN")) {
				continue;
			}
			if (lines.get(i).startsWith("//")) {
				sequence = new String(sb);
				if (is_verbose)
					System.out.println(new StringBuilder("Sequence = ").append(sequence.length()).toString());
				return true;
			}
			sb.append(lines.get(i).substring(10).replaceAll("\\s+", "").toUpperCase());
		}

		return false;
	}

	/**
	 * Walks lines from the top and dispatches on each: FEATURES goes to process_features, ORIGIN
	 * to process_origin, "//" ends the walk, and everything else goes to the header parser.
	 * Returns true at "//" or an empty first line, the result of process_origin at ORIGIN, and
	 * false if the lines run out first.
	 */
	boolean process() {
		if (is_verbose)
			System.out.println("Starting process()");
		int i = 0;

		String line1 = null;

		for (i = 0; i < lines.size(); i++) {
			line1 = lines.get(i);

			if (i == 0) {
				// An empty first line ends processing at once with true, leaving all fields unset.
				if (lines.get(0).isEmpty()) {
					return true;
				}
			}
			if (line1.startsWith("//")) {
				return true;
			}

			if (line1.startsWith("FEATURES")) {
				// process_features returns the index of the ORIGIN, CONTIG or WGS line that ended
				// the table; stepping back one lets the loop's increment land on that line, so
				// CONTIG is parsed as a header and ORIGIN goes to process_origin.
				i = process_features(i);
				i--;
			} else if (line1.startsWith("ORIGIN")) {
				// Processing ends after the sequence, so header lines after ORIGIN are not read.
				return process_origin(i);
			} else {
				// organism is taken from the unmerged first line before add_header joins the
				// lineage lines onto it; the ORGANISM branch below depends on this to cut the name
				// off the merged text.
				if (line1.startsWith("  ORGANISM  ")) {
					organism = line1.substring(12);
				}
				// i now points at the last continuation line, so the loop's increment moves to the
				// next entry.
				i = add_header(i);
				String tmp = new String(temp_buf);
				if (is_verbose)
					System.out.println(tmp);

				// Keywords fill the first twelve columns and values start at column 12; a merged
				// entry shorter than twelve characters makes substring throw.
				String left = tmp.substring(0, 12);
				String right = tmp.substring(12);
				String title = left.trim();
				if (title.equalsIgnoreCase("LOCUS")) {
					// The position of the "bp" token decides whether the locus name takes one, two
					// or three tokens. Example: right "ABC123 5000 bp DNA linear BCT" has "bp" at
					// s[2], so locus = "ABC123", length = 5000, mol_type = "DNA", mol_shape =
					// "linear", division = "BCT", and updateDate stays unset because there is no
					// seventh token.
					String[] s = right.split("\\s+");
					int acc_count = 1;
					if (s[2].equalsIgnoreCase("bp")) {
						acc_count = 1;
						locus = s[0];
					} else if (s[3].equalsIgnoreCase("bp")) {
						acc_count = 2;
						locus = new StringBuilder(String.valueOf(s[0])).append(" ").append(s[1]).toString();
					} else if (s[4].equalsIgnoreCase("bp")) {
						acc_count = 3;
						locus = new StringBuilder(String.valueOf(s[0])).append(" ").append(s[1]).append(" ").append(s[2]).toString();
					}

					// If "bp" is at none of positions 2, 3 or 4, acc_count stays 1 and locus keeps
					// its earlier value while these fields are still read by position. A
					// non-numeric length throws NumberFormatException, which the loaders do not
					// catch since they catch only IOException.
					length = Integer.valueOf(s[acc_count]).intValue();
					mol_type = s[(acc_count + 2)];
					mol_shape = s[(acc_count + 3)];
					division = s[(acc_count + 4)];
					if (acc_count + 5 < s.length)
						updateDate = s[(acc_count + 5)];

				} else if (title.equalsIgnoreCase("DEFINITION")) {
					definition = right;
				} else if (title.equalsIgnoreCase("ACCESSION")) {
					if (!right.isEmpty())
						accession = right.trim();

				} else if (title.equalsIgnoreCase("VERSION")) {
					// "ABC123.1  GI:12345" splits into "ABC123.1" and "GI:12345"; substring(3)
					// drops "GI:" so gi = 12345.
					String[] s = right.split("\\s+");
					if (s.length > 0)
						accession_version = s[0];
					if ((s.length > 1) && (s[1].startsWith("GI")))
						gi = Integer.valueOf(s[1].substring(3).trim()).intValue();
				} else if (right.startsWith("BioProject:")) {
					String[] s = right.split("\\s+");

					if (s.length > 0)
						bioproject = s[1];
					if ((s.length > 3) && (s[2].equalsIgnoreCase("BioSample:")) && (s.length > 0))
						biosample = s[3];
				}

				else if (title.equalsIgnoreCase("KEYWORDS")) {
					keywords = right;
				} else if (title.equalsIgnoreCase("SOURCE")) {
					source = right;
				} else if (title.equalsIgnoreCase("ORGANISM")) {
					// right starts with the organism name followed by the merged lineage, and the
					// name is cut off to leave the lineage. The name is quoted, so replaceFirst
					// matches it literally; for this one name pattern with parentheses replace is
					// used. Example: "Escherichia coli Bacteria; Proteobacteria." becomes
					// "Bacteria; Proteobacteria".
					if (right.matches("Candidatus\\sKinetoplastibacterium.*\\(ex.*"))
						taxonomy = right.replace(organism, "").trim();
					else {
						taxonomy = right.replaceFirst(Pattern.quote(organism), "").trim();
					}
					// One trailing period, which ends the lineage, is removed.
					if (taxonomy.endsWith("."))
						taxonomy = taxonomy.substring(0, taxonomy.length() - 1);
				} else if (title.equalsIgnoreCase("DBLINK")) {
					// Handles a "Project: n" pair in tokens 0 and 1 and a following "BioProject:"
					// pair in tokens 2 and 3.
					String[] s = right.split("\\s+");

					if ((s.length > 1) && (s[0].equalsIgnoreCase("Project:")))
						project = s[1];

					if ((s.length > 2) && (s[2].trim().equalsIgnoreCase("BioProject:")))
						bioproject = s[3];

				} else if (title.equalsIgnoreCase("DBSOURCE")) {
					setDbsource(right);

				} else if (title.equalsIgnoreCase("PUBMED")) {
					// Repeated PUBMED entries, one per reference, are joined with "|" in file
					// order, for example "111|222".
					if (pubmed == null)
						pubmed = right;
					else
						pubmed = new StringBuilder(String.valueOf(pubmed)).append("|").append(right).toString();
				} else if (title.equalsIgnoreCase("CONTIG")) {
					contig = right;
				} else if (title.equalsIgnoreCase("WGS")) {
					// Several WGS entries are joined with "|"; get_ctg_list_from_contig splits
					// them again.
					if (WGS_range == null) {
						WGS_range = right;
					} else {
						WGS_range = new StringBuilder(String.valueOf(WGS_range)).append("|").append(right).toString();
					}
					isWGS = true;
				} else if (title.equalsIgnoreCase("WGS_SCAFLD")) {
					// Only one scaffold range is kept. Each span is the end number minus the start
					// number, both taken by stripping every non-digit from the two sides of "-",
					// and a range without "-" counts as 1. The new range replaces the stored one
					// when the stored span is greater or equal, so the smaller span wins and ties
					// go to the later entry. Example: stored "ABCD01000001-ABCD01000010" spans 9
					// and new "ABCD01000020-ABCD01000024" spans 4, so the new one is kept.
					if (WGS_SCAFLD_range == null) {
						WGS_SCAFLD_range = right;
					} else {
						int numOfPreScaffold = 1;
						int numOfNewScaffold = 1;

						if (WGS_SCAFLD_range.contains("-")) {
							String[] preWGS = WGS_SCAFLD_range.split("-");
							int preWGSStart = Integer.parseInt(preWGS[0].replaceAll("[^0-9]", ""));
							int preWGSEnd = Integer.parseInt(preWGS[1].replaceAll("[^0-9]", ""));
							numOfPreScaffold = preWGSEnd - preWGSStart;
						}
						if (right.contains("-")) {
							String[] newWGS = right.split("-");
							int newWGSStart = Integer.parseInt(newWGS[0].replaceAll("[^0-9]", ""));
							int newWGSEnd = Integer.parseInt(newWGS[1].replaceAll("[^0-9]", ""));
							numOfNewScaffold = newWGSEnd - newWGSStart;
						}

						if (numOfPreScaffold >= numOfNewScaffold) {
							WGS_SCAFLD_range = right;
						}
					}
					// isWGS is set by both WGS and WGS_SCAFLD entries.
					isWGS = true;
				}
			}
		}

		// Reached only when lines end without a "//" or ORIGIN line.
		return false;
	}

	/**
	 * Prints record fields one per line; contig and the WGS ranges appear only when set, and
	 * features shows the count, not the entries.
	 */
	public void print() {
		System.out.println(new StringBuilder("locus \t\t= ").append(locus).toString());
		System.out.println(new StringBuilder("length \t\t= ").append(length).toString());
		System.out.println(new StringBuilder("mol_type \t= ").append(mol_type).toString());
		System.out.println(new StringBuilder("mol_shape \t= ").append(mol_shape).toString());
		System.out.println(new StringBuilder("division \t= ").append(division).toString());
		System.out.println(new StringBuilder("updateDate \t= ").append(updateDate).toString());

		System.out.println(new StringBuilder("definition \t= ").append(definition).toString());

		System.out.println(new StringBuilder("accession \t= ").append(accession).toString());
		System.out.println(new StringBuilder("accession_version \t= ").append(accession_version).toString());
		System.out.println(new StringBuilder("gi \t= ").append(gi).toString());

		System.out.println(new StringBuilder("source   \t= ").append(source).toString());
		System.out.println(new StringBuilder("organism \t= ").append(organism).toString());
		System.out.println(new StringBuilder("taxonomy \t= ").append(taxonomy).toString());

		System.out.println(new StringBuilder("project\t \t= ").append(project).toString());
		System.out.println(new StringBuilder("pubmed\t \t= ").append(pubmed).toString());

		if (contig != null)
			System.out.println(new StringBuilder("contig\t \t= ").append(contig).toString());
		if (WGS_range != null)
			System.out.println(new StringBuilder("WGS_range\t \t= ").append(WGS_range).toString());
		if (WGS_SCAFLD_range != null) {
			System.out.println(new StringBuilder("WGS_SCAFLD_range\t \t= ").append(WGS_SCAFLD_range).toString());
		}

		System.out.println(new StringBuilder("features\t= ").append(feature_list.size()).toString());
	}

	/*
	 * Features
	 */

	boolean is_continue_feature(int pos) {
		// A next line of 21 spaces followed by "/" starts a new qualifier and ends the current
		// entry; 21 spaces followed by anything else continue it; feature keys, ORIGIN and all
		// other lines end it.
		if (lines.get(pos + 1).startsWith("                     /"))
			return false;
		if (lines.get(pos + 1).startsWith("                     ")) {
			return true;
		}
		if (lines.get(pos + 1).startsWith("ORIGIN"))
			return false;
		return false;
	}

	/**
	 * Merges the feature line at pos and its continuation lines into temp_buf and returns the
	 * index of the last line used. The separator depends on the text gathered so far from column
	 * 21: once it holds a space, each further line is joined with one space, and while it has
	 * none, lines are glued directly. Example: "join(1..10," plus "20..30)" gives
	 * "join(1..10,20..30)", while "/product=\"DNA polymerase" plus "III\"" gives "/product=\"DNA
	 * polymerase III\"".
	 */
	int add_feature(int pos) {
		temp_buf = new StringBuffer(lines.get(pos));

		int i = 0;
		for (i = pos; (i < lines.size()) && (is_continue_feature(i)); i++) {
			String tmp = new String(temp_buf);
			tmp = tmp.substring(21);
			if (tmp.indexOf(" ") > -1)
				temp_buf.append(new StringBuilder(" ").append(lines.get(i + 1).trim()).toString());
			else {
				temp_buf.append(lines.get(i + 1).trim());
			}
		}
		return i;
	}

	/**
	 * Cuts seq into pieces of unit_length with a shorter last piece; the loop runs while index <=
	 * length, so an exact multiple ends with an empty piece. Example with 2: "ACGTA" gives "AC",
	 * "GT", "A" and "ACGT" gives "AC", "GT", "". An empty seq gives one empty piece; seq must be
	 * non-null and unit_length positive, since 0 never advances index.
	 */
	public ArrayList<String> chopToArray(String seq, int unit_length) {
		ArrayList<String> res = new ArrayList<String>();

		int index = 0;
		do {
			String seq_tmp = null;
			if (index + unit_length > seq.length())
				seq_tmp = seq.substring(index, seq.length());
			else {
				seq_tmp = seq.substring(index, index + unit_length);
			}
			res.add(seq_tmp);
			index += unit_length;
		} while (index <= seq.length());
		return res;
	}

	/**
	 * Builds GenBank-style text from the current fields with division "BCT" and KEYWORDS "."
	 * fixed, and writes every feature as a CDS entry with codon_start=1 and transl_table=11
	 * whatever its real key, followed by gene, product and translation. sequence must be non-null,
	 * since it is cut into ten-letter groups.
	 */
	public String writeToString() {
		StringBuffer str = new StringBuffer("");
		str.append(new StringBuilder("LOCUS       ").append(accession).append("               ").append(length).append(" bp    ").append(mol_type).append("     ").append(mol_shape).append("   BCT ").append(createDate).append("\n").toString());
		str.append(new StringBuilder("DEFINITION  ").append(definition).append("\n").toString());
		str.append(new StringBuilder("ACCESSION   ").append(accession).append("\n").toString());
		str.append(new StringBuilder("VERSION     ").append(accession_version).append("  GI:").append(gi).append("\n").toString());
		str.append("KEYWORDS    .\n");
		str.append(new StringBuilder("SOURCE      ").append(source).append("\n").toString());
		str.append(new StringBuilder("  ORGANISM  ").append(organism).append("\n").toString());
		str.append(new StringBuilder("            ").append(taxonomy).append("\n").toString());

		str.append("FEATURES             Location/Qualifiers\n");
		for (int i = 0; i < feature_list.size(); i++) {
			FeatureDomain cds = feature_list.get(i);
			str.append(new StringBuilder("     CDS             ").append(cds.getLocation()).append("\n").toString());
			str.append(new StringBuilder("                     /gene=\"").append(cds.getGene()).append("\"").append("\n").toString());

			str.append("                     /codon_start=1\n");
			str.append("                     /transl_table=11\n");
			str.append(new StringBuilder("                     /product=\"").append(cds.getProduct()).append("\"\n").toString());
			str.append(new StringBuilder("                     /translation=\"").append(cds.getTranslation()).append("\"\n").toString());
		}

		str.append("ORIGIN\n");

		ArrayList<String> fragList = chopToArray(sequence, 10);

		// Six groups of ten make a 60-letter line, and each line starts with the 1-based position
		// of its first letter right-aligned in nine columns, so lines are numbered 1, 61, 121 and
		// so on.
		int header = 1;
		int fragCount = 0;
		int mod = 0;
		for (int i = 0; i < fragList.size(); i++) {
			mod = fragCount++ % 6;
			if (mod == 0) {
				str.append(String.format("%9s", new Object[] { Integer.valueOf(header) }));
				header += 60;
			}
			str.append(new StringBuilder(" ").append(fragList.get(i).toLowerCase()).toString());
			if (mod == 5)
				str.append("\n");
		}
		// mod is the slot of the last group written; 5 means the last line already ended with a
		// newline, otherwise one is added before "//".
		if (mod == 5) {
			str.append("//\n");
		} else {
			str.append("\n//\n");
		}

		return str.toString();
	}

	/**
	 * Writes the text of writeToString to filename, replacing any existing file; an IOException is
	 * printed and not rethrown.
	 */
	public void writeToFile(String filename) {
		String str = writeToString();
		try {
			FileWriter fw = new FileWriter(new File(filename));
			fw.write(str);
			fw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Translates seq_dna with Seqtools.translate_bacteria when transl_table is 11 and with
	 * Seqtools.translate_universal otherwise, and requires the result to end with "*". Every "*"
	 * is then removed, including any inside the protein. A result without a final "*" prints the
	 * locus tag and gives null; any exception, such as one from a null seq_dna, also gives null.
	 */
	String translation(FeatureDomain ft) {
		String res = null;
		try {
			if (ft.getTransl_table() == 11)
				res = Seqtools.translate_bacteria(ft.getSeq_dna());
			else {
				res = Seqtools.translate_universal(ft.getSeq_dna());
			}
			if (res.endsWith("*")) {
				res = res.replaceAll("\\*", "");
			} else {
				System.out.println(new StringBuilder(String.valueOf(ft.getLocus_tag())).append(" -> invalid stop codon").toString());
				return null;
			}
		} catch (Exception e) {
			return null;
		}
		return res;
	}

	/**
	 * Must run after process. Source qualifiers are copied into record fields only when the first
	 * feature is keyed "source", and each only when non-null, so header values such as organism
	 * are kept when the source lacks them.
	 */
	public void post_process() {
		if (is_verbose)
			System.out.println("Starting post_process()");
		if ((feature_list.size() > 0) && (feature_list.get(0).getFeature_key() != null) && (feature_list.get(0).getFeature_key().equalsIgnoreCase("source"))) {
			if (feature_list.get(0).getStrain() != null) {
				strain = feature_list.get(0).getStrain();
			}
			if (feature_list.get(0).getIsolate() != null) {
				isolate = feature_list.get(0).getIsolate();
			}
			if (feature_list.get(0).getClone() != null) {
				clone = feature_list.get(0).getClone();
			}
			if (feature_list.get(0).getHost() != null) {
				host = feature_list.get(0).getHost();
			}
			if (feature_list.get(0).getCountry() != null) {
				country = feature_list.get(0).getCountry();
			}
			if (feature_list.get(0).getCollection_date() != null) {
				collection_date = feature_list.get(0).getCollection_date();
			}
			if (feature_list.get(0).getOrganism() != null) {
				// The source feature's /organism value replaces the name taken from the ORGANISM
				// header line.
				organism = feature_list.get(0).getOrganism();
			}

			if (feature_list.get(0).getIsolation_source() != null) {
				isolation_source = feature_list.get(0).getIsolation_source();
			}
			if (feature_list.get(0).getSpecimen_voucher() != null) {
				specimen_voucher = feature_list.get(0).getSpecimen_voucher();
			}
			if (feature_list.get(0).getNote() != null) {
				note = feature_list.get(0).getNote();
			}
			if (feature_list.get(0).getBio_material() != null) {
				bio_material = feature_list.get(0).getBio_material();
			}

			if (feature_list.get(0).getCulture_collection() != null) {
				culture_collection = feature_list.get(0).getCulture_collection();
			}
		}

		// Features get their DNA before a translation is made from it.
		if (sequence != null)
			set_dna_seq();
		for (int i = 0; i < feature_list.size(); i++) {
			FeatureDomain ft = feature_list.get(i);
			// A "<" or ">" anywhere in the location marks the feature partial, which also keeps it
			// out of CDS translation below.
			if (ft.getLocation().indexOf('>') > -1) {
				ft.setPartial(true);
			}
			if (ft.getLocation().indexOf('<') > -1) {
				ft.setPartial(true);
			}

			// Feature indexes are 1-based in list order, and every feature gets the record's
			// accession_version and contig_index.
			ft.setFeature_index(i + 1);
			ft.setContig_acc(accession_version);
			ft.setContig_index(contig_index);

			// Only complete, non-pseudo CDS features without a /translation qualifier get one
			// filled in. Web mode needs a protein_id and loads a separate Genbank per feature, one
			// request each; its upper-cased sequence becomes the translation, and nothing is set
			// when the fetch yields no sequence.
			if ((ft.getFeature_key().equalsIgnoreCase("CDS")) && (!ft.isPseudo()) && (ft.getTranslation() == null) && (!ft.isPartial()))
				if (option_protein == OPTION_PROTEIN_TRANSLATION) {
					ft.setTranslation(translation(ft));
				} else if ((option_protein == OPTION_PROTEIN_WEB) && (ft.getProtein_id() != null)) {
					Genbank gb = new Genbank();
					gb.loadWeb_protein(ft.getProtein_id());
					if (gb.sequence != null) {
						ft.setTranslation(gb.sequence);
					}
				}
			// set_var runs for every feature, after all other fields of that feature are set.
			ft.set_var();
			feature_list.set(i, ft);
		}
	}

	/**
	 * Prints the request URL, then copies the response line by line to fileName with "\n" endings,
	 * with no parsing or filtering; this object's fields do not change.
	 */
	public void loadAndSave(String accgi, String fileName) {
		String urlStr = new StringBuilder("https://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(accgi).append("&retmode=text&rettype=gbwithparts").toString();

		try {
			System.out.println(urlStr);
			URL url = new URL(urlStr);
			InputStream is = url.openStream();

			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;
			// FileWriter replaces any existing file of that name.
			FileWriter fw = new FileWriter(fileName);
			while ((line = br.readLine()) != null) {
				fw.write(new StringBuilder(String.valueOf(line)).append("\n").toString());
			}
			br.close();
			fw.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Same copy as loadAndSave, returning true when a "//" line arrived; the file is written even
	 * when the response is cut off.
	 */
	public boolean loadAndSave_check(String accgi, String fileName) {
		String urlStr = new StringBuilder("http://eutils.ncbi.nlm.nih.gov/entrez/eutils/efetch.fcgi?db=nucleotide&id=").append(accgi).append("&retmode=text&rettype=gbwithparts").toString();

		boolean res = false;
		try {
			URL url = new URL(urlStr);
			InputStream is = url.openStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			String line = null;

			FileWriter fw = new FileWriter(fileName);
			while ((line = br.readLine()) != null) {
				fw.write(new StringBuilder(String.valueOf(line)).append("\n").toString());
				if (line.startsWith("//")) {
					res = true;
				}
			}
			br.close();
			fw.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return res;
	}

	/**
	 * Parses the record into a new Genbank and, if a VERSION entry gave accession_version, writes
	 * its lines to dir/accession_version.gb. These are the lines kept by load_lines, so the
	 * skipped cross-reference lines are not in the file.
	 */
	public static void loadAndSave_ver(String accgi, String dir) {
		Genbank gb = new Genbank();
		gb.loadWeb(accgi);
		if (gb.accession_version == null)
			return;
		try {
			FileWriter fw = new FileWriter(new StringBuilder(String.valueOf(dir)).append("/").append(gb.accession_version).append(".gb").toString());

			for (int i = 0; i < gb.lines.size(); i++) {
				fw.write(new StringBuilder(String.valueOf(gb.lines.get(i))).append("\n").toString());
			}
			fw.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Loads into this object and writes dir/accession_version.gb only when the end line arrived; a
	 * complete record without a VERSION entry returns false and writes nothing.
	 */
	public boolean loadAndSaveCheck(String accgi, String dir) {
		boolean correct = false;
		try {
			correct = loadWeb_check(accgi);
			if (correct) {
				if (accession_version != null) {
					BufferedWriter bw = new BufferedWriter(new FileWriter(new StringBuilder(String.valueOf(dir)).append("/").append(accession_version).append(".gb").toString()));

					for (int i = 0; i < lines.size(); i++) {
						bw.write(new StringBuilder(String.valueOf(lines.get(i))).append("\n").toString());
					}
					bw.close();
				} else {
					return false;
				}
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return correct;
	}

	/**
	 * Makes one attempt, then up to retry more, each after printing "|" with the attempt number
	 * and waiting five seconds. loadWeb_check parses only complete responses, so within this call
	 * process and post_process run at most once.
	 */
	public boolean loadAndSaveCheckRetry(String accgi, String dir, int retry) {
		boolean correct = false;
		try {
			correct = loadWeb_check(accgi);
			for (int i = 0; (i < retry) && (!correct); i++) {
				System.out.print(new StringBuilder("|").append(i).toString());
				Thread.sleep(5000L);
				// Both the scratch buffer and lines are reset so the next attempt holds only its
				// own response.
				temp_buf = null;
				lines = new ArrayList();
				correct = loadWeb_check(accgi);
			}

			// A file is written only when a complete response gave accession_version; otherwise
			// the result is false.
			if ((accession_version != null) && (correct)) {
				BufferedWriter bw = new BufferedWriter(new FileWriter(new StringBuilder(String.valueOf(dir)).append("/").append(accession_version).append(".gb").toString()));

				for (int i = 0; i < lines.size(); i++) {
					bw.write(new StringBuilder(String.valueOf(lines.get(i))).append("\n").toString());
				}
				bw.close();
			} else {
				return false;
			}
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return correct;
	}

	/**
	 * Makes one attempt and then up to three more. Each retry prints its cycle number and waits
	 * five seconds, and the next pass breaks once correct is true. Example: if the first fetch is
	 * cut off and the second is complete, the loop prints "1 cycle", sleeps, then prints the
	 * accession with "true" and breaks.
	 */
	public boolean loadAndSave_ver_check(String accgi, String dir) {
		int genbank_connect_try = 3;
		boolean correct = false;
		try {
			correct = loadWeb_check(accgi);
			for (int j = 0; j < genbank_connect_try; j++) {
				if (correct) {
					System.out.print(new StringBuilder(" : ").append(accgi).append(" is ").append(correct).append("  ").toString());
					break;
				}
				lines = new ArrayList();
				correct = loadWeb_check(accgi);
				System.out.println(new StringBuilder(String.valueOf(j + 1)).append(" cycle").toString());

				Thread.sleep(5000L);
			}

			if ((accession_version != null) && (correct)) {
				BufferedWriter bw = new BufferedWriter(new FileWriter(new StringBuilder(String.valueOf(dir)).append("/").append(accession_version).append(".gb").toString()));

				for (int i = 0; i < lines.size(); i++) {
					bw.write(new StringBuilder(String.valueOf(lines.get(i))).append("\n").toString());
				}
				bw.close();
			} else {
				return false;
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return correct;
	}

	/**
	 * Writes the lines list as loaded, one per line with "\n", to filename; the skipped
	 * cross-reference lines are not included.
	 */
	public void write_from_buffer(String filename) {
		try {
			FileWriter fw = new FileWriter(filename);
			for (int i = 0; i < lines.size(); i++) {
				fw.write(new StringBuilder(String.valueOf(lines.get(i))).append("\n").toString());
			}
			fw.close();
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes the qualifier name, then one leading and one trailing quote, and appends the value
	 * to prev with "|" when prev holds text. Example: "/gene=\"abc\"" with prev "xyz" gives
	 * "xyz|abc", and with prev null or blank gives "abc". The name goes to replaceAll, so it is
	 * read as a regex and removed wherever it occurs in the line.
	 */
	String process_qualifier_str(String line, String qualifer, String prev) {
		line = line.replaceAll(qualifer, "");
		if (line.startsWith("\"")) {
			line = line.substring(1);
		}
		if (line.endsWith("\"")) {
			line = line.substring(0, line.length() - 1);
		}
		if (prev == null) {
			return line;
		}

		if (prev.trim().isEmpty()) {
			return line;
		}
		return new StringBuilder(String.valueOf(prev.trim())).append("|").append(line.trim()).toString();
	}

	/**
	 * Removes the name and every quote, then parses the rest; "/codon_start=2" gives 2, and any
	 * non-numeric rest throws NumberFormatException.
	 */
	int process_qualifier_int(String line, String qualifer) {
		line = line.replaceAll(qualifer, "");
		line = line.replaceAll("\"", "");
		return Integer.valueOf(line).intValue();
	}

	/**
	 * Case-insensitive lookup; process_features only prints a message for keys not in this list
	 * and still keeps the feature.
	 */
	boolean is_known_feature(String feature) {
		String[] knownFeatures = { "source", "gene", "CDS", "STS", "tRNA", "rRNA", "mRNA", "misc_RNA", "exon", "intron", "ncRNA", "misc_feature", "gap", "promoter", "mobile_element", "RBS", "repeat_region", "stem_loop", "protein_bind", "rep_origin", "LTR", "V_segment", "J_segment", "D_segment", "C_region", "variation", "sig_peptide", "misc_binding", "misc_signal", "3'UTR", "5'UTR", "terminator", "tmRNA", "mat_peptide", "misc_recomb", "-10_signal", "-35_signal", "unsure", "assembly_gap", "precursor_RNA", "centromere", "D-loop", "telomere", "Misc._feature", "regulatory" };

		for (String fName : knownFeatures) {
			if (feature.equalsIgnoreCase(fName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Reads the feature table from the line after FEATURES. A merged entry with text in its first
	 * 20 columns starts a new FeatureDomain, keyed by that text with the rest as its location, and
	 * pushes the previous feature to feature_list; entries with blank first columns are qualifiers
	 * of the current feature. Returns the index of the ORIGIN, CONTIG, WGS or WGS_SCAFLD line
	 * ending the table, after adding the last feature.
	 */
	int process_features(int pos) {
		FeatureDomain ft = null;
		String line1 = null;

		int i = 0;
		for (i = pos + 1; i < lines.size(); i++) {
			line1 = lines.get(i);
			// BASE COUNT lines sit between the features and ORIGIN and carry nothing parsed here.
			if (line1.startsWith("BASE COUNT")) {
				continue;
			}
			if ((line1.startsWith("ORIGIN")) || (line1.startsWith("CONTIG")) || (line1.startsWith("WGS")) || (line1.startsWith("WGS_SCAFLD"))) {
				if ((ft != null) && (ft.getFeature_key() != null)) {
					feature_list.add(ft);
				}
				return i;
			}
			i = add_feature(i);
			String tmp = new String(temp_buf);
			// Keys occupy the columns before 20 and values start at column 21; column 20 falls
			// into neither part.
			String left = tmp.substring(0, 20).trim();
			String right = tmp.substring(21).trim();

			if (!left.trim().isEmpty()) {
				if (ft != null) {
					feature_list.add(ft);
				}
				ft = new FeatureDomain();
				ft.setFeature_key(left.trim());
				ft.setLocation(right.trim());
				if (!is_known_feature(ft.getFeature_key())) {
					// Indexes are assigned only later in post_process, so this prints the value a
					// new FeatureDomain starts with.
					System.out.println(new StringBuilder("feature index : ").append(ft.getFeature_index()).toString());
					System.out.println(new StringBuilder("feature <").append(ft.getFeature_key()).append("> is not known!!").toString());
				}
			}

			// Qualifiers are matched by prefix in this order, and most values pass through
			// process_qualifier_str, so a repeated qualifier builds a "|"-joined list; unlisted
			// qualifiers are ignored. Flag qualifiers set booleans, and since matching is by
			// prefix, "/pseudo" also matches "/pseudogene=".
			if (right.startsWith("/allele=")) {
				ft.setAllele(process_qualifier_str(right, "/allele=", ft.getAllele()));
			} else if (right.startsWith("/anticodon=")) {
				ft.setAnticodon(process_qualifier_str(right, "/anticodon=", ft.getAnticodon()));
			} else if (right.startsWith("/artificial_location=")) {
				ft.setArtificial_location(process_qualifier_str(right, "/artificial_location=", ft.getArtificial_location()));
			} else if (right.startsWith("/bio_material=")) {
				ft.setBio_material(process_qualifier_str(right, "/bio_material=", ft.getBio_material()));
			} else if (right.startsWith("/bound_moiety=")) {
				ft.setBound_moiety(process_qualifier_str(right, "/bound_moiety=", ft.getBound_moiety()));
			} else if (right.startsWith("/cell_line=")) {
				ft.setCell_line(process_qualifier_str(right, "/cell_line=", ft.getCell_line()));
			} else if (right.startsWith("/cell_type=")) {
				ft.setCell_type(process_qualifier_str(right, "/cell_type=", ft.getCell_type()));
			} else if (right.startsWith("/chromosome=")) {
				ft.setChromosome(process_qualifier_str(right, "/chromosome=", ft.getChromosome()));
			} else if (right.startsWith("/citation=")) {
				ft.setCitation(process_qualifier_str(right, "/citation=", ft.getCitation()));
			} else if (right.startsWith("/clone=")) {
				ft.setClone(process_qualifier_str(right, "/clone=", ft.getClone()));
			} else if (right.startsWith("/clone_lib=")) {
				ft.setClone_lib(process_qualifier_str(right, "/clone_lib=", ft.getClone_lib()));
			} else if (right.startsWith("/codon_start=")) {
				ft.setCodon_start(process_qualifier_int(right, "/codon_start="));
			} else if (right.startsWith("/collected_by=")) {
				ft.setCollected_by(process_qualifier_str(right, "/collected_by=", ft.getCollected_by()));
			} else if (right.startsWith("/collection_date=")) {
				ft.setCollection_date(process_qualifier_str(right, "/collection_date=", ft.getCollection_date()));
			} else if (right.startsWith("/compare=")) {
				ft.setCompare(process_qualifier_str(right, "/compare=", ft.getCompare()));
			} else if (right.startsWith("/country=")) {
				ft.setCountry(process_qualifier_str(right, "/country=", ft.getCountry()));
			} else if (right.startsWith("/cultivar=")) {
				ft.setCultivar(process_qualifier_str(right, "/cultivar=", ft.getCultivar()));
			} else if (right.startsWith("/culture_collection=")) {
				ft.setCulture_collection(process_qualifier_str(right, "/culture_collection=", ft.getCulture_collection()));
			} else if (right.startsWith("/db_xref=")) {
				// The closing quote is cut by dropping the last character:
				// "/db_xref=\"GeneID:944742\"" gives 944742. A taxon reference goes to the
				// record-level db_xref_taxon, not to the feature.
				if (right.startsWith("/db_xref=\"GeneID:")) {
					String str = right.replaceAll("/db_xref=\"GeneID:", "").trim();
					ft.setDb_xref_GeneID(Long.valueOf(str.substring(0, str.length() - 1)));
				} else if (right.startsWith("/db_xref=\"GI:")) {
					String str = right.replaceAll("/db_xref=\"GI:", "").trim();
					ft.setDb_xref_gi(Long.valueOf(str.substring(0, str.length() - 1)));
				} else if (right.startsWith("/db_xref=\"taxon:")) {
					String str = right.replaceAll("/db_xref=\"taxon:", "").trim();
					db_xref_taxon = Integer.valueOf(str.substring(0, str.length() - 1));
				} else {
					// Other references are searched for a GO term; the digits of the first "GO:"
					// match are added to go_id, separated by "|" once one is stored, for example
					// "0005524|0003677". Without a GO term the value joins the feature's db_xref
					// list.
					Pattern pattern = Pattern.compile("GO:[0-9]+");
					Matcher matcher = pattern.matcher(right);
					if (matcher.find()) {
						String goID = matcher.group().replace("GO:", "");
						if (ft.getGo_id() != null) {
							goID = new StringBuilder("|").append(goID).toString();
						}
						ft.setGo_id(ft.getGo_id() == null ? goID : new StringBuilder(String.valueOf(ft.getGo_id())).append(goID).toString());
					} else {
						ft.setDb_xref(process_qualifier_str(right, "/db_xref=", ft.getDb_xref()));
					}
				}
			} else if (right.startsWith("/dev_stage=")) {
				ft.setDev_stage(process_qualifier_str(right, "/dev_stage=", ft.getDev_stage()));
			} else if (right.startsWith("/direction=")) {
				ft.setDirection(process_qualifier_str(right, "/direction=", ft.getDirection()));
			} else if (right.startsWith("/EC_number=")) {
				ft.setEC_number(process_qualifier_str(right, "/EC_number=", ft.getEC_number()));
			} else if (right.startsWith("/ecotype=")) {
				ft.setEcotype(process_qualifier_str(right, "/ecotype=", ft.getEcotype()));
			} else if (right.startsWith("/estimated_length=")) {
				ft.setEstimated_length(process_qualifier_str(right, "/estimated_length=", ft.getEstimated_length()));
			} else if (right.startsWith("/exception=")) {
				ft.setException(process_qualifier_str(right, "/exception=", ft.getException()));
			} else if (right.startsWith("/experiment=")) {
				ft.setExperiment(process_qualifier_str(right, "/experiment=", ft.getExperiment()));
			} else if (right.startsWith("/frequency=")) {
				ft.setFrequency(process_qualifier_str(right, "/frequency=", ft.getFrequency()));
			} else if (right.startsWith("/function=")) {
				ft.setFunction(process_qualifier_str(right, "/function=", ft.getFunction()));
			} else if (right.startsWith("/gene=")) {
				ft.setGene(process_qualifier_str(right, "/gene=", ft.getGene()));
			} else if (right.startsWith("/gene_synonym=")) {
				ft.setGene_synonym(process_qualifier_str(right, "/gene_synonym=", ft.getGene_synonym()));
			} else if (right.startsWith("/haplogroup=")) {
				ft.setHaplogroup(process_qualifier_str(right, "/haplogroup=", ft.getHaplogroup()));
			} else if (right.startsWith("/haplotype=")) {
				ft.setHaplotype(process_qualifier_str(right, "/haplotype=", ft.getHaplotype()));
			} else if (right.startsWith("/host=")) {
				ft.setHost(process_qualifier_str(right, "/host=", ft.getHost()));
			} else if (right.startsWith("/identified_by=")) {
				ft.setIdentified_by(process_qualifier_str(right, "/identified_by=", ft.getIdentified_by()));
			} else if (right.startsWith("/inference=")) {
				ft.setInference(process_qualifier_str(right, "/inference=", ft.getInference()));
			} else if (right.startsWith("/isolate=")) {
				ft.setIsolate(process_qualifier_str(right, "/isolate=", ft.getIsolate()));
			} else if (right.startsWith("/isolation_source=")) {
				ft.setIsolation_source(process_qualifier_str(right, "/isolation_source=", ft.getIsolation_source()));
			} else if (right.startsWith("/lab_host=")) {
				ft.setLab_host(process_qualifier_str(right, "/lab_host=", ft.getLab_host()));
			} else if (right.startsWith("/lat_lon=")) {
				ft.setLat_lon(process_qualifier_str(right, "/lat_lon=", ft.getLat_lon()));
			} else if (right.startsWith("/locus_tag=")) {
				ft.setLocus_tag(process_qualifier_str(right, "/locus_tag=", ft.getLocus_tag()));
			} else if (right.startsWith("/map=")) {
				ft.setMap(process_qualifier_str(right, "/map=", ft.getMap()));
			} else if (right.startsWith("/mating_type=")) {
				ft.setMating_type(process_qualifier_str(right, "/mating_type=", ft.getMating_type()));
			} else if (right.startsWith("/mobile_element_type=")) {
				ft.setMobile_element_type(process_qualifier_str(right, "/mobile_element_type=", ft.getMobile_element_type()));
			} else if (right.startsWith("/mod_base=")) {
				ft.setMod_base(process_qualifier_str(right, "/mod_base=", ft.getMod_base()));
			} else if (right.startsWith("/mol_type=")) {
				ft.setMol_type(process_qualifier_str(right, "/mol_type=", ft.getMol_type()));
			} else if (right.startsWith("/ncRNA_class=")) {
				ft.setNcRNA_class(process_qualifier_str(right, "/ncRNA_class=", ft.getNcRNA_class()));
			} else if (right.startsWith("/note=")) {
				// Some note values are rewritten instead of stored: a transcript_id note sets
				// transcript_id, class notes turn the feature into ncRNA with that class
				// ("lincRNA" stored as "lncRNA"), "rRNA" changes the key, and pseudogene notes or
				// any note containing " pseudogene " mark the feature pseudo.
				if (right.startsWith("/note=\"transcript_id=")) {
					String str = right.replaceAll("/note=\"transcript_id=", "").trim();
					str = str.replaceAll("\"", "");
					ft.setTranscript_id(str);
				} else if (right.startsWith("/note=\"miRNA\"")) {
					ft.setFeature_key("ncRNA");
					ft.setNcRNA_class("miRNA");
				} else if (right.startsWith("/note=\"snRNA\"")) {
					ft.setFeature_key("ncRNA");
					ft.setNcRNA_class("snRNA");
				} else if (right.startsWith("/note=\"lincRNA\"")) {
					ft.setFeature_key("ncRNA");
					ft.setNcRNA_class("lncRNA");
				} else if (right.startsWith("/note=\"snoRNA\"")) {
					ft.setFeature_key("ncRNA");
					ft.setNcRNA_class("snoRNA");
				} else if (right.startsWith("/note=\"antisense\"")) {
					ft.setFeature_key("ncRNA");
					ft.setNcRNA_class("antisense_RNA");
				} else if (right.startsWith("/note=\"rRNA\"")) {
					ft.setFeature_key("rRNA");
				} else if ((right.startsWith("/note=\"pseudogene\"")) || (right.startsWith("/note=\"transcribed_unprocessed_pseudogene\"")) || (right.startsWith("/note=\"unprocessed_pseudogene\"")) || (right.startsWith("/note=\"processed_pseudogene\"")) || (right.indexOf(" pseudogene ") > 0)) {
					ft.setPseudo(true);
				} else if (ft.getNote() == null) {
					ft.setNote(process_qualifier_str(right, "/note=", ft.getNote()));
				} else {
					// Later notes are appended after the stored text with "|", for example
					// "first|second".
					ft.setNote(new StringBuilder(String.valueOf(ft.getNote())).append("|").append(process_qualifier_str(right, "/note=", null)).toString());
				}
			} else if (right.startsWith("/number=")) {
				ft.setNumber(process_qualifier_str(right, "/number=", ft.getNumber()));
			} else if (right.startsWith("/old_locus_tag=")) {
				ft.setOld_locus_tag(process_qualifier_str(right, "/old_locus_tag=", ft.getOld_locus_tag()));
			} else if (right.startsWith("/operon=")) {
				ft.setOperon(process_qualifier_str(right, "/operon=", ft.getOperon()));
			} else if (right.startsWith("/organelle=")) {
				ft.setOrganelle(process_qualifier_str(right, "/organelle=", ft.getOrganelle()));
			} else if (right.startsWith("/organism=")) {
				ft.setOrganism(process_qualifier_str(right, "/organism=", ft.getOrganism()));
			} else if (right.startsWith("/partial")) {
				// post_process also marks features partial from "<" or ">" in the location.
				ft.setPartial(true);
			} else if (right.startsWith("/PCR_conditions=")) {
				ft.setPCR_conditions(process_qualifier_str(right, "/PCR_conditions=", ft.getPCR_conditions()));
			} else if (right.startsWith("/PCR_primers=")) {
				ft.setPCR_primers(process_qualifier_str(right, "/PCR_primers=", ft.getPCR_primers()));
			} else if (right.startsWith("/phenotype=")) {
				ft.setPhenotype(process_qualifier_str(right, "/phenotype=", ft.getPhenotype()));
			} else if (right.startsWith("/pop_variant=")) {
				ft.setPop_variant(process_qualifier_str(right, "/pop_variant=", ft.getPop_variant()));
			} else if (right.startsWith("/plasmid=")) {
				ft.setPlasmid(process_qualifier_str(right, "/plasmid=", ft.getPlasmid()));
			} else if (right.startsWith("/product=")) {
				ft.setProduct(process_qualifier_str(right, "/product=", ft.getProduct()));
			} else if (right.startsWith("/protein_id=")) {
				ft.setProtein_id(process_qualifier_str(right, "/protein_id=", ft.getProtein_id()));
			} else if (right.startsWith("/proviral")) {
				ft.setProviral(true);
			} else if (right.startsWith("/pseudo")) {
				ft.setPseudo(true);
			} else if (right.startsWith("/rearranged")) {
				ft.setRearranged(true);
			} else if (right.startsWith("/region_name=")) {
				ft.setRegion_name(process_qualifier_str(right, "/region_name=", ft.getRegion_name()));
			} else if (right.startsWith("/replace=")) {
				ft.setReplace(process_qualifier_str(right, "/replace=", ft.getReplace()));
			} else if (right.startsWith("/ribosomal_slippage")) {
				ft.setRibosomal_slippage(true);
			} else if (right.startsWith("/rpt_family=")) {
				ft.setRpt_family(process_qualifier_str(right, "/rpt_family=", ft.getRpt_family()));
			} else if (right.startsWith("/rpt_type=")) {
				ft.setRpt_type(process_qualifier_str(right, "/rpt_type=", ft.getRpt_type()));
			} else if (right.startsWith("/rpt_unit_range=")) {
				ft.setRpt_unit_range(process_qualifier_str(right, "/rpt_unit_range=", ft.getRpt_unit_range()));
			} else if (right.startsWith("/rpt_unit_seq=")) {
				ft.setRpt_unit_seq(process_qualifier_str(right, "/rpt_unit_seq=", ft.getRpt_unit_seq()));
			} else if (right.startsWith("/satellite=")) {
				ft.setSatellite(process_qualifier_str(right, "/satellite=", ft.getSatellite()));
			} else if (right.startsWith("/segment=")) {
				ft.setSegment(process_qualifier_str(right, "/segment=", ft.getSegment()));
			} else if (right.startsWith("/serotype=")) {
				ft.setSerotype(process_qualifier_str(right, "/serotype=", ft.getSerotype()));
			} else if (right.startsWith("/serovar=")) {
				ft.setSerovar(process_qualifier_str(right, "/serovar=", ft.getSerovar()));
			} else if (right.startsWith("/sex=")) {
				ft.setSex(process_qualifier_str(right, "/sex=", ft.getSex()));
			} else if (right.startsWith("/site_type=")) {
				ft.setSite_type(process_qualifier_str(right, "/site_type=", ft.getSite_type()));
			} else if (right.startsWith("/specimen_voucher=")) {
				ft.setSpecimen_voucher(process_qualifier_str(right, "/specimen_voucher=", ft.getSpecimen_voucher()));
			} else if (right.startsWith("/standard_name=")) {
				ft.setStandard_name(process_qualifier_str(right, "/standard_name=", ft.getStandard_name()));
			} else if (right.startsWith("/strain=")) {
				ft.setStrain(process_qualifier_str(right, "/strain=", ft.getStrain()));
			} else if (right.startsWith("/sub_clone=")) {
				ft.setSub_clone(process_qualifier_str(right, "/sub_clone=", ft.getSub_clone()));
			} else if (right.startsWith("/sub_species=")) {
				ft.setSub_species(process_qualifier_str(right, "/sub_species=", ft.getSub_species()));
			} else if (right.startsWith("/sub_strain=")) {
				ft.setSub_strain(process_qualifier_str(right, "/sub_strain=", ft.getSub_strain()));
			} else if (right.startsWith("/tag_peptide=")) {
				ft.setTag_peptide(process_qualifier_str(right, "/tag_peptide=", ft.getTag_peptide()));
			} else if (right.startsWith("/tissue_lib=")) {
				ft.setTissue_lib(process_qualifier_str(right, "/tissue_lib=", ft.getTissue_lib()));
			} else if (right.startsWith("/tissue_type=")) {
				ft.setTissue_type(process_qualifier_str(right, "/tissue_type=", ft.getTissue_type()));
			} else if (right.startsWith("/transcript_id=")) {
				ft.setTranscript_id(process_qualifier_str(right, "/transcript_id=", ft.getTranscript_id()));
			} else if (right.startsWith("/transgenic")) {
				ft.setTransgenic(true);
			} else if (right.startsWith("/translation=")) {
				// A translation spread over several lines arrives here already glued without
				// spaces by add_feature.
				ft.setTranslation(process_qualifier_str(right, "/translation=", ft.getTranslation()));
			} else if (right.startsWith("/transl_except=")) {
				ft.setTransl_except(process_qualifier_str(right, "/transl_except=", ft.getTransl_except()));
			} else if (right.startsWith("/transl_table=")) {
				ft.setTransl_table(process_qualifier_int(right, "/transl_table="));
			} else if (right.startsWith("/trans_splicing")) {
				ft.setTrans_splicing(true);
			} else if (right.startsWith("/variety=")) {
				ft.setVariety(process_qualifier_str(right, "/variety=", ft.getVariety()));
			}
		}

		return i;
	}

	/**
	 * Counts lines starting with "//" and returns true only for exactly one, so a file with no end
	 * line or with several records gives false; a missing or unreadable file also gives false.
	 */
	public static boolean check_file_validity(String fileName) {
		try {
			FileReader fr = new FileReader(new File(fileName));
			BufferedReader br = new BufferedReader(fr);
			String line = null;

			int endCount = 0;
			while ((line = br.readLine()) != null) {
				if (line.startsWith("//")) {
					endCount++;
				}
			}

			br.close();
			fr.close();
			if (endCount == 1) {
				return true;
			}
			return false;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
		}return false;
	}

	/**
	 * Each later check overwrites the earlier ones, so the priority from highest is strain,
	 * culture_collection, tissue_lib, bio_material, isolate, clone, specimen_voucher; the result
	 * is "" when all are null.
	 */
	public String getStrainInfo_simple() {
		String res = "";
		if (specimen_voucher != null)
			res = specimen_voucher;
		if (clone != null)
			res = clone;
		if (isolate != null)
			res = isolate;
		if (bio_material != null)
			res = bio_material;
		if (tissue_lib != null)
			res = tissue_lib;
		if (culture_collection != null)
			res = culture_collection;
		if (strain != null) {
			res = strain;
		}
		return res;
	}

	/**
	 * Returns the record's "taxon:" cross-reference; without one, looks at a leading source
	 * feature's "|"-joined db_xref list and returns the text after "taxon:".
	 */
	public String get_tax_id() {
		if (db_xref_taxon != null)
			return String.valueOf(db_xref_taxon);
		if (feature_list.size() > 0) {
			FeatureDomain ft = feature_list.get(0);
			if ((ft.getFeature_key() != null) && (ft.getFeature_key().equalsIgnoreCase("source")) && (ft.getDb_xref() != null)) {
				String[] s = ft.getDb_xref().split("\\|");

				for (int i = 0; i < s.length; i++)
					if (s[i].startsWith("taxon:")) {
						s = s[i].split(":");
						// "taxon:562" splits into two parts and yields "562"; an entry with an
						// empty value or a second colon is skipped and the search goes on.
						if (s.length == 2) {
							return s[1];
						}
					}
			}
		}
		return null;
	}

	/**
	 * Looks only in a first feature keyed "source" with a db_xref list, returns the text after
	 * "HMP:" in the first well-formed entry, and null otherwise.
	 */
	public String get_HMP() {
		if (feature_list.size() > 0) {
			FeatureDomain ft = feature_list.get(0);
			if ((ft.getFeature_key() != null) && (ft.getFeature_key().equalsIgnoreCase("source")) && (ft.getDb_xref() != null)) {
				String[] s = ft.getDb_xref().split("\\|");

				for (int i = 0; i < s.length; i++)
					if (s[i].startsWith("HMP:")) {
						s = s[i].split(":");
						if (s.length == 2) {
							return s[1];
						}
					}
			}
		}
		return null;
	}

	/**
	 * Same search as get_HMP for an entry starting with "HOMD:".
	 */
	public String get_HOMD() {
		if (feature_list.size() > 0) {
			FeatureDomain ft = feature_list.get(0);
			if ((ft.getFeature_key() != null) && (ft.getFeature_key().equalsIgnoreCase("source")) && (ft.getDb_xref() != null)) {
				String[] s = ft.getDb_xref().split("\\|");

				for (int i = 0; i < s.length; i++)
					if (s[i].startsWith("HOMD:")) {
						s = s[i].split(":");
						if (s.length == 2) {
							return s[1];
						}
					}
			}
		}
		return null;
	}

	/**
	 * Expands each "|"-separated WGS range through Seqtools.get_wgs_acc_list, appends version to
	 * every accession returned and joins them all with "|". Example: version ".1" with accessions
	 * A and B gives "A.1|B.1". Returns null without a WGS entry and "" when the ranges yield
	 * nothing.
	 */
	public String get_ctg_list_from_contig(String version) {
		if (WGS_range == null) {
			return null;
		}
		String res = "";
		String[] s = WGS_range.split("\\|");
		for (int k = 0; k < s.length; k++) {
			ArrayList<String> list = Seqtools.get_wgs_acc_list(s[k]);
			for (int i = 0; i < list.size(); i++) {
				res = new StringBuilder(String.valueOf(res)).append("|").append(list.get(i)).append(version).toString();
			}
		}
		if (res.startsWith("|")) {
			res = res.substring(1);
		}
		return res;
	}

	/**
	 * Same expansion for the WGS_SCAFLD range, which process keeps as a single range.
	 */
	public String get_ctg_list_from_scaffold(String version) {
		if (WGS_SCAFLD_range == null) {
			return null;
		}
		String res = "";
		String[] s = WGS_SCAFLD_range.split("\\|");
		for (int k = 0; k < s.length; k++) {
			ArrayList<String> list = Seqtools.get_wgs_acc_list(s[k]);
			for (int i = 0; i < list.size(); i++) {
				res = new StringBuilder(String.valueOf(res)).append("|").append(list.get(i)).append(version).toString();
			}
		}
		if (res.startsWith("|")) {
			res = res.substring(1);
		}
		return res;
	}

	/**
	 * Counts features whose key equals feature ignoring case; features without a key are not
	 * counted.
	 */
	public int get_n_feature(String feature) {
		int res = 0;
		for (int i = 0; i < feature_list.size(); i++) {
			if ((feature_list.get(i).getFeature_key() == null) || (!feature_list.get(i).getFeature_key().equalsIgnoreCase(feature)))
				continue;
			res++;
		}

		return res;
	}

	static ArrayList<String> splitIntoStringList(File f) {
		return null;
	}

	static ArrayList<Genbank> splitIntoGenbankList(File f) {
		return null;
	}

	/**
	 * Splits a multi-record file into one string per record; each string keeps its lines with "\n"
	 * endings and ends with its "//" line. Text after the last "//" line is not returned.
	 */
	public static ArrayList<String> parseMultipleGenbank(File f) throws IOException {
		ArrayList<String> res = new ArrayList();
		FileReader fr = new FileReader(f);
		BufferedReader br = new BufferedReader(fr);
		String line = null;
		StringBuffer str = new StringBuffer();

		while ((line = br.readLine()) != null) {
			str.append(new StringBuilder(String.valueOf(line)).append("\n").toString());
			if (line.startsWith("//")) {
				res.add(new String(str));
				str = new StringBuffer();
			}
		}

		br.close();
		fr.close();
		return res;
	}
}
