/*
 * Looks up, and computes and stores when missing, pairwise similarity values for two genome
 * projects: ANI, AAI by two methods, and the average and median UUCG similarity. Each
 * automated*ByPair method builds an instance. Its constructor classifies the pair by strain type
 * through isType and orders the two uids in the key order of the chosen table. The method then
 * reads one column from ogri.type_strain, ogri.pan_type_strain or ogri.non_type_strain. On a miss
 * it returns NaN if ignore is set, or else runs the matching calculator and writes the result back
 * through an updatePairWith* method, which reads the row again or creates it and then saves it.
 * The two AAI methods also make sure an ogri.aai row with hit counts exists, and the static thread
 * count set by setThread is shared by every calculator built here.
 */
package leb.database.ogri.util;

import java.util.List;

import leb.database.genome.entity.enumclass.StrainType;
import leb.database.ogri.dao.OgriDAO;
import leb.database.ogri.entity.AaiEntity;
import leb.database.ogri.entity.NonTypeStrainEntity;
import leb.database.ogri.entity.PanTypeStrainEntity;
import leb.database.ogri.entity.ProjectTaxonEntity;
import leb.database.ogri.entity.TypeStrainEntity;
import leb.process.ProcCalcPairwiseAAI;
import leb.process.ProcCalcPairwiseOAU;
import leb.process.ProcCalcPairwiseUucgSimilarity;
import leb.util.common.Prompt;
import leb.util.config.GenericConfig;

/**
 * ProjectUidPairUtil - this class will process the organism pair given based on the project uid. A
 * pair of given organism can be classified into three different kinds :
 * 
 * 1. both type strains 2. one of the pair is a type strain 3. none of the pair is a type strain
 * 
 */
public class ProjectUidPairUtil {
	/**
	 * Pair-type codes returned by definePairType and kept in pair_type; each one selects which of
	 * the three pair tables every read and write of the instance goes to.
	 */
	public static final Integer TYPE_STRAIN_PAIR = 0x0000;
	public static final Integer PAN_TYPE_STRAIN_PAIR = 0x0001;
	public static final Integer NON_TYPE_STRAIN_PAIR = 0x0002;

	/**
	 * To check if the strain type of the project_uid is type strain. Exits the program if the
	 * project is not found.
	 * 
	 * @param project_uid
	 * @return
	 */
	public static boolean isType(final int project_uid) {
		// The row is chosen by a WHERE clause built from the uid. A null result means the DAO's
		// query matched no project row for it.
		final OgriDAO dao = OgriDAO.getInstance();
		final ProjectTaxonEntity taxonEntity = dao.getProjectTaxonEntityBySQL("WHERE project_uid = " + String.valueOf(project_uid));

		if (taxonEntity == null) {
			Prompt.error(String.format("[ERROR] : Project UID %d - Not in NORMAL status or not in superkingdom BACTERIA", project_uid));
			// The whole process ends here with status 0, so a caller never gets false for an
			// unknown project. Any constructor call or definePairType call can therefore end the
			// program.
			System.exit(0);
		}

		// Only StrainType.TYPE counts as a type strain; any other value, null included, gives
		// false.
		if (taxonEntity.getStrain_type() == StrainType.TYPE)
			return true;
		else
			return false;
	}

	/**
	 * Define if the pair of project uids is type strain pair or not.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static int definePairType(int project_uid1, int project_uid2) {
		// Both lookups run before the comparison, and either one may exit. Example: uid 4 (type)
		// with uid 9 (non-type) gives PAN_TYPE_STRAIN_PAIR whichever order they are passed in.
		final boolean isType1 = isType(project_uid1);
		final boolean isType2 = isType(project_uid2);
		if (isType1 & isType2) // both type strains
			return TYPE_STRAIN_PAIR;
		else if (isType1 | isType2) // pan type strains
			return PAN_TYPE_STRAIN_PAIR;
		else
			// none of them is a type strain
			return NON_TYPE_STRAIN_PAIR;
	}

	/**
	 * One of the three pair-type codes, fixed at construction; it picks the table used by every
	 * update method.
	 */
	private int pair_type;
	/**
	 * The uids in the key order of the chosen table, which may differ from the order the caller
	 * passed them in.
	 */
	private int project_uid1;
	private int project_uid2;

