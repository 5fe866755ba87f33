/*
 * Checks OgriDAO pair lookups in the type_strain, pan_type_strain and aai tables, each holding the
 * one pair 9031 and 9032 saved here.
 */
package leb.database.ogri.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import leb.database.ogri.entity.AaiEntity;
import leb.database.ogri.entity.PanTypeStrainEntity;
import leb.database.ogri.entity.TypeStrainEntity;

import org.junit.Test;

public class OgriDAOTest {

	@Test
	public void pairLookups() {
		OgriDAO dao = OgriDAO.getInstance();
		for (String table : new String[] { "type_strain", "pan_type_strain", "aai" }) {
			// Rows with project_uid1 from 9031 to 9039 are cleared in each table, so reruns start
			// with only the pairs saved below.
			dao.delete(table, "project_uid1 between 9031 and 9039");
		}
		TypeStrainEntity type = new TypeStrainEntity();
		type.setProject_uid1(9031);
		type.setProject_uid2(9032);
		type.setOrtho_ani(98.5);
		dao.save(type);
		PanTypeStrainEntity pan = new PanTypeStrainEntity();
		pan.setProject_uid1(9031);
		pan.setProject_uid2(9032);
		pan.setAai_m(70.0);
		dao.save(pan);
		AaiEntity aai = new AaiEntity();
		aai.setProject_uid1(9031);
		aai.setProject_uid2(9032);
		aai.setValue(71.0);
		dao.save(aai);

		// type_strain and aai pairs are found in either order, pan_type_strain only as stored
		assertEquals(98.5, dao.getTypeStrainEntityByProject_uid(9032, 9031).getOrtho_ani(), 0);
		assertEquals(71.0, dao.getAaiEntityByProject_uid(9032, 9031).getValue(), 0);
		assertEquals(70.0, dao.getPanTypeStrainEntityByProject_uid(9031, 9032).getAai_m(), 0);
		assertNull(dao.getPanTypeStrainEntityByProject_uid(9032, 9031));
		// Nothing is saved for non-type-strain pairs here, so this lookup is expected to give
		// null.
		assertNull(dao.getNonTypeStrainEntityByProject_uid(9031, 9032));
	}
}
