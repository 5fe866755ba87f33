/*
 * Inserts three projects, of which only 10002 is NORMAL and under genus I6ListGenus, and writes a
 * CDS FASTA for it at the fixed pan-genome path. It then runs ListCDSFromTaxonName twice: list.txt
 * receives the matching FASTA paths and all.fasta the sequences themselves. A taxon with no
 * project leaves its output file uncreated.
 */
package leb.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import leb.database.genome.dao.GenomeDAO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ListCDSFromTaxonNameTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void pathsOrSequencesOfNormalProjects() throws Exception {
		GenomeDAO dao = GenomeDAO.getDAOInstance();
		dao.deleteBySQL("project", "project_uid between 10002 and 10004");
		// Only 10002 is expected in the output, although 10003 shares its taxonomy and 10004's
		// genus begins with the same letters.
		dao.updateBySQL("INSERT INTO project (project_uid, project_status, taxonomy) VALUES "
				+ "(10002, 'NORMAL', 'Bacteria;I6ListGenus;I6ListGenus a;'), (10003, 'DUPLICATED', 'Bacteria;I6ListGenus;I6ListGenus a;'), "
				+ "(10004, 'NORMAL', 'Bacteria;I6ListGenusB;I6ListGenusB a;')");
		File cds = new File("/storage/pangenome/cds_pan/10002.fasta");
		cds.getParentFile().mkdirs();
		Files.write(cds.toPath(), ">1\nATG\n>2\nGGG\n".getBytes());

		File list = new File(tmp.getRoot(), "list.txt");
		ListCDSFromTaxonName.main(new String[] { "I6ListGenus", list.getPath() });
		// The list holds one path followed by a newline.
		assertEquals(cds.getPath() + "\n", new String(Files.readAllBytes(list.toPath())));
		File fasta = new File(tmp.getRoot(), "all.fasta");
		ListCDSFromTaxonName.main(new String[] { "I6ListGenus", fasta.getPath() });
		assertEquals(">1\nATG\n>2\nGGG\n", new String(Files.readAllBytes(fasta.toPath())));

		// a taxon of no project writes no file
		File none = new File(tmp.getRoot(), "none.txt");
		ListCDSFromTaxonName.main(new String[] { "I6NoGenus", none.getPath() });
		assertFalse(none.exists());
		// The CDS file lies outside the temporary folder, so it is removed by hand.
		cds.delete();
	}
}