	/**
	 * Sets the global GenericConfig.TSTAMP flag before anything else, classifies the pair and then
	 * orders the uids. Two type strains (12, 5) are stored as 5 then 12, while a mixed pair of
	 * type 12 and non-type 5 is stored as 12 then 5.
	 */
	public ProjectUidPairUtil(final int project_uid1, final int project_uid2) {
		GenericConfig.TSTAMP = true;
		pair_type = definePairType(project_uid1, project_uid2);

		// For a mixed pair the type strain is moved into project_uid1, so ogri.pan_type_strain
		// rows are always keyed type strain first, whatever order the caller gives. Other pairs
		// are keyed smaller uid first, as OgriDAO looks up type_strain and non_type_strain rows.
		// isType(project_uid2) is only queried for a mixed pair, because && stops early.
		if (pair_type == PAN_TYPE_STRAIN_PAIR && isType(project_uid2)) {
			// swap the order if it is needed
			this.project_uid1 = project_uid2;
			// Example: type 12 passed second after non-type 5 gives project_uid1 = 12 and
			// project_uid2 = 5.
			this.project_uid2 = project_uid1;
		} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
			// Here project_uid1 is already the type strain, so the caller's order is kept.
			this.project_uid1 = project_uid1;
			this.project_uid2 = project_uid2;
		} else {
			// Same-kind pairs are keyed smaller first, so (9, 3) and (3, 9) reach the same row.
			// Equal uids give the same value in both fields.
			this.project_uid1 = Math.min(project_uid1, project_uid2);
			this.project_uid2 = Math.max(project_uid1, project_uid2);
		}

