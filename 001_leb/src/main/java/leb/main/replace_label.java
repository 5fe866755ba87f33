/*
 * Command-line wrapper that rewrites labels in a Newick file by reading the input and output
 * names, an integer format option and three presence flags, then passing them to
 * LabelReplacer.replace_name in one call.
 */
package leb.main;

import java.io.IOException;

import leb.util.LabelReplacer;
import leb.util.cli.Arguments;

public class replace_label {

	static String inFileName = null;
  static String outFileName = null;

  
  public static void main(String[] args) throws NumberFormatException, IOException {
    
    if (args.length == 0) {
      System.out.println("-i file name\t: nwk");
      System.out.println("-o file name\t: nwk");
      System.out.println("-option n    \t: output option; 0=full, 1=full strain, 2= taxon name + strain, 3=taxon name, 4=taxonomy onlys");
      System.out.println("-tax \t    \t: add taxonomy");
      System.out.println("-acc \t    \t: add project_acc");
      System.out.println("-uid \t    \t: add project_uid");
      return;
    }
      
    Arguments arg = new Arguments(args);

    if (arg.get("-i")!=null) inFileName = arg.get("-i");    
    if (arg.get("-o")!=null) outFileName = arg.get("-o");    
    boolean isUid = false;
    boolean isAcc = false;
    boolean isTax = false;
    // Only the presence of each of these flags matters.
    if (arg.get("-uid")!=null) isUid = true;
    if (arg.get("-acc")!=null) isAcc = true;
    if (arg.get("-tax")!=null) isTax = true;
    
    LabelReplacer r = new LabelReplacer();
    // A non-numeric -option value throws NumberFormatException, which main declares.
    r.replace_name(inFileName, outFileName, Integer.valueOf(arg.get("-option")), isUid, isAcc, isTax);
    
  }
  
}
