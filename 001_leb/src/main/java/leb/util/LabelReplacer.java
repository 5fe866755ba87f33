/*
 * Scans the whole file text for labels with one regular expression and looks up each uid in the
 * genome DAO. The name built by getLabel is spliced into a buffer, and the rest of the text is
 * copied unchanged. The file is read whole before it is written, both as UTF-8, so inFileName and
 * outFileName may be the same path.
 */
package leb.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ProjectEntity;

/**
 * Replaces the "zZ<project_uid>zZ" labels that ProcSnp writes into its alignments and trees by the
 * name of the project, read from the genome database, e.g. zZ42zZ by 'Escherichia coli K-12(T)'.
 */
public class LabelReplacer {

	/** taxon name, strain property, strain and (T): getFormatedName_with_property */
	public static final int OPTION_FULL = 0;
	/** strain only, parentheses as braces and <Type>: getFormatedStrainName */
	public static final int OPTION_FULL_STRAIN = 1;
	/** taxon name, strain and (T): getFormatedName */
	public static final int OPTION_TAXON_STRAIN = 2;
	/**
	 * Taxon name only, from getTaxon_name.
	 */
	public static final int OPTION_TAXON = 3;
	/**
	 * Taxonomy only; isTax then adds nothing.
	 */
	public static final int OPTION_TAXONOMY = 4;

	private static final Pattern LABEL = Pattern.compile("zZ(\\d+)zZ");

	/**
	 * Writes inFileName to outFileName with every label replaced; isTax, isAcc and isUid append the
	 * taxonomy, the project accession and the project uid. The label of a uid that the genome
	 * database does not hold stays as it is.
	 */
	public void replace_name(String inFileName, String outFileName, int option, boolean isUid,
			boolean isAcc, boolean isTax) throws IOException {
		String text = new String(Files.readAllBytes(Paths.get(inFileName)), StandardCharsets.UTF_8);
		GenomeDAO gDAO = GenomeDAO.getDAOInstance();
		Matcher m = LABEL.matcher(text);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// There is one database lookup per label occurrence, repeated when a uid occurs many
			// times. A digit run too long for an int throws NumberFormatException.
			ProjectEntity project = gDAO.getProjectEntityByProjectUid(Integer.valueOf(m.group(1)));
			String label = project == null ? m.group() : getLabel(project, option, isUid, isAcc, isTax);
			// quoteReplacement stops a '$' or '\' in a name from being read as a group reference.
			m.appendReplacement(sb, Matcher.quoteReplacement(label));
		}
		m.appendTail(sb);
		Files.write(Paths.get(outFileName), sb.toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * The name of the project in the form of the option; a name holding a blank or one of the
	 * Newick marks ()[]':;, is put in single quotes, its own quotes doubled.
	 */
	private static String getLabel(ProjectEntity project, int option, boolean isUid, boolean isAcc,
			boolean isTax) {
		String name;
		switch (option) {
		case OPTION_FULL_STRAIN:
			name = project.getFormatedStrainName();
			break;
		case OPTION_TAXON_STRAIN:
			name = project.getFormatedName();
			break;
		case OPTION_TAXON:
			name = project.getTaxon_name();
			break;
		case OPTION_TAXONOMY:
			name = project.getTaxonomy();
			break;
		default:
			name = project.getFormatedName_with_property();
		}
		// Extras are joined with single spaces in the order taxonomy, accession, uid. An option
		// not listed above falls to the full name.
		if (isTax && option != OPTION_TAXONOMY) name += " " + project.getTaxonomy();
		if (isAcc) name += " " + project.getProject_acc();
		if (isUid) name += " " + project.getProject_uid();
		name = name.trim();
		// Example: E. coli K-12(T) becomes 'E. coli K-12(T)' and a'b c becomes 'a''b c', so a tree
		// reader keeps each as one label.
		if (name.matches("(?s).*[\\s()\\[\\]':;,].*")) name = "'" + name.replace("'", "''") + "'";
		return name;
	}

}