		// The message shows the caller's order, not the stored one. Each isType call here queries
		// the database again.
		if (GenericConfig.VERB)
			Prompt.print_univ("OgriDAO", String.format("Genome query 1 : #%d %s/ Genome query 2 : #%d %s", project_uid1, isType(project_uid1) ? "(Type) " : "",
					project_uid2, isType(project_uid2) ? "(Type) " : ""), 'G');
	}

	/**
	 * Update ANI value.
	 * 
	 * @param ani
	 */
	public void updatePairWithAni(final Double ani) {
		// ANI refuses NaN and negative values, while the other update methods refuse only NaN. In
		// both cases nothing is written and no error reaches the caller.
		if (ani.isNaN() || (ani < 0)) {
			Prompt.warning("Result contains invalid double value. Update process will be aborted.");
			return;
		} else {
			final OgriDAO dao = OgriDAO.getInstance();
			if (pair_type == TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO",
						String.format("Updating ogri.type_strain : project_uid1 = %d; project_uid2 = %d; ortho_ani = %f", project_uid1, project_uid2, ani), 'G');
				// Reading the existing row first keeps the other columns already stored for the
				// pair, such as the AAI and UUCG values; only ortho_ani changes before the save.
				TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					// A missing row is created here, keyed with the ordered uids, so that the
					// lookup in the next call finds it.
					pairEntity = new TypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setOrtho_ani(ani);
				dao.saveOrUpdate(pairEntity);
			} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
				Prompt.print_univ(
						"OgriDAO",
						String.format("Updating ogri.pan_type_strain : project_uid1 = %d; project_uid2 = %d; ortho_ani = %f", project_uid1, project_uid2, ani),
						'G');
				// Same read-modify-save as above, against the mixed-pair table keyed type strain
				// first.
				PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new PanTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setOrtho_ani(ani);
				dao.saveOrUpdate(pairEntity);
			} else {
				Prompt.print_univ(
						"OgriDAO",
						String.format("Updating ogri.non_type_strain : project_uid1 = %d; project_uid2 = %d; ortho_ani = %f", project_uid1, project_uid2, ani),
						'G');
				// Same read-modify-save, against the table used when neither project is a type
				// strain.
				NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new NonTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setOrtho_ani(ani);
				dao.saveOrUpdate(pairEntity);
			}
		}
	}

	/**
	 * Update AAI value (aai_m).
	 * 
	 * @param aai
	 */
	public void updatePairWithAai(final Double aai) {
		// Only NaN is refused here, so a negative AAI would still be stored.
		if (aai.isNaN()) {
			Prompt.warning("Result contains invalid double value. Update process will be aborted.");
			return;
		} else {
			final OgriDAO dao = OgriDAO.getInstance();
			if (pair_type == TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.type_strain : project_uid1 = %d; project_uid2 = %d; aai_m = %f", project_uid1,
						project_uid2, aai), 'G');
				// Fetching the row keeps the stored ANI and UUCG columns; only aai_m is replaced.
				TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new TypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_m(aai);
				dao.saveOrUpdate(pairEntity);
			} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String
						.format("Updating ogri.pan_type_strain : project_uid1 = %d; project_uid2 = %d; aai_m = %f", project_uid1, project_uid2, aai), 'G');
				// Mixed pairs are written under the type-strain-first key that the constructor set
				// up.
				PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new PanTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_m(aai);
				dao.saveOrUpdate(pairEntity);
			} else {
				Prompt.print_univ("OgriDAO", String
						.format("Updating ogri.non_type_strain : project_uid1 = %d; project_uid2 = %d; aai_m = %f", project_uid1, project_uid2, aai), 'G');
				// A pair with no type strain is written under the smaller-uid-first key.
				NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new NonTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_m(aai);
				dao.saveOrUpdate(pairEntity);
			}
		}
	}

	/**
	 * Update UUCG average nucleotide similarity value.
	 * 
	 * @param uucg_sim
	 */
	public void updatePairWithUucgSimilarity(final Double uucg_sim) {
		// Only NaN aborts the update. The value goes to the uucg_sim column of whichever table
		// pair_type selects.
		if (uucg_sim.isNaN()) {
			Prompt.warning("Result contains invalid double value. Update process will be aborted.");
			return;
		} else {
			final OgriDAO dao = OgriDAO.getInstance();
			if (pair_type == TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.type_strain : project_uid1 = %d; project_uid2 = %d; uucg_sim = %f", project_uid1,
						project_uid2, uucg_sim), 'G');
				// Reuses the existing row when there is one, so that the other stored measures
				// survive this write.
				TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new TypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_sim(uucg_sim);
				dao.saveOrUpdate(pairEntity);
			} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.pan_type_strain : project_uid1 = %d; project_uid2 = %d; uucg_sim = %f", project_uid1,
						project_uid2, uucg_sim), 'G');
				PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new PanTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_sim(uucg_sim);
				dao.saveOrUpdate(pairEntity);
			} else {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.non_type_strain : project_uid1 = %d; project_uid2 = %d; uucg_sim = %f", project_uid1,
						project_uid2, uucg_sim), 'G');
				NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new NonTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_sim(uucg_sim);
				dao.saveOrUpdate(pairEntity);
			}
		}
	}
	
	/**
	 * Update UUCG median nucleotide similarity value.
	 * 
	 * @param uucg_med
	 */
	public void updatePairWithUucgMedian(final Double uucg_med) {
		// Same pattern as updatePairWithUucgSimilarity, but it writes the uucg_med column.
		if (uucg_med.isNaN()) {
			Prompt.warning("Result contains invalid double value. Update process will be aborted.");
			return;
		} else {
			final OgriDAO dao = OgriDAO.getInstance();
			if (pair_type == TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.type_strain : project_uid1 = %d; project_uid2 = %d; uucg_med = %f", project_uid1,
						project_uid2, uucg_med), 'G');
				// Only uucg_med is changed on the fetched or new row before saving it.
				TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new TypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_med(uucg_med);
				dao.saveOrUpdate(pairEntity);
			} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.pan_type_strain : project_uid1 = %d; project_uid2 = %d; uucg_med = %f", project_uid1,
						project_uid2, uucg_med), 'G');
				PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new PanTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_med(uucg_med);
				dao.saveOrUpdate(pairEntity);
			} else {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.non_type_strain : project_uid1 = %d; project_uid2 = %d; uucg_med = %f", project_uid1,
						project_uid2, uucg_med), 'G');
				NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new NonTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setUucg_med(uucg_med);
				dao.saveOrUpdate(pairEntity);
			}
		}
	}

	/**
	 * Update AAI value calculated with the DIAMOND method (aai_ds).
	 * 
	 * @param aai
	 */
	public void updatePairWithAaiDiamond(final Double aai) {
		// Writes aai_ds, the column read by automatedAaiDiamondByPair. It is separate from aai_m,
		// so the two AAI values of a pair can both be kept.
		if (aai.isNaN()) {
			Prompt.warning("Result contains invalid double value. Update process will be aborted.");
			return;
		} else {
			final OgriDAO dao = OgriDAO.getInstance();
			if (pair_type == TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String
						.format("Updating ogri.type_strain : project_uid1 = %d; project_uid2 = %d; aai_ds = %f", project_uid1, project_uid2, aai), 'G');
				// An existing row keeps its other columns; a new one gets only the key and aai_ds
				// set here.
				TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new TypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_ds(aai);
				dao.saveOrUpdate(pairEntity);
			} else if (pair_type == PAN_TYPE_STRAIN_PAIR) {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.pan_type_strain : project_uid1 = %d; project_uid2 = %d; aai_ds = %f", project_uid1,
						project_uid2, aai), 'G');
				PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new PanTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_ds(aai);
				dao.saveOrUpdate(pairEntity);
			} else {
				Prompt.print_univ("OgriDAO", String.format("Updating ogri.non_type_strain : project_uid1 = %d; project_uid2 = %d; aai_ds = %f", project_uid1,
						project_uid2, aai), 'G');
				NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(project_uid1, project_uid2);
				if (pairEntity == null) {
					pairEntity = new NonTypeStrainEntity();
					pairEntity.setProject_uid1(project_uid1);
					pairEntity.setProject_uid2(project_uid2);
				}
				pairEntity.setAai_ds(aai);
				dao.saveOrUpdate(pairEntity);
			}
		}
	}

	/**
	 * Static, so one value applies to every calculator built by any method of this class; the
	 * default is 20. setThread affects only calculators created after the call.
	 */
	private static int thread = 20;

	public static void setThread(int n) {
		thread = n;
	}

	/**
	 * Fetches the AAI value (aai_m) of the pair from ogri.type_strain, ogri.pan_type_strain or
	 * ogri.non_type_strain. If it is missing, it is calculated using ProcCalcPairwiseAAI (mode 3)
	 * and stored. The hit details are also stored to ogri.aai if missing there.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static double automatedAaiByPair(final int project_uid1, final int project_uid2, boolean ignore) {

		// Stays null both when the pair has no row and when its row has no aai_m; both cases lead
		// to a calculation.
		Double aai = null;

		final OgriDAO dao = OgriDAO.getInstance();
		// Building the pair classifies it and may end the process if either project is unknown.
		final ProjectUidPairUtil pair = new ProjectUidPairUtil(project_uid1, project_uid2);

		if (pair.pair_type == TYPE_STRAIN_PAIR) { // both type strains
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both type strains - fetching ogri.type_strain table...", 'G');
			else {
				// The carriage return lets each call overwrite the same console line while not in
				// verbose mode.
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.type_strain    ", project_uid1, project_uid2), 'G');
			}
			// Reads use the pair's ordered uids; the caller's order only appears in the progress
			// text.
			final TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_m();
		} else if (pair.pair_type == PAN_TYPE_STRAIN_PAIR) { // 1 type + 1 non type
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "One of the genome is type strain - fetching ogri.pan_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.pan_type_strain", project_uid1, project_uid2), 'G');
			}
			final PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_m();
		} else { // both non type strain
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both not type strain - fetching ogri.non_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.non_type_strain", project_uid1, project_uid2), 'G');
			}
			final NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_m();
		}

		// Holds the counts only when they are calculated in this call, so the ogri.aai step below
		// can reuse them instead of calculating a second time.
		List<String> details = null;
		if (aai == null) {
			// Ends the overwritten progress line so the message below starts on a new line.
			if (!GenericConfig.VERB)
				System.out.println("");
			Prompt.print_univ("OgriDAO", "AAI value of requested pair is not in the database.", 'G');

			// NaN is returned before any write, and the ogri.aai check below is skipped as well.
			if (ignore) {
				Prompt.print_univ("OgriDAO", "Ignoring calculation process. Null value will be reported.", 'G');
				return Double.NaN;
			}

			ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
			// Uses the MMSEQS mode; the DIAMOND variant below uses MODE_DIAMOND and stores its
			// result in another column.
			calc.setMode(ProcCalcPairwiseAAI.MODE_MMSEQS);
			calc.setNthread(thread);

			try {
				details = calc.calculateCDSPair(pair.project_uid1, pair.project_uid2, true);
				// Index 6 of the details holds the AAI value. Indices 0 to 5 are the counts and
				// the aligned length that newAaiEntity reads.
				aai = Double.parseDouble(details.get(6));
			} catch (Exception e) {
				// A failed calculation ends the process with status 1, so past this block aai is
				// never null.
				e.printStackTrace();
				System.exit(1);
			}

			// Storing the value lets the next call for this pair read it instead of calculating.
			pair.updatePairWithAai(aai);
		} else {
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "AAI value was found from the database : " + String.valueOf(aai), 'G');
		}

		// recheck AaiEntity
		AaiEntity aaiEntity = dao.getAaiEntityByProject_uid(project_uid1, project_uid2);
		// ogri.aai is looked up and written smaller uid first, whatever the caller's order.
		if (aaiEntity == null) {
			// no hit details found either
			if (details == null) {
				// Reached when aai came from the pair table but ogri.aai has no row. The full
				// calculation then runs again only to obtain the counts.
				if (!GenericConfig.VERB)
					System.out.println("");
				Prompt.print_univ("OgriDAO", "Coverage details are missing. Recalculating...", 'G');
				ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
				calc.setMode(ProcCalcPairwiseAAI.MODE_MMSEQS);
				calc.setNthread(thread);

				try {
					details = calc.calculateCDSPair(pair.project_uid1, pair.project_uid2, true);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
				}
			}

			// The value column gets aai whether it was just calculated or read from the pair
			// table.
			aaiEntity = newAaiEntity(pair, details);
			aaiEntity.setValue(aai);
			dao.saveOrUpdate(aaiEntity);
		}

		return aai;
	}

	/**
	 * A new ogri.aai row of the pair, smaller uid first, with the counts of calculateCDSPair.
	 * details follow the pair's order, which puts the larger uid first only when it is the type
	 * strain of a mixed pair: then the counts of the two sides are swapped.
	 */
	private static AaiEntity newAaiEntity(ProjectUidPairUtil pair, List<String> details) {
		// s is 1 when the pair order puts the larger uid first, and the counts of the two sides
		// are then read crosswise. Example: type 9 with non-type 4 gives s = 1, so cds_count_uid1
		// (uid 4) reads index 1 and cds_count_uid2 (uid 9) reads index 0.
		final int s = pair.project_uid1 < pair.project_uid2 ? 0 : 1;
		AaiEntity aaiEntity = new AaiEntity();
		// The ogri.aai key is always smaller uid first, regardless of pair type.
		aaiEntity.setProject_uid1(Math.min(pair.project_uid1, pair.project_uid2));
		aaiEntity.setProject_uid2(Math.max(pair.project_uid1, pair.project_uid2));
		aaiEntity.setCds_count_uid1(Integer.parseInt(details.get(s)));
		aaiEntity.setCds_count_uid2(Integer.parseInt(details.get(1 - s)));
		// Hit counts sit at indices 2 and 3 and follow the same swap as the CDS counts.
		aaiEntity.setHit_count_uid1(Integer.parseInt(details.get(2 + s)));
		aaiEntity.setHit_count_uid2(Integer.parseInt(details.get(3 - s)));
		// The reciprocal hit count and the average aligned length describe the pair as a whole, so
		// they do not depend on s.
		aaiEntity.setReciprocal_hit_count(Integer.parseInt(details.get(4)));
		aaiEntity.setAverage_aligned_length(Double.parseDouble(details.get(5)));
		return aaiEntity;
	}

	/**
	 * With ignore false, a missing value is always calculated and stored.
	 */
	public static double automatedAaiByPair(final int project_uid1, final int project_uid2) {
		return automatedAaiByPair(project_uid1, project_uid2, false);
	}

	/**
	 * Fetches the ANI value of the pair from ogri.type_strain, ogri.pan_type_strain or
	 * ogri.non_type_strain. If it is missing, it is calculated using ProcCalcPairwiseOAU and
	 * stored.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static double automatedAniByPair(final int project_uid1, final int project_uid2, boolean ignore) {

		// Null means the pair has no row or the row has no ortho_ani; either way the value is
		// calculated below.
		Double ani = null;

		final OgriDAO dao = OgriDAO.getInstance();
		// May end the process if either uid has no matching project.
		final ProjectUidPairUtil pair = new ProjectUidPairUtil(project_uid1, project_uid2);

		if (pair.pair_type == TYPE_STRAIN_PAIR) { // both type strains
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both type strains - fetching ogri.type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.type_strain    ", project_uid1, project_uid2), 'G');
			}
			// The ordered uids are needed here: a mixed pair is only found under its
			// type-strain-first key.
			final TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				ani = pairEntity.getOrtho_ani();
		} else if (pair.pair_type == PAN_TYPE_STRAIN_PAIR) { // 1 type + 1 non type
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "One of the genome is type strain - fetching ogri.pan_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.pan_type_strain", project_uid1, project_uid2), 'G');
			}
			final PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				ani = pairEntity.getOrtho_ani();
		} else { // both non type strain
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both not type strain - fetching ogri.non_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.non_type_strain", project_uid1, project_uid2), 'G');
			}
			final NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				ani = pairEntity.getOrtho_ani();
		}

		if (ani == null) {
			if (!GenericConfig.VERB)
				System.out.println("");
			Prompt.print_univ("OgriDAO", "ANI value of requested pair is not in the database.", 'G');

			// Returns NaN without running the calculator or writing anything.
			if (ignore) {
				Prompt.print_univ("OgriDAO", "Ignoring calculation process. Null value will be reported.", 'G');
				return Double.NaN;
			}

			// ani only keeps this value if the calculator returns it; a calculator failure ends
			// the process.
			ani = -1.0;
			ProcCalcPairwiseOAU calc = new ProcCalcPairwiseOAU();
			calc.setThreads(thread);
			calc.setVerbose(GenericConfig.VERB);

			try {
				// The OAU calculator gets the ordered uids, so a mixed pair is compared with the
				// type strain first.
				ani = calc.executePairWithProjectUid(pair.project_uid1, pair.project_uid2);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}

			// A negative result is refused by updatePairWithAni, so it is returned but not stored.
			pair.updatePairWithAni(ani);
		} else {
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "ANI value was found from the database : " + String.valueOf(ani), 'G');
		}

		return ani;
	}

	/**
	 * Always calculates and stores a missing ANI.
	 */
	public static double automatedAniByPair(final int project_uid1, final int project_uid2) {
		return automatedAniByPair(project_uid1, project_uid2, false);
	}

	/**
	 * Method for extracting UUCG average nucleotide similarity value. If it is missing from the
	 * database, it is calculated using ProcCalcPairwiseUucgSimilarity and stored.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static double automatedUucgSimilarityByPair(final int project_uid1, final int project_uid2, boolean ignore) {

		// Null means no stored uucg_sim for the pair, either because the row is missing or because
		// the column is empty.
		Double uucg_sim = null;

		final OgriDAO dao = OgriDAO.getInstance();
		// Classifying the pair here decides which of the three tables is read and written.
		final ProjectUidPairUtil pair = new ProjectUidPairUtil(project_uid1, project_uid2);

		if (pair.pair_type == TYPE_STRAIN_PAIR) { // both type strains
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both type strains - fetching ogri.type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.type_strain    ", project_uid1, project_uid2), 'G');
			}
			// Reads with the ordered uids so that the key matches the one
			// updatePairWithUucgSimilarity writes.
			final TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_sim = pairEntity.getUucg_sim();
			}
		} else if (pair.pair_type == PAN_TYPE_STRAIN_PAIR) { // 1 type + 1 non type
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "One of the genome is type strain - fetching ogri.pan_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.pan_type_strain", project_uid1, project_uid2), 'G');
			}
			final PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_sim = pairEntity.getUucg_sim();
			}
		} else { // both non type strain
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both not type strain - fetching ogri.non_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.non_type_strain", project_uid1, project_uid2), 'G');
			}
			final NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_sim = pairEntity.getUucg_sim();
			}
		}

		if (uucg_sim == null) {
			if (!GenericConfig.VERB)
				System.out.println("");
			Prompt.print_univ("OgriDAO", "Average UUCG similarity value of requested pair is not in the database.", 'G');

			// In ignore mode the caller gets NaN and the table is left unchanged.
			if (ignore) {
				Prompt.print_univ("OgriDAO", "Ignoring calculation process. Null value will be reported.", 'G');
				return Double.NaN;
			}

			ProcCalcPairwiseUucgSimilarity calc = new ProcCalcPairwiseUucgSimilarity();
			calc.setNthread(thread);

			try {
				// Computes the average over the pair's UCG results, with the uids in table key
				// order.
				uucg_sim = calc.uucgAverageFromUcgPair(pair.project_uid1, pair.project_uid2);
			} catch (Exception e) {
				e.printStackTrace();
				// Exits with status 1, so uucg_sim is set if execution continues.
				System.exit(1);
			}

			// The stored value is returned as is, and a NaN result is returned without being
			// stored.
			pair.updatePairWithUucgSimilarity(uucg_sim);
		} else {
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Average UUCG similarity value was found from the database : " + String.valueOf(uucg_sim), 'G');
		}

		return uucg_sim;
	}

	/**
	 * Two-argument form; it never skips the calculation.
	 */
	public static double automatedUucgSimilarityByPair(final int project_uid1, final int project_uid2) {
		return automatedUucgSimilarityByPair(project_uid1, project_uid2, false);
	}
	
	/**
	 * Method for extracting UUCG median nucleotide similarity value. If it is missing from the
	 * database, it is calculated using ProcCalcPairwiseUucgSimilarity and stored.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static double automatedUucgMedianByPair(final int project_uid1, final int project_uid2, boolean ignore) {

		// Null until found in the pair's table or calculated below.
		Double uucg_med = null;

		final OgriDAO dao = OgriDAO.getInstance();
		final ProjectUidPairUtil pair = new ProjectUidPairUtil(project_uid1, project_uid2);

		if (pair.pair_type == TYPE_STRAIN_PAIR) { // both type strains
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both type strains - fetching ogri.type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.type_strain    ", project_uid1, project_uid2), 'G');
			}
			// Uses the same key order as updatePairWithUucgMedian, so a value stored there is
			// found here on the next call.
			final TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_med = pairEntity.getUucg_med();
			}
		} else if (pair.pair_type == PAN_TYPE_STRAIN_PAIR) { // 1 type + 1 non type
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "One of the genome is type strain - fetching ogri.pan_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.pan_type_strain", project_uid1, project_uid2), 'G');
			}
			final PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_med = pairEntity.getUucg_med();
			}
		} else { // both non type strain
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both not type strain - fetching ogri.non_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.non_type_strain", project_uid1, project_uid2), 'G');
			}
			final NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null) {
				uucg_med = pairEntity.getUucg_med();
			}
		}

		if (uucg_med == null) {
			if (!GenericConfig.VERB)
				System.out.println("");
			Prompt.print_univ("OgriDAO", "Median UUCG similarity value of requested pair is not in the database.", 'G');

			// Returns NaN before any write.
			if (ignore) {
				Prompt.print_univ("OgriDAO", "Ignoring calculation process. Null value will be reported.", 'G');
				return Double.NaN;
			}

			ProcCalcPairwiseUucgSimilarity calc = new ProcCalcPairwiseUucgSimilarity();
			calc.setNthread(thread);

			try {
				// Median counterpart of the average used by automatedUucgSimilarityByPair.
				uucg_med = calc.uucgMedianFromUcgPair(pair.project_uid1, pair.project_uid2);
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}

			// Stores uucg_med in the table chosen by pair_type, unless the result is NaN.
			pair.updatePairWithUucgMedian(uucg_med);
		} else {
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Median UUCG similarity value was found from the database : " + String.valueOf(uucg_med), 'G');
		}

		return uucg_med;
	}

	/**
	 * Always calculates and stores a missing median.
	 */
	public static double automatedUucgMedianByPair(final int project_uid1, final int project_uid2) {
		return automatedUucgMedianByPair(project_uid1, project_uid2, false);
	}

	/**
	 * Fetches the DIAMOND-based AAI value (aai_ds) of the pair from ogri.type_strain,
	 * ogri.pan_type_strain or ogri.non_type_strain. If it is missing, it is calculated using
	 * ProcCalcPairwiseAAI (mode 5) and stored. The hit details are also stored to ogri.aai if
	 * missing there.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 * @return
	 */
	public static double automatedAaiDiamondByPair(final int project_uid1, final int project_uid2, boolean ignore) {

		// Reads aai_ds, not aai_m, so an AAI stored by automatedAaiByPair does not satisfy this
		// lookup.
		Double aai = null;

		final OgriDAO dao = OgriDAO.getInstance();
		final ProjectUidPairUtil pair = new ProjectUidPairUtil(project_uid1, project_uid2);

		if (pair.pair_type == TYPE_STRAIN_PAIR) { // both type strains
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both type strains - fetching ogri.type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.type_strain    ", project_uid1, project_uid2), 'G');
			}
			// Same table choice and key order as the other automated methods.
			final TypeStrainEntity pairEntity = dao.getTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_ds();
		} else if (pair.pair_type == PAN_TYPE_STRAIN_PAIR) { // 1 type + 1 non type
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "One of the genome is type strain - fetching ogri.pan_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.pan_type_strain", project_uid1, project_uid2), 'G');
			}
			final PanTypeStrainEntity pairEntity = dao.getPanTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_ds();
		} else { // both non type strain
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "Given genomes are both not type strain - fetching ogri.non_type_strain table...", 'G');
			else {
				System.out.print("\r");
				Prompt.print_nnc("OgriDAO", String.format("#%d/#%d   - Accessing table : ogri.non_type_strain", project_uid1, project_uid2), 'G');
			}
			final NonTypeStrainEntity pairEntity = dao.getNonTypeStrainEntityByProject_uid(pair.project_uid1, pair.project_uid2);
			if (pairEntity != null)
				aai = pairEntity.getAai_ds();
		}

		// Set only by the DIAMOND calculation below, and reused for the ogri.aai row when that row
		// is missing.
		List<String> details = null;
		if (aai == null) {
			if (!GenericConfig.VERB)
				System.out.println("");
			Prompt.print_univ("OgriDAO", "AAIds value of requested pair is not in the database.", 'G');

			// NaN is returned without writing either table.
			if (ignore) {
				Prompt.print_univ("OgriDAO", "Ignoring calculation process. Null value will be reported.", 'G');
				return Double.NaN;
			}
			
			ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
			calc.setMode(ProcCalcPairwiseAAI.MODE_DIAMOND);
			calc.setNthread(thread);

			try {
				details = calc.calculateCDSPair(pair.project_uid1, pair.project_uid2, true);
				// Index 6 holds the AAI value here too; the rest feed newAaiEntity.
				aai = Double.parseDouble(details.get(6));
			} catch (Exception e) {
				e.printStackTrace();
				System.exit(1);
			}

			// Written to aai_ds, leaving aai_m untouched.
			pair.updatePairWithAaiDiamond(aai);
		} else {
			if (GenericConfig.VERB)
				Prompt.print_univ("OgriDAO", "AAI value was found from the database : " + String.valueOf(aai), 'G');
		}

		// recheck AaiEntity
		AaiEntity aaiEntity = dao.getAaiEntityByProject_uid(project_uid1, project_uid2);
		// The ogri.aai check shares its steps with automatedAaiByPair, including the key order
		// used for the lookup.
		if (aaiEntity == null) {
			// no hit details found either
			if (details == null) {
				if (!GenericConfig.VERB)
					System.out.println("");
				Prompt.print_univ("OgriDAO", "Coverage details are missing. Recalculating...", 'G');
				ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
				// When the counts were not calculated in this call, they are taken from an MMSEQS
				// run, not a DIAMOND run.
				calc.setMode(ProcCalcPairwiseAAI.MODE_MMSEQS);
				calc.setNthread(thread);

				try {
					details = calc.calculateCDSPair(pair.project_uid1, pair.project_uid2, true);
				} catch (Exception e) {
					e.printStackTrace();
					System.exit(1);
				}
			}

			aaiEntity = newAaiEntity(pair, details);
			// The value column of the new ogri.aai row receives the aai_ds value of this method.
			aaiEntity.setValue(aai);
			dao.saveOrUpdate(aaiEntity);
		}

		return aai;
	}

	/**
	 * Always calculates and stores a missing aai_ds.
	 */
	public static double automatedAaiDiamondByPair(final int project_uid1, final int project_uid2) {
		return automatedAaiDiamondByPair(project_uid1, project_uid2, false);
	}

	/**
	 * Benchmarks the AAI calculation of the pair using ProcCalcPairwiseAAI and stores the results
	 * to ogri.aai, unless the pair is already there.
	 * 
	 * @param project_uid1
	 * @param project_uid2
	 */
	public static void benchmarkAaiByPair(final int project_uid1, final int project_uid2) {

		// Benchmark mode will use ogri.aai table only

		final OgriDAO dao = OgriDAO.getInstance();

		// An existing ogri.aai row ends the benchmark, so a pair is measured at most once. No pair
		// classification is done, so unknown projects do not end the process here.
		AaiEntity aaiEntity = dao.getAaiEntityByProject_uid(project_uid1, project_uid2);
		if (aaiEntity != null) {
			return;
		}

		// Stays null if the benchmark throws, since the exception is only printed and execution
		// continues to the parsing below.
		List<String> res = null;
		try {
			final ProcCalcPairwiseAAI calc = new ProcCalcPairwiseAAI();
			calc.setNthread(thread);
			res = calc.benchmarkCDSPair(project_uid1, project_uid2);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// update ogri.aai table
		aaiEntity = new AaiEntity();
		// s is 1 when the larger uid was passed first. The per-side counts at 4/5 and 6/7 are then
		// read crosswise, as in newAaiEntity: calling (7, 3) gives s = 1 and cds_count_uid1 (uid
		// 3) = index 5.
		final int s = project_uid1 < project_uid2 ? 0 : 1;
		aaiEntity.setProject_uid1(Math.min(project_uid1, project_uid2));
		aaiEntity.setProject_uid2(Math.max(project_uid1, project_uid2));
		// Indices 0 to 3 hold a BLAST value and time and a USEARCH value and time, in that order.
		aaiEntity.setBlast_value(Double.parseDouble(res.get(0)));
		aaiEntity.setBlast_elapsed_time(Double.parseDouble(res.get(1)));
		aaiEntity.setUsearch_value(Double.parseDouble(res.get(2)));
		aaiEntity.setUsearch_elapsed_time(Double.parseDouble(res.get(3)));
		aaiEntity.setCds_count_uid1(Integer.parseInt(res.get(4 + s)));
		aaiEntity.setCds_count_uid2(Integer.parseInt(res.get(5 - s)));
		aaiEntity.setHit_count_uid1(Integer.parseInt(res.get(6 + s)));
		aaiEntity.setHit_count_uid2(Integer.parseInt(res.get(7 - s)));
		// Indices 8 and 9 are pair-wide and do not depend on s.
		aaiEntity.setReciprocal_hit_count(Integer.parseInt(res.get(8)));
		aaiEntity.setAverage_aligned_length(Double.parseDouble(res.get(9)));
		// Indices 10 and 11 give the stored value and the elapsed time of the run; the whole row
		// is saved in a single call.
		aaiEntity.setValue(Double.parseDouble(res.get(10)));
		aaiEntity.setElapsed_time(Double.parseDouble(res.get(11)));
		dao.saveOrUpdate(aaiEntity);
	}
}
