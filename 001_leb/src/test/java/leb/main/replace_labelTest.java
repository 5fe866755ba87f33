/*
 * Runs the replace_label main on a Newick tree whose leaves are zZ-wrapped project uids. It checks
 * each label format against two project rows inserted for the test. A uid with no project row
 * keeps its original label.
 */
package leb.main;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;

import leb.database.genome.dao.GenomeDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class replace_labelTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Places -i and -o first and the caller's flags after them. Every call writes the same
	 * out.nwk, so each run overwrites the previous result.
	 */
	private String run(File in, String... flags) throws Exception {
		File out = new File(tmp.getRoot(), "out.nwk");
		String[] args = new String[flags.length + 4];
		System.arraycopy(new String[] { "-i", in.getPath(), "-o", out.getPath() }, 0, args, 0, 4);
		System.arraycopy(flags, 0, args, 4, flags.length);
		replace_label.main(args);
		return new String(Files.readAllBytes(out.toPath()));
	}

	@Test
	public void labelsOfEachForm() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		dao.deleteBySQL("project", "project_uid between 10030 and 10031");
		dao.updateBySQL("INSERT INTO project (project_uid, project_acc, taxon_name, strain_property, strain_name, strain_type, taxonomy) VALUES "
				+ "(10030, 'GCA_10030.1', 'I6R coli', 'str.', 'K-12', 'TYPE', 'Bacteria;I6R;I6R coli'), "
				+ "(10031, 'GCA_10031.1', 'I6R coli', NULL, 'DSM (10)', 'NOT_TYPE', 'Bacteria;I6R;I6R coli')");
		File in = tmp.newFile("in.nwk");
		// 10039 is no project: its label stays
		Files.write(in.toPath(), "((zZ10030zZ:0.1,zZ10031zZ:0.2):0.05,zZ10039zZ:0.3);\n".getBytes());

		// Option 0 gives taxon name, strain_property, strain name and (T) for a TYPE strain.
		// Project 10031 has a NULL strain_property, so nothing appears between taxon and strain.
		assertEquals("(('I6R coli str. K-12(T)':0.1,'I6R coli DSM (10)':0.2):0.05,zZ10039zZ:0.3);\n", run(in, "-option", "0"));
		// Option 1 with -uid gives the strain name, the <Type> marker and the uid. In this form
		// the parentheses of DSM (10) come out as braces.
		assertEquals("(('K-12<Type> 10030':0.1,'DSM {10} 10031':0.2):0.05,zZ10039zZ:0.3);\n", run(in, "-option", "1", "-uid"));
		assertEquals("(('I6R coli K-12(T) GCA_10030.1':0.1,'I6R coli DSM (10) GCA_10031.1':0.2):0.05,zZ10039zZ:0.3);\n",
				run(in, "-option", "2", "-acc"));
		// With -tax, both labels end in the taxonomy string.
		assertEquals("(('I6R coli Bacteria;I6R;I6R coli':0.1,'I6R coli Bacteria;I6R;I6R coli':0.2):0.05,zZ10039zZ:0.3);\n",
				run(in, "-option", "3", "-tax"));
	}
}
