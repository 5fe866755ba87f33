/*
 * Builds pangenome sequence sets from a genome database, one level of the taxonomy at a time. The
 * download task writes each project's coding sequences to FASTA and clusters them, or only dumps
 * its contigs. The build task merges the finished outputs of a taxon's direct children and
 * clusters them again. Both tasks run either in this process or as grid jobs, and each grid job
 * re-runs main for a single uid or taxon without --grid. setArguments must run first because it
 * fills every field the later steps read. Steps pass work to each other only through files named
 * <root>/<rank>_pan/<name>.fasta and <name>_cluster.txt, and a name counts as finished only when
 * both files exist.
 */
package leb.main;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import leb.database.genome.dao.GenomeDAO;
import leb.database.genome.entity.ContigEntity;
import leb.database.genome.entity.FeatureInternalEntity;
import leb.database.genome.entity.ProjectEntity;
import leb.database.genome.entity.TaxonEntity;
import leb.process.ProcClusteringByLinclust;
import leb.util.cli.Arguments;
import leb.util.grid.GridJobList;
import leb.util.grid.GridJobListWriter;
import leb.util.grid.GridJobParameter;
import leb.util.grid.GridLauncher;
import leb.util.grid.GridScriptWriter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * All run state is held in instance fields that setArguments fills, so one instance serves exactly
 * one command-line run.
 */
public class PanBuilder {
    private static final Logger log = LoggerFactory.getLogger(PanBuilder.class);
    /**
     * Task codes that setArguments stores in task; -1 in that field means no task was chosen.
     */
    private static final int TASK_DOWNLOAD           = 0;
    private static final int TASK_BUILD              = 1;
    /**
     * Rank codes are not consecutive, so the code never does arithmetic on them and moves down a
     * level only through getChildRank. The chosen code is also passed unchanged to
     * getTaxonEntityListByRank.
     */
    private static final int RANK_DOMAIN             = 0;
    private static final int RANK_PHYLUM             = 3;
    private static final int RANK_CLASS              = 5;
    private static final int RANK_ORDER              = 7;
    private static final int RANK_FAMILY             = 9;
    private static final int RANK_GENUS              = 11;
    private static final int RANK_SPECIES            = 12;
    private static final int RANK_SUBSPECIES         = 13;
    private static final int RANK_CDS                = 15;
    /**
     * Stored in downloadMode; --contig selects contig mode and CDS mode is used otherwise.
     */
    private static final int DOWNLOAD_CDS            = 0;
    private static final int DOWNLOAD_CONTIG         = 1;
    /**
     * Hierarchical mode merges the outputs of the next rank down. Single mode clusters every
     * project output under the taxon in one step. The value is read as a plain integer from
     * --clustering_mode.
     */
    private static final int CLUSTERING_HIERARCHICAL = 0;
    private static final int CLUSTERING_SINGLE       = 1;
    /**
     * Gives the name used both as the --rank value and as the directory prefix, e.g. RANK_GENUS
     * gives "genus", which leads to <root>/genus_pan. Any code without a case, such as -1, gives
     * null.
     */
    private static String getRankStr(int rank)
    {
        switch(rank) {
            case RANK_DOMAIN: return "domain";
            case RANK_PHYLUM: return "phylum";
            case RANK_CLASS: return "class";
            case RANK_ORDER: return "order";
            case RANK_FAMILY: return "family";
            case RANK_GENUS: return "genus";
            case RANK_SPECIES: return "species";
            case RANK_SUBSPECIES: return "subspecies";
            case RANK_CDS: return "cds";
        }
        return null;
    }
    /**
     * Steps one level down the hierarchy, ending with subspecies to RANK_CDS. RANK_CDS and unknown
     * codes give -1.
     */
    private static int getChildRank(int rank)
    {
        switch(rank) {
            case RANK_DOMAIN: return RANK_PHYLUM;
            case RANK_PHYLUM: return RANK_CLASS;
            case RANK_CLASS: return RANK_ORDER;
            case RANK_ORDER: return RANK_FAMILY;
            case RANK_FAMILY: return RANK_GENUS;
            case RANK_GENUS: return RANK_SPECIES;
            case RANK_SPECIES: return RANK_SUBSPECIES;
            case RANK_SUBSPECIES: return RANK_CDS;
        }
        return -1;
    }
    /**
     * Defaults that setArguments overrides when --root_dir, --contig_dir, --mmseqs_path or
     * --temp_dir is given.
     */
    private String rootDir = "/storage/pangenome";
    private String contigDir = "/storage/tool/db/fasta";
    private String mmseqsPath = "/jc/bin/mmseqs";
    private String tmpDir = "/tmp";
    private boolean useGrid = false;
    /**
     * Set by setArguments to one of the TASK_, RANK_ or DOWNLOAD_ codes; -1 means the option was
     * not given or does not apply to the task.
     */
    private int task = -1;
    private int rank = -1;
    private int downloadMode = -1;
    private int clusteringMode = CLUSTERING_HIERARCHICAL;
    /**
     * taxon is used only by a local build and taxonList only by a grid build. Each stays null in
     * the other mode.
     */
    private String taxon = null;
    private List<String> taxonList = null;
    /**
     * A grid build skips any taxon whose child FASTA files add up to this many gigabytes or more.
     * No command-line option changes this value.
     */
    private double fileSizeLimitGB = 10.0;
    /**
     * Only --threads sets this. The grid command lines in main don't forward it, so grid jobs
     * cluster with the default of 1.
     */
    private int threads = 1;
    private double minIdentity = 0.9;
    private double minCoverage = 0.9;
    private int kMerPerSeq = 200;
    // Options for download task
    private List<String> downloadUidList = null;
    // Options of build task
    private Map<Integer,List<String>> clusteringTaxonList = null;

