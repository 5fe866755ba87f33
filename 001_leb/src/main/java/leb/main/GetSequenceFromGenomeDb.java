/*
 * Exports sequences of one genome project, found by its uid through GenomeDAO, to FASTA-style
 * files or to standard output. Each of the four load helpers fetches the GenomeDAO instance and
 * returns the result of one query. Feature exports first map each contig index to its decompressed
 * contig sequence, then cut each feature's slice from its contig. main reads command-line flags
 * and runs exactly one export: the whole genome, protein translations, feature nucleotides, or a
 * single region printed to standard output.
 */
package leb.main;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.seq.Seqtools;

public class GetSequenceFromGenomeDb {

	public static ProjectEntity loadProjectEntityFromSql(int project_uid){
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance() ;
		ProjectEntity project = gDAO.getProjectEntityByProjectUid(project_uid) ;
		return project ;
	}

	public static List<ContigEntity> loadContigEntityFromSql(int project_uid){
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance() ;
		List<ContigEntity> ctgList = gDAO.getContigEntitiesByProjectUid(project_uid) ;
		return ctgList ;
	}

	public static List<FeatureInternalEntity> loadFeatureEntityFromSql(int project_uid){
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance() ;
		List<FeatureInternalEntity> featureList = gDAO.
				getFeatureInternalEntitiesByProjectUid(project_uid) ;
		return featureList ;
	}
	
	public static List<FeatureInternalEntity> loadCdsFeatureEntityFromSql(int project_uid){
		GenomeDAO gDAO = GenomeDAO.getGenomeDAOInstance() ;
		List<FeatureInternalEntity> featureList = gDAO.
				getCdsFeatureInternalEntitiesByProjectUid(project_uid) ;
		return featureList ;
	}

	/**
	 * Writes the nucleotide slice of each feature whose key equals featureKey to a file named
	 * after the project label. The features come from the list that
	 * getCdsFeatureInternalEntitiesByProjectUid returns.
	 */
	public static void getFeatureFfn(int project_uid, String featureKey) throws IOException
	{
		List<ContigEntity> contigList = loadContigEntityFromSql(project_uid) ;
		ContigEntity contig = null ;
		HashMap<Integer, String> contigSeqMap = new HashMap<Integer, String>() ;
		for (int i=0; i<contigList.size(); i++)
		{
			contig = contigList.get(i) ;
			contigSeqMap.put(contig.getContig_index(), contig.getDecompSeq()) ;
		}

		List<FeatureInternalEntity> featureList = loadCdsFeatureEntityFromSql(project_uid) ;

		FeatureInternalEntity feature = null ;
		int contig_index = 0 ;
		int begin = 0 ;
		int end = 0 ;
		boolean isComp = false ;
		String contigSeq = null ;
		String geneSeq = null ;
		Seqtools st = new Seqtools() ;
		ProjectEntity project = loadProjectEntityFromSql(project_uid) ;
		// The label changes "subsp." to "subsp", strips every dot from the strain, turns slashes
		// into underscores, wraps the taxon in the "<i>" and "<|i> " markers, and then turns every
		// space into an underscore. For taxon "A b subsp. c" and strain "X/1.2" the label becomes
		// "<i>A_b_subsp_c<|i>_X_12".
		String taxonomy = project.getTaxon_name().replace("subsp.", "subsp") ;
		String strain = project.getStrain_name().replace(".", "") ;
		if (strain.contains("/"))
		{
			strain = strain.replace("/", "_") ;
		}
		taxonomy = "<i>" + taxonomy + "<|i> " + strain ;
		taxonomy = taxonomy.replace(" ", "_") ;

		File inputFile = new File(taxonomy + "_gene.ffn") ;

		BufferedWriter bw = new BufferedWriter(new FileWriter(inputFile)) ;
		for (int i=0; i<featureList.size(); i++)
		{
			feature = featureList.get(i) ;

			if (feature.getFeature_key().equals(featureKey))
			{
				contig_index = feature.getContig_index() ;
				begin = feature.getBegin() ;
				end = feature.getEnd() ;
				isComp = feature.isIscomp() ;
				// Every feature's contig index must appear in the map; otherwise contigSeq is null
				// and the substring call throws NullPointerException.
				contigSeq = contigSeqMap.get(contig_index) ;
				if (isComp == false)
				{
					// begin and end are 1-based and inclusive, so begin=3, end=5 becomes
					// substring(2, 5), which is the third to fifth bases. A begin below 1 or an
					// end past the contig length throws StringIndexOutOfBoundsException.
					geneSeq = contigSeq.substring(begin-1, end) ;
				}
				else
				{
					// For features flagged iscomp, the same slice is passed through
					// Seqtools.invertComplementary before it is written.
					geneSeq = Seqtools.invertComplementary(contigSeq.substring(begin-1, end)) ;
				}
				// Each record is '>' plus the label, an underscore and the feature index, with the
				// sequence on the next line.
				bw.write(">"+ taxonomy + "_" + feature.getFeature_index() + "\n" + geneSeq + "\n") ;
			}
		}
		bw.close() ;
	}


