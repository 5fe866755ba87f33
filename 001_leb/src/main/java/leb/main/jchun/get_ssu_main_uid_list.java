/*
 * Runs the SQL condition given as the first argument against the SSU main records, gathers each
 * record's uid into a UidListDomain, prints its string form, then prints "Done.".
 */
package leb.main.jchun;

import java.util.List;

import leb.database.leb.dao.LebDAO;
import leb.database.leb.entity.SsuMainEntity;
import leb.domain.UidListDomain;

public class get_ssu_main_uid_list {
	
	public static void main(String[] args){
		LebDAO lebDAO = LebDAO.getInstance();
		String SQL = args[0];
		
		List <SsuMainEntity> list = lebDAO.getSsuMainEntityListBySQL(SQL);
		UidListDomain uidList = new UidListDomain();
		
		for(SsuMainEntity ssu:list){
			uidList.add(ssu.getSsu_main_uid());
		}
		
		System.out.println(uidList.getString());
		
		System.out.println("Done.");
	}
}