    /**
     * Grid mode only builds command lines and submits them. Each line omits --grid, so on the node
     * the same code takes the local branch for one uid or taxon.
     */
    public static void main(String[] args) throws IOException, InterruptedException {
        PanBuilder panBuilder = new PanBuilder();

        panBuilder.setArguments(args);
        panBuilder.createDirs();
        if(panBuilder.task==TASK_DOWNLOAD) {
            if(panBuilder.useGrid) {
                // For grid
                GridJobList joblist = new GridJobList();
                // downloadUidList is never empty at this point, because setArguments exits when it
                // is.
                for(String uidStr: panBuilder.downloadUidList) {
                    if(panBuilder.downloadMode==DOWNLOAD_CDS) {
                        // For CDS
                        joblist.add(String.format(Locale.ROOT, "java leb.main.PanBuilder --task download --uid_list %s --root_dir %s --mmseqs_path %s --temp_dir %s --id %f --cov %f --kmer_per_seq %d;",uidStr,panBuilder.rootDir,panBuilder.mmseqsPath,panBuilder.tmpDir,panBuilder.minIdentity,panBuilder.minCoverage,panBuilder.kMerPerSeq));
                    } else if(panBuilder.downloadMode==DOWNLOAD_CONTIG) {
                        // For contig
                        joblist.add(String.format(Locale.ROOT, "java leb.main.PanBuilder --task download --uid_list %s --contig --contig_dir %s --mmseqs_path %s --temp_dir %s --id %f --cov %f --kmer_per_seq %d;",uidStr,panBuilder.contigDir,panBuilder.mmseqsPath,panBuilder.tmpDir,panBuilder.minIdentity,panBuilder.minCoverage,panBuilder.kMerPerSeq));
                    }
                }
                // The job list and script are written to the current working directory, and the
                // output file name is passed through unchanged.
                panBuilder.executeGrid(new File("./").getAbsolutePath(), null, null, "$TASK_ID.output.txt", joblist);
            } else {
                // For local
                for(String uidStr: panBuilder.downloadUidList) {
                    if(panBuilder.downloadMode==DOWNLOAD_CDS) {
                        // For CDS
                        panBuilder.executeDownloadCDS(uidStr);
                    } else if(panBuilder.downloadMode==DOWNLOAD_CONTIG) {
                        // For contig
                        panBuilder.executeDownloadContig(uidStr);
                    }
                }
            }
        } else if(panBuilder.task==TASK_BUILD) {
            if(panBuilder.useGrid) {
                // For grid
                GridJobList joblist = new GridJobList();
                // taxonList holds only taxa that passed the completeness and size checks in
                // setArguments. Each taxon name is wrapped in single quotes so a name with spaces
                // stays one argument.
                for(String taxon: panBuilder.taxonList) {
                    joblist.add(String.format(Locale.ROOT, "java leb.main.PanBuilder --task build --rank %s --taxon '%s' --clustering_mode %d --root_dir %s --mmseqs_path %s --temp_dir %s --id %f --cov %f --kmer_per_seq %d;",getRankStr(panBuilder.rank),taxon,panBuilder.clusteringMode,panBuilder.rootDir,panBuilder.mmseqsPath,panBuilder.tmpDir,panBuilder.minIdentity,panBuilder.minCoverage,panBuilder.kMerPerSeq));
                }
                panBuilder.executeGrid(new File("./").getAbsolutePath(), null, null, "$TASK_ID.output.txt", joblist);
            } else {
                // For local
                panBuilder.executeBuild();
            }
        }
    }
    /**
     * Finds NORMAL projects whose semicolon-separated taxonomy string contains the taxon as a
     * whole field. In the format string, %% becomes a literal % for LIKE, so "X" matches
     * "...;X;..." but not a field "X Y". Returns null rather than an empty list when nothing
     * matches.
     */
    private List<String> getCDSList(String taxon)
    {
        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        List<ProjectEntity> entityList = genomeDAO.getProjectEntityListBySQL(String.format("where project_status = 'NORMAL' and taxonomy like '%%;%s;%%'",escapeSqlString(taxon)));
        if(entityList!=null && entityList.size()!=0) {
            List<String> uidList = new ArrayList<>();
            for(ProjectEntity entity: entityList) {
                uidList.add(Integer.toString(entity.getProject_uid()));
            }
            return uidList;
        } else {
            return null;
        }
    }
    /**
     * Doubles backslashes and single quotes so the value can sit inside a single-quoted SQL
     * literal, e.g. a'b becomes a''b. Backslashes are replaced first so the quote step adds none.
     */
    private static String escapeSqlString(String value)
    {
        return value.replace("\\", "\\\\").replace("'", "''");
    }
    /**
     * Collects what a taxon's pangenome is merged from: names of the next rank down, plus projects
     * attached directly to the taxon under RANK_CDS. Subspecies use only the taxonomy-string
     * project match. Species add projects whose taxon_name equals the species. Higher ranks add
     * projects named "<taxon> sp.", so genus X also picks up projects named "X sp.". Returns null
     * when nothing at all is found.
     */
    private Map<Integer,List<String>> getChildTaxonList(int rank, String taxon)
    {
        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        Map<Integer,List<String>> rankTaxonListMap = new HashMap<>();
        
        int childTaxonCount = 0;
        if(rank==RANK_SUBSPECIES) {
            List<String> cdsList = this.getCDSList(taxon);
            if(cdsList == null) return null;
            rankTaxonListMap.put(RANK_CDS, cdsList);
            childTaxonCount += cdsList.size();
        } else {
            TaxonEntity entity = genomeDAO.getTaxonEntityByTaxonName(taxon);
            // Children come from the parent uid link, and all of them are filed under the single
            // next rank from getChildRank.
            List<TaxonEntity> childEntityList = genomeDAO.getTaxonEntityListByParentTaxonUid(entity.getTaxon_uid());
            if(childEntityList!=null && childEntityList.size() > 0) {
                int childRank = getChildRank(rank);
                List<String> childList = new ArrayList<>();
                for(TaxonEntity childEntity: childEntityList) {
                    childList.add(childEntity.getTaxon_name());
                }
                rankTaxonListMap.put(childRank, childList);
                childTaxonCount += childList.size();
            }
            if(rank==RANK_SPECIES) {
                List<ProjectEntity> entityList = genomeDAO.getProjectEntityListBySQL(String.format("where project_status = 'NORMAL' and taxon_name = '%s'", escapeSqlString(taxon)));
                if(entityList!=null && entityList.size() > 0) {
                    List<String> uidList = new ArrayList<>();
                    for(ProjectEntity childEntity: entityList) {
                        uidList.add(Integer.toString(childEntity.getProject_uid()));
                    }
                    rankTaxonListMap.put(RANK_CDS, uidList);
                    childTaxonCount += uidList.size();
                }
            } else {
                List<ProjectEntity> entityList = genomeDAO.getProjectEntityListBySQL(String.format("where project_status = 'NORMAL' and taxon_name = '%s sp.'", escapeSqlString(taxon)));
                if(entityList!=null && entityList.size() > 0) {
                    List<String> uidList = new ArrayList<>();
                    for(ProjectEntity childEntity: entityList) {
                        uidList.add(Integer.toString(childEntity.getProject_uid()));
                    }
                    rankTaxonListMap.put(RANK_CDS, uidList);
                    childTaxonCount += uidList.size();
                }
            }
        }
        // Logging info
        String logStr = String.format("%s %s has %d children taxons -", getRankStr(rank).toUpperCase(), taxon, childTaxonCount);
        for(Integer rank_: rankTaxonListMap.keySet()) {
            logStr += String.format(" %s %d", getRankStr(rank_).toUpperCase(), rankTaxonListMap.get(rank_).size());
        }
        log.info(logStr);
        
        // Returns null instead of an empty map, so callers need only one check for "nothing to
        // merge".
        if(rankTaxonListMap.isEmpty()) return null;
        return rankTaxonListMap;
    }
    /**
     * Returns the total size in GB of all child FASTA files, or -1.0 when the taxon has no
     * children or any child is unfinished. Bytes are divided by 1024*1024 to get MB, and the sum
     * is divided by 1024 at the end; for example, two 600 MB files give 1200 MB, about 1.17 GB.
     * Callers compare the result exactly against -1.0.
     */
    private double getTotalFileSize(int rank, String taxon)
    {
        Map<Integer,List<String>> rankTaxonListMap = this.getChildTaxonList(rank, taxon);
        if(rankTaxonListMap == null) return -1.0;
        
        boolean allFileFound = true;
        double totalFileSize = 0.0;
        for(Integer rank_: rankTaxonListMap.keySet()) {
            for(String taxon_: rankTaxonListMap.get(rank_)) {
                // A child counts only when its cluster file exists as well as its FASTA. Only the
                // FASTA size is added.
                if(new File(String.format("%s/%s_pan/%s.fasta",rootDir,getRankStr(rank_),taxon_.replace(' ', '_'))).exists() && new File(String.format("%s/%s_pan/%s_cluster.txt",rootDir,getRankStr(rank_),taxon_.replace(' ', '_'))).exists()) {
                    totalFileSize += new File(String.format("%s/%s_pan/%s.fasta",rootDir,getRankStr(rank_),taxon_.replace(' '  , '_'))).length() / (1024.0*1024.0);
                } else {
                    allFileFound = false;
                }
            }
        }
        if(!allFileFound) return -1.0;
        return totalFileSize / 1024.0; 
    }
    /**
     * Checks that every input is finished, then either copies the single input or concatenates
     * several inputs, clusters them and deletes the concatenation. The output always lands in
     * <rank>_pan under the chosen taxon name, with spaces turned into underscores.
     */
    private void executeBuild() throws InterruptedException, IOException
    {
        int totalFileCount = 0;
        List<String> existingFileList = new ArrayList<>();
        for(Integer rank_: this.clusteringTaxonList.keySet()) {
            for(String taxon_: this.clusteringTaxonList.get(rank_)) {
                ++totalFileCount;
                if(new File(String.format("%s/%s_pan/%s.fasta",rootDir,getRankStr(rank_),taxon_.replace(' ', '_'))).exists() && new File(String.format("%s/%s_pan/%s_cluster.txt",rootDir,getRankStr(rank_),taxon_.replace(' ', '_'))).exists()) {
                    existingFileList.add(String.format("%s/%s_pan/%s.fasta",rootDir,getRankStr(rank_),taxon_.replace(' ', '_')));
                } else {
                    log.error(String.format("ERROR: File not found. Rank: %s, Name: %s",rank_,taxon_));
                }
            }
        }
        // All files need to merge
        if(totalFileCount > existingFileList.size()) {
            log.error(String.format("ERROR: Only %d files out of %d were found. Need all.",existingFileList.size(),totalFileCount));
            System.exit(0);
        }
        // A lone input needs no clustering, so it is copied with the external cp. waitFor blocks
        // until the copy ends; its exit status is not inspected.
        if(existingFileList.size() == 1) {
            // No merge needed.
            ProcessBuilder pb = new ProcessBuilder("cp",existingFileList.get(0),String.format("%s/%s_pan/%s.fasta",rootDir,getRankStr(this.rank),this.taxon.replace(' ', '_')));
            Process p = pb.start();
            p.waitFor();
            
            // Cluster file should be written
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(String.format("%s/%s_pan/%s_cluster.txt",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ', '_')))));
            BufferedReader br = new BufferedReader(new FileReader(new File(existingFileList.get(0))));
            String line = null;
            while((line = br.readLine())!=null) {
                if(line.startsWith(">")) {
                    bw.write(String.format("%s\t%s\n",line.substring(1),line.substring(1)));
                }
            }
            br.close();
            bw.close();
        } else {
            // Merge needed.
            // Merge files 
            BufferedWriter bw = new BufferedWriter(new FileWriter(new File(String.format("%s/%s_pan/%s_raw.fasta",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ','_')))));
            for(String existingFile: existingFileList) {
                BufferedReader br = new BufferedReader(new FileReader(new File(existingFile)));
                String line = null;
                while((line = br.readLine())!=null) {
                    bw.write(String.format("%s\n",line));
                }
                br.close();
            }
            bw.close();
            // Run MMSeqs
            ProcClusteringByLinclust proc = new ProcClusteringByLinclust();
            proc.setMmseqsPath(this.mmseqsPath);
            proc.setOutDir(this.tmpDir);
            proc.execute(String.format("%s/%s_pan/%s_raw.fasta",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ','_')), String.format("%s/%s_pan/%s_cluster.txt",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ','_')), String.format("%s/%s_pan/%s.fasta",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ','_')), this.minIdentity, this.minCoverage, this.kMerPerSeq, this.threads);
            // Remove raw file
            ProcessBuilder pb = new ProcessBuilder("rm",String.format("%s/%s_pan/%s_raw.fasta",this.rootDir,getRankStr(this.rank),this.taxon.replace(' ', '_')));
            Process p = pb.start();
            p.waitFor();
        }
    }
    /**
     * Writes every CDS of one project to cds_raw/<uid>.fasta and then clusters that file into
     * cds_pan. The uid must parse as an integer, because setArguments kept only such uids. When
     * features or contigs are null, nothing is written.
     */
    private void executeDownloadCDS(String uidStr) throws IOException, InterruptedException
    {
        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        List<FeatureInternalEntity> featureList = genomeDAO.getCdsFeatureInternalEntitiesByProjectUid(Integer.parseInt(uidStr));
        List<ContigEntity> contigList = genomeDAO.getContigEntitiesByProjectUid(Integer.parseInt(uidStr));
        if(featureList==null || contigList==null) return;
        // Map contig_index to feature
        Map<Integer,List<FeatureInternalEntity>> featureContigMap = new HashMap<>();
        for(FeatureInternalEntity feature: featureList) {
            int contigIndex = feature.getContig_index();
            if(!featureContigMap.containsKey(contigIndex)) {
                featureContigMap.put(contigIndex, new ArrayList<FeatureInternalEntity>());
            }
            List<FeatureInternalEntity> singleList = featureContigMap.get(contigIndex);
            singleList.add(feature);
            featureContigMap.put(contigIndex, singleList);
        }
        // And print out to file
        BufferedWriter bw = new BufferedWriter(new FileWriter(String.format("%s/cds_raw/%s.fasta",this.rootDir,uidStr)));
        // contig_index is treated as 1-based, and contigList is taken to be in contig order, so
        // index 3 reads contigList.get(2). Contigs with no features write nothing.
        for(int contigIndex=1; contigIndex<=contigList.size(); ++contigIndex) {
            String contigSeq = contigList.get(contigIndex-1).getDecompSeq();
            List<FeatureInternalEntity> fList = featureContigMap.get(contigIndex);
            if(fList!=null) {
                for(FeatureInternalEntity feature: fList) {
                    String dnaSeq = feature.getFeatureDNA(contigSeq);
                    // Headers join the uid and the feature index, e.g. uid 123 with feature 7
                    // gives ">123_7".
                    bw.write(String.format(">%s_%d\n%s\n",uidStr,feature.getFeature_index(),dnaSeq));
                }
            }
        }
        bw.close();

        ProcClusteringByLinclust proc = new ProcClusteringByLinclust();
        proc.setMmseqsPath(this.mmseqsPath);
        proc.setOutDir(this.tmpDir);
        proc.execute(String.format("%s/cds_raw/%s.fasta", this.rootDir, uidStr),
                     String.format("%s/cds_pan/%s_cluster.txt", this.rootDir, uidStr),
                     String.format("%s/cds_pan/%s.fasta", this.rootDir, uidStr),
                     this.minIdentity, this.minCoverage, this.kMerPerSeq, this.threads);
    }
    /**
     * Dumps the project's contigs to <contigDir>/<uid>.fasta with headers of the form
     * project_uid|contig_index|acc_ver. No clustering is done, and a null contig list writes no
     * file.
     */
    private void executeDownloadContig(String uidStr) throws IOException
    {
        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        List<ContigEntity> contigList = genomeDAO.getContigEntitiesByProjectUid(Integer.parseInt(uidStr));
        if(contigList!=null) {
            BufferedWriter bw = new BufferedWriter(new FileWriter(String.format("%s/%s.fasta",this.contigDir,uidStr)));
            for(ContigEntity contig: contigList) {
                bw.write(String.format(">%d|%d|%s\n%s\n",contig.getProject_uid(),contig.getContig_index(),contig.getAcc_ver(),contig.getDecompSeq()));
            }
            bw.close();
        }
    }
    /**
     * Makes, under rootDir, a <rank>_pan directory for every rank, a plain <rank> directory for
     * every rank except cds, and cds_raw. Each new directory is made readable and writable by all
     * users. mkdir creates one level only, so the parent of rootDir must already exist.
     */
    private void createDirs()
    {
        String [] ranks = new String[]{"cds","subspecies","species","genus","family","order","class","phylum","domain"};
        
        if(!new File(this.rootDir).exists()) {
            new File(this.rootDir).mkdir();
            new File(this.rootDir).setReadable(true,false);
            new File(this.rootDir).setWritable(true,false);
        }
        for(int i=0;i<ranks.length;++i) {
            if(!new File(String.format("%s/%s_pan",this.rootDir,ranks[i])).exists()) {
                new File(String.format("%s/%s_pan",this.rootDir,ranks[i])).mkdir();
                new File(String.format("%s/%s_pan",this.rootDir,ranks[i])).setReadable(true,false);
                new File(String.format("%s/%s_pan",this.rootDir,ranks[i])).setWritable(true,false);
            }
            // Index 0 is "cds", which gets cds_raw after the loop instead of a plain directory.
            if(i == 0) continue;
            if(!new File(String.format("%s/%s",this.rootDir,ranks[i])).exists()) {
                new File(String.format("%s/%s",this.rootDir,ranks[i])).mkdir();
                new File(String.format("%s/%s",this.rootDir,ranks[i])).setReadable(true,false);
                new File(String.format("%s/%s",this.rootDir,ranks[i])).setWritable(true,false);
            }
        }
        if(!new File(String.format("%s/%s_raw",this.rootDir,ranks[0])).exists()) {
            new File(String.format("%s/%s_raw",this.rootDir,ranks[0])).mkdir();
            new File(String.format("%s/%s_raw",this.rootDir,ranks[0])).setReadable(true,false);
            new File(String.format("%s/%s_raw",this.rootDir,ranks[0])).setWritable(true,false);
        }
    }
    /**
     * Any missing or invalid required option logs an error and ends the process with exit code 0.
     * Nothing after the failed check runs.
     */
    private void setArguments(String [] args) throws IOException
    {
        Arguments arg = new Arguments(args);
         
        // Task selection
        if(arg.get("--task")==null){
            log.error("ERROR: Need '--task' option.");
            System.exit(0);
        }
        switch(arg.get("--task")) {
            case "download":
                this.task = TASK_DOWNLOAD;
                break;
            case "build":
                this.task = TASK_BUILD;
                break;
            default:
                log.error("ERROR: Invalid task.");
                System.exit(0);
        }
        // Basic arguments
        if(arg.get("--root_dir")!=null) this.rootDir = arg.get("--root_dir");
        if(arg.get("--contig_dir")!=null) this.contigDir = arg.get("--contig_dir");
        if(arg.get("--mmseqs_path")!=null) this.mmseqsPath = arg.get("--mmseqs_path");
        if(arg.get("--temp_dir")!=null) this.tmpDir = arg.get("--temp_dir");
        // --grid is a presence flag, and any value given with it is ignored.
        if(arg.get("--grid")!=null) this.useGrid = true;
        if(arg.get("--threads")!=null) this.threads = Integer.parseInt(arg.get("--threads"));
        if(arg.get("--id")!=null) this.minIdentity = Double.parseDouble(arg.get("--id"));
        if(arg.get("--cov")!=null) this.minCoverage = Double.parseDouble(arg.get("--cov"));
        if(arg.get("--kmer_per_seq")!=null) this.kMerPerSeq = Integer.parseInt(arg.get("--kmer_per_seq"));
        // For each tasks
        GenomeDAO genomeDAO = GenomeDAO.getDAOInstance();
        if(task == TASK_DOWNLOAD) {
            // Download mode selection
            if(arg.get("--contig")!=null) {
                this.downloadMode = DOWNLOAD_CONTIG;
            } else {
                this.downloadMode = DOWNLOAD_CDS;
            }
            // Selection method selection
            this.downloadUidList = new ArrayList<>();
            // At least one selection option is required. When --uid_list is given it takes
            // precedence over --all and --missing.
            if(arg.get("--uid_list")==null && arg.get("--all")==null && arg.get("--missing")==null) {
                log.error("ERROR: Need one of following download options: '--uid_list' / '--all' / '--missing'.");
                System.exit(0);
            }
            if(arg.get("--uid_list")!=null) {
                // Uids are colon-separated. For "12:34:x", 12 and 34 are kept only if the database
                // has those projects, and "x" is logged and skipped.
                String [] uidArr = arg.get("--uid_list").split(":");
                for(int i=0;i<uidArr.length;++i) {
                    try {
                        if(genomeDAO.getProjectEntityByProjectUid(Integer.parseInt(uidArr[i]))!=null) {
                            this.downloadUidList.add(uidArr[i]);
                        }
                    } catch(NumberFormatException e) {
                        log.warn("Invalid uid: " + uidArr[i]);
                    }
                }
            } else {
                // --all keeps every NORMAL project. --missing keeps only the projects lacking this
                // mode's output: both cds_pan files for CDS mode, or the contig FASTA for contig
                // mode.
                List<ProjectEntity> entityList = genomeDAO.getAllNormalProjectEntity();
                for(ProjectEntity entity: entityList) {
                    if(arg.get("--missing")!=null) {
                        if(this.downloadMode==DOWNLOAD_CDS && (!new File(String.format("%s/cds_pan/%d.fasta",this.rootDir,entity.getProject_uid())).exists() || !new File(String.format("%s/cds_pan/%d_cluster.txt",this.rootDir,entity.getProject_uid())).exists())) {
                            this.downloadUidList.add(Integer.toString(entity.getProject_uid()));
                        }
                        if(this.downloadMode==DOWNLOAD_CONTIG && !new File(String.format("%s/%d.fasta",this.contigDir,entity.getProject_uid())).exists()) {
                            this.downloadUidList.add(Integer.toString(entity.getProject_uid()));
                        }
                    } else {
                        this.downloadUidList.add(Integer.toString(entity.getProject_uid()));
                    }
                } 
            }
            // A list that is empty after filtering, e.g. --missing when everything is already
            // done, also ends the run.
            if(this.downloadUidList.size()==0) {
                log.error("ERROR: Empty uid list.");
                System.exit(0);
            }
            log.info(String.format("%d uid(s) to download.",downloadUidList.size()));
        } else if(task == TASK_BUILD) {
            // Rank selection for pangnome build
            if(arg.get("--rank")==null) {
                log.error("ERROR: Need '--rank' option.");
                System.exit(0);
            }
            // Only named ranks are accepted, so "cds" is rejected. CDS-level outputs come from the
            // download task.
            switch(arg.get("--rank")) {
                case "domain":
                    rank = RANK_DOMAIN;
                    break;
                case "phylum":
                    rank = RANK_PHYLUM;
                    break;
                case "class":
                    rank = RANK_CLASS;
                    break;
                case "order":
                    rank = RANK_ORDER;
                    break;
                case "family":
                    rank = RANK_FAMILY;
                    break;
                case "genus":
                    rank = RANK_GENUS;
                    break;
                case "species":
                    rank = RANK_SPECIES;
                    break;
                case "subspecies":
                    rank = RANK_SUBSPECIES;
                    break;
                default:
                    log.error("ERROR: Invalid rank.");
                    System.exit(0);
            }
            // If grid is set
            if(this.useGrid) {
                if(arg.get("--all")==null && arg.get("--missing")==null) {
                    log.error("ERROR: Need one of following build options: '--all' / '--missing'.");
                    System.exit(0);
                }
                this.taxonList = new ArrayList<>();
                List<TaxonEntity> entityList = genomeDAO.getTaxonEntityListByRank(rank);
                for(TaxonEntity entity: entityList) {
                    if(arg.get("--missing")!=null && new File(String.format("%s/%s_pan/%s.fasta",this.rootDir,getRankStr(this.rank),entity.getTaxon_name().replace(' ', '_'))).exists() && new File(String.format("%s/%s_pan/%s_cluster.txt",this.rootDir,getRankStr(this.rank),entity.getTaxon_name().replace(' ', '_'))).exists()) {
                        continue;
                    } else {
                        // Runs getChildTaxonList, and so the database queries and log line, for
                        // every candidate taxon.
                        double totalFileSize = this.getTotalFileSize(this.rank, entity.getTaxon_name());
                        if(totalFileSize == -1.0) {
                            log.error(String.format("ERROR: Need all target file for Rank: %s, Name: %s", rank, entity.getTaxon_name()));
                            continue;
                        } else if(totalFileSize >= this.fileSizeLimitGB) {
                            log.error(String.format("ERROR: Too large file (%f >= %f) to process in grid nodes. Rank: %s, Name: %s",totalFileSize,this.fileSizeLimitGB, rank, entity.getTaxon_name()));
                            continue;
                        }
                        this.taxonList.add(entity.getTaxon_name()); 
                    }
                }
            } else {
                // Family tree selection for single pangenome
                if(arg.get("--taxon")==null) {
                    log.error("ERROR: Need '--taxon' option.");
                    System.exit(0);
                }
                this.taxon = arg.get("--taxon");
                
                // Mode selection
                if(arg.get("--clustering_mode")!=null) {
                    // 0 selects hierarchical mode and 1 selects single mode. Without the option,
                    // hierarchical is used.
                    clusteringMode = Integer.parseInt(arg.get("--clustering_mode"));
                }
                if(clusteringMode == CLUSTERING_HIERARCHICAL) {
                    this.clusteringTaxonList = getChildTaxonList(rank, taxon);
                    if(clusteringTaxonList == null || clusteringTaxonList.size()==0) {
                        log.error("ERROR: Empty taxon list.");
                        System.exit(0);
                    }
                } else if(clusteringMode == CLUSTERING_SINGLE) {
                    // Single mode skips the intermediate ranks and merges the cds_pan outputs of
                    // every project under the taxon directly.
                    List<String> cdsList = this.getCDSList(taxon);
                    if(cdsList == null || cdsList.size() == 0) {
                        log.error("ERROR: Empty taxon list.");
                        System.exit(0);
                    }
                    this.clusteringTaxonList = new HashMap<>();
                    this.clusteringTaxonList.put(RANK_CDS, cdsList);
                }
            }
        }
    }
    /**
     * Writes the job list and a submission script into dirname and then runs the launcher. Null
     * file names fall back to joblist.txt, script.sh and output.txt. An empty job list returns
     * true without writing anything. The result is true on every return path shown.
     */
    public boolean executeGrid(String dirname, String jobListFilename, String scriptFilename, String outFilename, GridJobList jobs) throws InterruptedException,IOException {
        if(jobs.getSize() == 0) return true;
        if(jobListFilename==null) jobListFilename = "joblist.txt";
        if(scriptFilename==null) scriptFilename   = "script.sh";
        if(outFilename==null)    outFilename      = "output.txt";
        File dir = new File(dirname);
        File listFile = new File(dir,jobListFilename);
        GridJobListWriter gjwriter = new GridJobListWriter(new PrintStream(listFile));
        gjwriter.write(jobs);
        gjwriter.flush();
        gjwriter.close();
        File outFile = new File(dir,outFilename);
        // The parameter object receives the output file, the job count and the job list file that
        // was just written.
        GridJobParameter param = new GridJobParameter(outFile,jobs.getSize(), listFile);
        // The queue list value is passed through unchanged.
        param.setQList("50-138.q");
        File scriptFile = new File(dir,scriptFilename);
        GridScriptWriter gwriter = new GridScriptWriter(new PrintStream(scriptFile));
        gwriter.write(param);
        gwriter.flush();
        gwriter.close();
        GridLauncher launch = new GridLauncher(scriptFile,-100);
        boolean safeEnd = true;
        launch.run();
        // The caller's list is emptied after launching, so the same GridJobList can be filled
        // again for another batch.
        jobs.clear();
        return safeEnd;
    }
}
