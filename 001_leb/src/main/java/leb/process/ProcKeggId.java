/*
 * Maps taxon read counts to KEGG ID counts and provides a command-line entry that either prints a
 * Mtp-KEGG JSON file or writes module and pathway summaries from a LEfSe output. getCount sums
 * each listed taxon's KEGG counts, weighted by that taxon's read count. procGroup averages the
 * KEGG counts of a group's member taxa and adds that average, weighted by reads, into an
 * accumulator the caller passes in. main reads -i and -o first, then checks each command flag in
 * turn, so both commands can run in one call.
 */
package leb.process;

import java.io.IOException;
import java.util.ArrayList;

import leb.domain.KeggDatabaseDomain;
import leb.domain.KeggEnrichmentDomain;
import leb.domain.KeggIdCountDomain;
import leb.domain.MtpDomain;
import leb.domain.MtpKeggDomain;
import leb.domain.TaxonKeggMapDomain;
import leb.domain.TaxonNameCountDomain;
import leb.util.cli.Arguments;

import org.json.simple.parser.ParseException;

public class ProcKeggId {

	public static KeggIdCountDomain getCount(TaxonKeggMapDomain tk, ArrayList<TaxonNameCountDomain> countList) {
		KeggIdCountDomain res = new KeggIdCountDomain();
		
		for (int i = 0; i < countList.size(); i++) {
			String taxon_name = countList.get(i).getTaxon_name();
			// A taxon missing from the map stops the whole process with exit status 1 instead of
			// being skipped.
			KeggIdCountDomain c = tk.get(taxon_name);
			
			// error
			if(c == null) {
				System.out.println(taxon_name + " not in KEGG IDs array -> abort");
				System.exit(1);
			}

			res.append(c, (int)countList.get(i).getCount());
		}
		
		return res;
	}
	
	public KeggIdCountDomain procGroup(String taxon_name, int n_reads, MtpDomain mtp, TaxonKeggMapDomain kt, KeggIdCountDomain sum, boolean isGen) {
		ArrayList<KeggIdCountDomain> cList = new ArrayList<KeggIdCountDomain>();
		ArrayList<String> taxonNameList = null;
		
		// isGen chooses the table from getHashGroup_gen, otherwise getHashGroup; either maps the
		// group name to its member taxon names.
		if (isGen) {
			taxonNameList = mtp.getHashGroup_gen().get(taxon_name);
		} else {
			taxonNameList = mtp.getHashGroup().get(taxon_name);
		}
		
		for (String name : taxonNameList) {
			cList.add(kt.get(name));
		}
		
		// get average
		sum.append(KeggIdCountDomain.normalize_roundup(cList), n_reads);
		return sum; 
	}
	public void read_mtp_kegg_json(String inputFileName) throws IOException, ParseException {
		MtpKeggDomain k = MtpKeggDomain.importFromJson(inputFileName);
		k.print();
	}
	

	public static void main(String[] args) throws IOException, ParseException {
		ProcKeggId proc = new ProcKeggId();
		
		if(args.length == 0) {
			System.out.println("KEGG ID process");
			System.out.println("-i [input file]");
			System.out.println("-o [output file]");
			System.out.println("-json [list of json files]");
			System.out.println("== run command");
			System.out.println("-read_mtp_kegg_json -i [input mtp json]                              : read Mtp-kegg json");
			System.out.println("-write_kegg_summary_from_lefse_output -i [input file] -o [file name prefix] -cutoff [2.0] : LDA cutoff should be given. default=2");
			return;
		}
		
		Arguments arg = new Arguments(args);
		
		String input_file_name = null;
		String output_file_name = null;
		
		if(arg.get("-i") != null) {
			input_file_name = arg.get("-i");
		}
		if(arg.get("-o") != null) {
			output_file_name = arg.get("-o");
		}
		
		if(arg.get("-read_mtp_kegg_json") != null) {
			proc.read_mtp_kegg_json(input_file_name);
		}
		
		// ProcKeggId -write_kegg_summary_from_lefse_output -i [input file] -o [file name prefix] -cutoff [LDA cutoff]
		if(arg.get("-write_kegg_summary_from_lefse_output") != null) {
			KeggDatabaseDomain kegg = new KeggDatabaseDomain();
			// The database is filled before the LefSe import, since the import and both reports
			// are given this object.
			kegg.populateAll();
			// The LDA cutoff is parsed as a double from -cutoff, for example "2.0"; 2.0 when not given.
			KeggEnrichmentDomain en = KeggEnrichmentDomain.importFromLefSeOuputFile(kegg, input_file_name, arg.get("-cutoff") != null ? Double.valueOf(arg.get("-cutoff")) : 2.0);
			// Output names append suffixes to the -o prefix, so prefix "out" gives out_module.tsv
			// and out_pathway.tsv.
			en.writeReportModule(kegg, output_file_name+"_module.tsv");
			en.writeReportPathway(kegg, output_file_name+"_pathway.tsv");
		}
		
		System.out.println("Done.");
	}

}
