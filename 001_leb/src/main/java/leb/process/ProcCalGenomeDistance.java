/*
 * Reads two project uids from the command line, computes OrthoANIu between their genomes with
 * ProcCalcPairwiseOAU, and prints one tab-separated result line.
 */
package leb.process;

import java.io.IOException;

public class ProcCalGenomeDistance {
	
	public static void main(String[] args) throws IOException{
		int project_uid1 = Integer.valueOf(args[0]);
		int project_uid2 = Integer.valueOf(args[1]);
		
		ProcCalcPairwiseOAU oau = new ProcCalcPairwiseOAU();
		double orthoANIu = oau.executePair(project_uid1, project_uid2);
		System.out.println("OrthoANIu:\t" + project_uid1 + "\t" + project_uid2 + "\t" + orthoANIu);
	}

}
