/*
 * Runs UpdateGenomeDistance with the second argument as its id and the first as the execute input;
 * both arguments must be present.
 */
package leb.main;

import java.io.IOException;

import leb.program.UpdateGenomeDistance;

public class UpdateGenomeDistanceMain{
	public static void main(String args[]) throws IOException, InterruptedException {
		UpdateGenomeDistance gd = new UpdateGenomeDistance();
		
		gd.setId(args[1]);
		
		gd.execute(args[0]);
		
	}

	public static void printHelp(){
		System.out.println("java UpdateGenomeDistanceMain [project_uids delineated by colon-> ex) 1:2:3:4] ");
	}
}