	/**
	 * Uses the same contig map and 1-based slicing as getFeatureFfn, but writes to <uid>.ffn and
	 * keeps every feature whose key is anything other than "gene".
	 */
	public static void getFfn(int project_uid) throws IOException
	{
		List<ContigEntity> contigList = loadContigEntityFromSql(project_uid) ;
		ContigEntity contig = null ;
		HashMap<Integer, String> contigSeqMap = new HashMap<Integer, String>() ;
		for (int i=0; i<contigList.size(); i++)
		{
			contig = contigList.get(i) ;
			contigSeqMap.put(contig.getContig_index(), contig.getDecompSeq()) ;
		}

		List<FeatureInternalEntity> featureList = loadCdsFeatureEntityFromSql(project_uid) ;

		FeatureInternalEntity feature = null ;
		int contig_index = 0 ;
		int begin = 0 ;
		int end = 0 ;
		boolean isComp = false ;
		String contigSeq = null ;
		String geneSeq = null ;
		Seqtools st = new Seqtools() ;
		ProjectEntity project = loadProjectEntityFromSql(project_uid) ;
		String taxonomy = project.getTaxon_name().replace("subsp.", "subsp") ;
		String strain = project.getStrain_name().replace(".", "") ;
		if (strain.contains("/"))
		{
			strain = strain.replace("/", "_") ;
		}
		taxonomy = "<i>" + taxonomy + "<|i> " + strain ;
		taxonomy = taxonomy.replace(" ", "_") ;

		File inputFile = new File(project_uid + ".ffn") ;

		BufferedWriter bw = new BufferedWriter(new FileWriter(inputFile)) ;
		for (int i=0; i<featureList.size(); i++)
		{
			feature = featureList.get(i) ;
			if (!feature.getFeature_key().equals("gene")) {
				contig_index = feature.getContig_index() ;
				begin = feature.getBegin() ;
				end = feature.getEnd() ;
				isComp = feature.isIscomp() ;
				contigSeq = contigSeqMap.get(contig_index) ;
				if (isComp == false)
				{
					geneSeq = contigSeq.substring(begin-1, end) ;
				}
				else
				{
					geneSeq = Seqtools.invertComplementary(contigSeq.substring(begin-1, end)) ;
				}
				// Headers take the form >uid|featureIndex|featureKey, for example >42|7|CDS for
				// feature 7 of project 42.
				bw.write(">"+ project_uid + "|" + feature.getFeature_index() + "|" + feature.getFeature_key() + "\n" + geneSeq + "\n") ;
			}
		}
		bw.close() ;
	}

	/**
	 * Prints the uid, then writes the stored translation of every listed feature to <uid>.faa with
	 * headers >uid|featureIndex. No slicing is done, so contigs are not loaded.
	 */
	public static void getFaa(int project_uid) throws IOException
	{
		System.out.println(project_uid) ;
		ProjectEntity project = loadProjectEntityFromSql(project_uid) ;
		List<FeatureInternalEntity> featureList = loadCdsFeatureEntityFromSql(project_uid) ;
		FeatureInternalEntity feature = null ;
		String taxonomy = project.getTaxon_name().replace("subsp.", "subsp") ;
		String strain = project.getStrain_name().replace(".", "") ;
		if (strain.contains("/"))
		{
			strain = strain.replace("/", "_") ;
		}
		taxonomy = taxonomy.replace(" ", "_") ;

		File inputFile = new File(project_uid + ".faa") ;
		BufferedWriter bw = new BufferedWriter(new FileWriter(inputFile)) ;
		for (int i=0; i<featureList.size(); i++)
		{
			feature = featureList.get(i) ;
			bw.write(">"+ project_uid + "|" + feature.getFeature_index() + "\n" +
					feature.getTranslation() + "\n") ;
		}
		bw.close() ;
	}

