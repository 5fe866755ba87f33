/*
 * Builds a list of command lines that each run leb.main.OGRICalculatorDB for one index between two
 * project ids, then submits them as one grid job. The pairs come either from a tab-separated file
 * or from rows of one of three database tables whose target column is still NULL. main only
 * collects commands into a GridJobList. executeGrid then writes that list to a file, writes a
 * script that points at the list, launches the script, and empties the list.
 */
package leb.main;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.List;

import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.NonTypeStrainEntity;
import leb.database.ogri.entity.PanTypeStrainEntity;
import leb.database.ogri.entity.TypeStrainEntity;
import leb.util.grid.GridJobList;
import leb.util.grid.GridJobListWriter;
import leb.util.grid.GridJobParameter;
import leb.util.grid.GridLauncher;
import leb.util.grid.GridScriptWriter;

public class OGRICalculatorDBGrid
{
	public static void main(String[] args) throws InterruptedException, IOException
	{
		// Exactly two arguments are required; any other count prints usage and exits with status 0
		// before anything is read.
		if (args.length != 2)
		{
			System.out.println("Usage : java leb.main.OGRICalculatorDBGrid [INDEX] [JOBLIST] // Calculate the given index between the pairs provided in the job list");
			System.out.println("        java leb.main.OGRICalculatorDBGrid [INDEX] [TABLE]   // Fill in the given index from the given table");
			System.out.println("        java leb.main.OGRICalculatorDBGrid fill    [TABLE]   // Fill in the rows from the given table");
			System.exit(0);
		}

		OGRICalculatorDBGrid calc = new OGRICalculatorDBGrid();
		String jobIndex = args[0];
		String query = args[1];
		boolean queryIsJobList = true;
		// "aaid" passes this check. With a job list it is passed through as "-m aaid". With a
		// table name no index constant matches it, so index stays -1 and no jobs are added.
		if (!jobIndex.equals("ani") && !jobIndex.equals("aai") && !jobIndex.equals("aaid") && !jobIndex.equals("uucg") && !jobIndex.equals("umed") && !jobIndex.equals("fill"))
		{
			System.err.println("Invalid index given. Valid options : [ani] [aai] [aaid] [uucg] [umed]");
			System.exit(1);
		}
		// An existing path always wins: a file named "type_strain" in the working directory is
		// read as a job list, not as the table. Only when no such file exists is the argument
		// matched against the three table names.
		if (!(new File(query)).exists())
		{
			if (!query.equals("type_strain") && !query.equals("pan_type_strain") && !query.equals("non_type_strain"))
			{
				System.err.println("Given query is not a list of pairs or a table name");
				System.exit(1);
			}
			else queryIsJobList = false;
		}

		GridJobList joblist = new GridJobList();
		// Check if the given query is a job list
		if (queryIsJobList)
		{
			// Each line is split on tabs and only the first two fields are used as the ids,
			// inserted as text with %s. A line with fewer than two tab-separated fields throws
			// ArrayIndexOutOfBoundsException, and extra columns are ignored.
			BufferedReader br = new BufferedReader(new FileReader(new File(query)));
			String line = null;
			while ((line = br.readLine()) != null)
			{
				String[] info = line.split("\t");
				joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %s -id2 %s -o /dev/null -t 1 -v", jobIndex, info[0], info[1]));
			}
			br.close();
		}
		else // It is a table name
		{
			// These are final locals with constant initializers, which makes them compile-time
			// constants; that is what lets them appear as case labels below.
			final int INDEX_ANI  = 1;
			final int INDEX_AAI  = 2;
			final int INDEX_UUCG = 3;
			final int INDEX_UMED = 4;
			final int INDEX_FILL = 5;

			final int TABLE_TYPE = 1;
			final int TABLE_PAN  = 2;
			final int TABLE_NON  = 3;

			// Both start at -1, which matches no case label. An unmatched index or table therefore
			// falls through both switches and adds no jobs.
			int index = -1;
			int table = -1;
			if (jobIndex.equals("ani")) index   = INDEX_ANI;
			if (jobIndex.equals("aai")) index   = INDEX_AAI;
			if (jobIndex.equals("uucg")) index  = INDEX_UUCG;
			if (jobIndex.equals("umed")) index  = INDEX_UMED;
			if (jobIndex.equals("fill")) index  = INDEX_FILL;
			if (query.equals("type_strain")) table = TABLE_TYPE;
			if (query.equals("pan_type_strain")) table = TABLE_PAN;
			if (query.equals("non_type_strain")) table = TABLE_NON;

			// One DAO instance serves every branch below. Each branch passes a WHERE fragment and
			// gets back the pairs whose chosen column is NULL.
			OgriDAO dao = OgriDAO.getInstance();
			switch (table)
			{
			case TABLE_TYPE :
				switch (index)
				{
				case INDEX_ANI :
				{
					// Pairs with no ortho_ani value each become one "-m ani" command. The ids are
					// formatted with %d from the entity getters, not copied as text as in the file
					// path.
					List<TypeStrainEntity> tpairs = dao.getTypeStrainEntityListBySQL("WHERE ortho_ani IS NULL");
					for (TypeStrainEntity pair : tpairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_AAI :
				{
					List<TypeStrainEntity> tpairs = dao.getTypeStrainEntityListBySQL("WHERE aai_m IS NULL");
					for (TypeStrainEntity pair : tpairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_UUCG :
				{
					List<TypeStrainEntity> tpairs = dao.getTypeStrainEntityListBySQL("WHERE uucg_sim IS NULL");
					for (TypeStrainEntity pair : tpairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_UMED :
				{
					List<TypeStrainEntity> tpairs = dao.getTypeStrainEntityListBySQL("WHERE uucg_med IS NULL");
					for (TypeStrainEntity pair : tpairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_FILL :
				{
					// The WHERE clause tests only aai_m, uucg_sim and uucg_med. ortho_ani is
					// checked per row inside the loop, so a row whose only NULL is ortho_ani is
					// not fetched here.
					List<TypeStrainEntity> tpairs = dao.getTypeStrainEntityListBySQL("WHERE aai_m IS NULL OR uucg_sim IS NULL OR uucg_med IS NULL");
					for (TypeStrainEntity pair : tpairs)
					{
						// Each NULL column adds its own command, so one pair yields one to four
						// jobs. For example, a row with only aai_m and uucg_med NULL produces an
						// "aai" job and a "umed" job.
						if (pair.getOrtho_ani() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getAai_m() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_sim() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_med() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
					}
				}
					break;
				}
				break;
			// Same index-to-column mapping as the type_strain branch, read through the
			// pan_type_strain entity list.
			case TABLE_PAN :
				switch (index)
				{
				case INDEX_ANI :
				{
					List<PanTypeStrainEntity> ppairs = dao.getPanTypeStrainEntityListBySQL("WHERE ortho_ani IS NULL");
					for (PanTypeStrainEntity pair : ppairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_AAI :
				{
					List<PanTypeStrainEntity> ppairs = dao.getPanTypeStrainEntityListBySQL("WHERE aai_m IS NULL");
					for (PanTypeStrainEntity pair : ppairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_UUCG :
				{
					List<PanTypeStrainEntity> ppairs = dao.getPanTypeStrainEntityListBySQL("WHERE uucg_sim IS NULL");
					for (PanTypeStrainEntity pair : ppairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
					
				case INDEX_UMED :
				{
					List<PanTypeStrainEntity> ppairs = dao.getPanTypeStrainEntityListBySQL("WHERE uucg_med IS NULL");
					for (PanTypeStrainEntity pair : ppairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_FILL :
				{
					// As in the type_strain fill, ortho_ani is not in the WHERE clause and is
					// tested only on the rows that are returned.
					List<PanTypeStrainEntity> ppairs = dao.getPanTypeStrainEntityListBySQL("WHERE aai_m IS NULL OR uucg_sim IS NULL OR uucg_med IS NULL");
					for (PanTypeStrainEntity pair : ppairs)
					{
						if (pair.getOrtho_ani() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getAai_m() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_sim() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_med() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
					}
				}
					break;
				}
				break;
			// Same mapping again for non_type_strain. Every case breaks, so exactly one query runs
			// per invocation.
			case TABLE_NON :
				switch (index)
				{
				case INDEX_ANI :
				{
					List<NonTypeStrainEntity> npairs = dao.getNonTypeStrainEntityListBySQL("WHERE ortho_ani IS NULL");
					for (NonTypeStrainEntity pair : npairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				case INDEX_AAI :
				{
					List<NonTypeStrainEntity> npairs = dao.getNonTypeStrainEntityListBySQL("WHERE aai_m IS NULL");
					for (NonTypeStrainEntity pair : npairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;

				case INDEX_UUCG :
				{
					List<NonTypeStrainEntity> npairs = dao.getNonTypeStrainEntityListBySQL("WHERE uucg_sim IS NULL");
					for (NonTypeStrainEntity pair : npairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;
				
				case INDEX_UMED :
				{
					List<NonTypeStrainEntity> npairs = dao.getNonTypeStrainEntityListBySQL("WHERE uucg_med IS NULL");
					for (NonTypeStrainEntity pair : npairs)
						joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
				}
					break;

				case INDEX_FILL :
				{
					// Up to four commands per fetched row, in the fixed order ani, aai, uucg,
					// umed.
					List<NonTypeStrainEntity> npairs = dao.getNonTypeStrainEntityListBySQL("WHERE aai_m IS NULL OR uucg_sim IS NULL OR uucg_med IS NULL");
					for (NonTypeStrainEntity pair : npairs)
					{
						if (pair.getOrtho_ani() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "ani", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getAai_m() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "aai", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_sim() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "uucg", pair.getProject_uid1(), pair.getProject_uid2()));
						if (pair.getUucg_med() == null)
							joblist.add(String.format("java leb.main.OGRICalculatorDB -m %s -id1 %d -id2 %d -o /dev/null -t 1 -v", "umed", pair.getProject_uid1(), pair.getProject_uid2()));
					}
				}
					break;
				}
				break;
			}
		}

		// Submit to grid
		calc.executeGrid("/labdata/ogri", null, null, null, joblist);
	}

	/**
	 * Any null file name falls back to the default shown beside its parameter. All three files are
	 * created under dirname, and any existing file of the same name is overwritten.
	 */
	public boolean executeGrid(String dirname,
			String jobListFilename, // "joblist.txt"
			String scriptFilename, // "script.sh"
			String outFilename, // "output.txt"
			GridJobList jobs) throws InterruptedException, IOException
	{
		// Initialization
		if (jobs.getSize() == 0) // No jobs to process
			return true;
		if (jobListFilename == null)
			jobListFilename = "joblist.txt";
		if (scriptFilename == null)
			scriptFilename = "script.sh";
		if (outFilename == null)
			outFilename = "output.txt";

		File dir = new File(dirname);
		File listFile = new File(dir, jobListFilename);

		// Writes job list file
		GridJobListWriter gjwriter = new GridJobListWriter(new PrintStream(listFile));
		// The list must be fully written and closed before the script is built, because the script
		// parameters refer to listFile and to the job count.
		gjwriter.write(jobs);
		gjwriter.flush();
		gjwriter.close();

		// Grid settings
		File outFile = new File(dir, outFilename);
		// The parameter object ties together the output file, the number of jobs (one per list
		// line) and the list file that the generated script reads.
		GridJobParameter param = new GridJobParameter(outFile, jobs.getSize(), listFile);
		// Fixes the queue list to this name for every submission from this method.
		param.setQList("50-138.q");

		// Writes qsub script file
		File scriptFile = new File(dir, scriptFilename);
		GridScriptWriter gwriter = new GridScriptWriter(new PrintStream(scriptFile));
		gwriter.write(param);
		gwriter.flush();
		gwriter.close();

		// Configure the launcher and runs it
		GridLauncher launch = new GridLauncher(scriptFile, -100);
		// safeEnd is never changed after this line, so the method returns true whenever run()
		// returns without throwing.
		boolean safeEnd = true;
		launch.run();
		// The caller's list is emptied after launching. Reusing the same GridJobList for another
		// call means adding the jobs again.
		jobs.clear();

		return safeEnd;
	}
}