	/**
	 * Writes each contig's decompressed sequence to <uid>_genome.fasta, one record per contig,
	 * headed by the contig index.
	 */
	public static void getGenomeSequence(int project_uid) throws IOException
	{
		List<ContigEntity> contigList = loadContigEntityFromSql(project_uid) ;
		ContigEntity contig = null ;
		BufferedWriter bw = new BufferedWriter(new FileWriter(new 
				File(project_uid + "_genome.fasta"))) ;
		for (int i=0; i<contigList.size(); i++)
		{
			contig = contigList.get(i) ;
			bw.write(">" + contig.getContig_index() + "\n" + 
					contig.getDecompSeq() + "\n");
		}
		bw.close() ;
	}

	/**
	 * Prints the 1-based, inclusive region begin..end of the contig with the given index, followed
	 * by its Seqtools.translate_bacteria result. An index that matches no contig prints nothing.
	 */
	public static void getCustomGeneSequence(int project_uid, int contig_index,
			int begin, int end, int isComp) throws IOException
	{
		List<ContigEntity> contigList = loadContigEntityFromSql(project_uid) ;
		ContigEntity contig = null ;
		String sequence = null ;
		Seqtools st = new Seqtools() ;
		for (int i=0; i<contigList.size(); i++)
		{
			contig = contigList.get(i) ;
			if (contig.getContig_index() == contig_index)
			{
				sequence = contig.getDecompSeq() ;
				// An isComp of 0 uses the slice as it is, 1 first passes it through
				// invertComplementary, and any other value prints nothing.
				if (isComp == 0)
				{
					System.out.println(sequence.substring(begin-1, end)) ;
					System.out.println(Seqtools.translate_bacteria
							(sequence.substring(begin-1, end))) ;
				}
				else if (isComp == 1)
				{
					System.out.println(Seqtools.invertComplementary(
							sequence.substring(begin-1, end))) ;
					System.out.println(Seqtools.translate_bacteria(
							Seqtools.invertComplementary
							(sequence.substring(begin-1, end)))) ;
				}
			}
		}
	}

	/**
	 * Entry point
	 */
	public static void main(String[] args) throws IOException
	{
		int project_uid = 0 ;
		String featureKey = null ;
		boolean isGenome = false ;
		boolean isFaa = false ;
		boolean isFfn = false ;
		int contig_index = 0 ;
		int begin = 0 ;
		int end = 0 ;
		int isComp = 0 ;

		// Flags -i, -k, -c, -b, -e and -co consume the next argument via args[++i], so one of
		// these given last throws ArrayIndexOutOfBoundsException. A non-numeric value for an
		// integer flag throws NumberFormatException, and unknown arguments are ignored.
		for (int i=0; i<args.length; i++)
		{
			if (args[i].equals("-i"))
			{
				project_uid = Integer.valueOf(args[++i]) ;
			}
			else if (args[i].equals("-k")) {
				featureKey = args[++i] ;
			}
			else if (args[i].equals("-g"))
			{
				isGenome = true ;
			}
			else if (args[i].equals("-a"))
			{
				isFaa = true ;
			}
			else if (args[i].equals("-f"))
			{
				isFfn = true ;
			}
			else if (args[i].equals("-c"))
			{
				contig_index = Integer.valueOf(args[++i]) ;
			}
			else if (args[i].equals("-b"))
			{
				begin = Integer.valueOf(args[++i]) ;
			}
			else if (args[i].equals("-e"))
			{
				end = Integer.valueOf(args[++i]) ;
			}
			else if (args[i].equals("-co"))
			{
				isComp = Integer.valueOf(args[++i]) ;
			}
		}

		// -g takes precedence over -a, which takes precedence over -f. With none of them the
		// custom region is printed, using 0 for any of -c, -b, -e or -co that is omitted; begin 0
		// makes substring(-1, ...) throw.
		if (isGenome)
		{
			getGenomeSequence(project_uid) ;
		}
		else if (isFaa)
		{
			getFaa(project_uid) ;
		}
		else if (isFfn)
		{
			if(featureKey == null)
			{
				getFfn(project_uid) ;
			}
			else
			{
				getFeatureFfn(project_uid, featureKey);
			}
		}
		else
		{
			getCustomGeneSequence(project_uid, contig_index, begin, end, isComp) ;
		}
	}
}
