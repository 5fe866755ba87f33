/*
 * Builds and queries a taxonomy tree stored as a flat list of TaxNodeDomain, where each node
 * points to its parent by list index and nameHash maps a name to that index. Nodes arrive either
 * from the pipe-delimited block format or from tax lines that are split into ranks and added
 * top-down through addTaxon. setChildren must run after loading to build childList, the reverse of
 * the parent links, which the getAllChildren variants read. A separate pair of tables maps group
 * names to members and back.
 */
package leb.domain;

import java.io.BufferedReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Hashtable;

import javax.xml.bind.annotation.XmlRootElement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@XmlRootElement(name = "tax_tree")
public class TaxTreeDomain {
	private static final Logger log = LoggerFactory.getLogger(TaxTreeDomain.class);
	
	private String TaxDbVersion = null;
	
	/**
	 * Name to position in taxNodeList; with repeated names, the import rebuild keeps the last
	 * index while addTaxon keeps the first.
	 */
	private Hashtable<String, Integer> nameHash = new Hashtable<String, Integer>();
	private ArrayList<TaxNodeDomain> taxNodeList = new ArrayList<TaxNodeDomain>();
	/**
	 * For each node index, the indices of its direct children; stays empty until setChildren
	 * rebuilds it from the upLink values.
	 */
	private ArrayList<ArrayList<Integer>> childList = new ArrayList<ArrayList<Integer>>();
	
	// member name -> group name, and group name -> member names
	private Hashtable<String, String> taxGroupMemberHash = new Hashtable<String, String>();
	private Hashtable<String, ArrayList<String>> taxGroupHash = new Hashtable<String, ArrayList<String>>();
	
	private ArrayList<String> authorsList = null;
	
	public String getTaxDbVersion() {
		return TaxDbVersion;
	}
	public void setTaxDbVersion(String taxDbVersion) {
		TaxDbVersion = taxDbVersion;
	}
	public ArrayList<String> getAuthorsList() {
		return authorsList;
	}
	public void setAuthorsList(ArrayList<String> authorsList) {
		this.authorsList = authorsList;
	}
	/**
	 * Returns the group a member belongs to, or the name itself when it is in no group, so the
	 * result can be used as a key either way.
	 */
	public String getTaxNameWithTaxGroup(String name) {
		String res = taxGroupMemberHash.get(name);
		if(res==null) return name;
		else return res;
	}
	/**
	 * Reads blocks opened and closed by lines starting with "Start node"/"End node" and "Start
	 * taxonomic group"/"End taxonomic group"; marker lines are skipped and lines outside a block
	 * are ignored. Node lines are name|rank|upLink, group lines are group|member|member. New nodes
	 * are appended after any already in the list.
	 */
	public void importFromFormatedString(String text) throws IOException {
		BufferedReader br = new BufferedReader(new StringReader(text));
		log.info("Start parsing");
		
		String line = null;
		boolean nodeOn = false;
		boolean taxonomicGroupOn = false;
		while( (line=br.readLine()) != null) {
			if(line.startsWith("Start node")) {
				nodeOn = true;
				continue;
			}
			if(line.startsWith("End node")) {
				nodeOn = false;
				continue;
			}
			if(line.startsWith("Start taxonomic group")) {
				taxonomicGroupOn = true;
				continue;
			}
			if(line.startsWith("End taxonomic group")) {
				taxonomicGroupOn = false;
				continue;
			}
			// upLink is taken as a list index exactly as written, so node lines must keep the
			// order in which they were exported.
			if(nodeOn) {
				String[] s = line.split("\\|");
				TaxNodeDomain node = new TaxNodeDomain(s[0], Integer.valueOf(s[1]), Integer.valueOf(s[2]));
				taxNodeList.add(node);
			}
			if(taxonomicGroupOn) {
				String[] s = line.split("\\|");
				// Only the group name is trimmed; members keep any surrounding spaces. A member
				// listed in two groups maps to the later group.
				String group_name = s[0].trim();
				ArrayList<String> memberList = new ArrayList<String>();
				for(int i=1;i<s.length;i++) {
					memberList.add(s[i]);
					taxGroupMemberHash.put(s[i], group_name);
				}
				taxGroupHash.put(group_name, memberList);
			}
		}
			
		// nameHash is rebuilt only after every line is read; with a repeated name the later index
		// overwrites the earlier one.
		for(int i=0;i<taxNodeList.size();i++) {
			nameHash.put(taxNodeList.get(i).getName(), i);
		}
		
		log.info("TaxTreeDomain loaded from string - imported Nodes = " + taxNodeList.size());
		log.info("TaxTreeDomain loaded from string - imported TaxGroup = " + taxGroupHash.size());
	}
	/**
	 * Same parsing as the String version, but reads from a caller-supplied reader, which is not
	 * closed here.
	 */
	public void importFromFormatedString(BufferedReader br) throws IOException {
		
		log.info("Start parsing");
		
		String line = null;
		boolean nodeOn = false;
		boolean taxonomicGroupOn = false;
		while( (line=br.readLine()) != null) {
			if(line.startsWith("Start node")) {
				nodeOn = true;
				continue;
			}
			if(line.startsWith("End node")) {
				nodeOn = false;
				continue;
			}
			if(line.startsWith("Start taxonomic group")) {
				taxonomicGroupOn = true;
				continue;
			}
			if(line.startsWith("End taxonomic group")) {
				taxonomicGroupOn = false;
				continue;
			}
			if(nodeOn) {
				String[] s = line.split("\\|");
				TaxNodeDomain node = new TaxNodeDomain(s[0], Integer.valueOf(s[1]), Integer.valueOf(s[2]));
				taxNodeList.add(node);
			}
			if(taxonomicGroupOn) {
				String[] s = line.split("\\|");
				String group_name = s[0].trim();
				ArrayList<String> memberList = new ArrayList<String>();
				for(int i=1;i<s.length;i++) {
					memberList.add(s[i]);
					taxGroupMemberHash.put(s[i], group_name);
				}
				taxGroupHash.put(group_name, memberList);
			}
		}
			
		for(int i=0;i<taxNodeList.size();i++) {
			nameHash.put(taxNodeList.get(i).getName(), i);
		}
		
		log.info("TaxTreeDomain loaded from string - imported Nodes = " + taxNodeList.size());
		log.info("TaxTreeDomain loaded from string - imported TaxGroup = " + taxGroupHash.size());
	}
	/**
	 * Emits one line per strain-rank node, the full taxonomy string built by walking that strain
	 * up toward the root.
	 */
	public String exportAsString() throws IOException {
		StringBuffer sb = new StringBuffer();
		for(int i=0;i<taxNodeList.size();i++) {
			if(taxNodeList.get(i).getRank()==TaxNodeDomain.RANK_STRAIN) {
				TaxHierarchyDomain h = getTaxHierarchyDomain(taxNodeList.get(i).getName());
				sb.append(h.getTaxStringFullVersion() + "\n");
			}
		}
		return new String(sb);
	}
	/**
	 * Produces the block format importFromFormatedString reads, with nodes in list order so upLink
	 * indices stay valid on re-import. Groups follow the Hashtable's key order, not insertion
	 * order.
	 */
	public String exportAsFormatedString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Start node\n");
		for(int i=0;i<taxNodeList.size();i++) {
			TaxNodeDomain node = taxNodeList.get(i);
			sb.append(node.getName() + "|" + node.getRank() + "|" + node.getUpLink() + "\n");
		}
		sb.append("End node\n");
		
		// Export tax group
		sb.append("Start taxonomic group\n");
		ArrayList<String> list = Collections.list(taxGroupHash.keys());
		for(int i=0;i<list.size();i++) {
			sb.append(list.get(i));
			ArrayList<String> memberList = taxGroupHash.get(list.get(i));
			for(int n=0;n<memberList.size();n++) {
				sb.append("|" + memberList.get(n));
			}
			sb.append("\n");
		}
		sb.append("End taxonomic group\n");
		
		return new String(sb);
	}
	/**
	 * Each element is a taxNodeList index, such as a result of getAllChildren.
	 */
	public void printFromIndexArrayList(ArrayList<Integer> list) {
		for(int i=0;i<list.size();i++) {
			System.out.println(taxNodeList.get(list.get(i)).getName());
		}
	}
	
	public Integer getNameHash(String taxonName) {
		return nameHash.get(taxonName);
	}
	
	/**
	 * Allocates one empty list per node, then appends each node to its parent's list; nodes with
	 * upLink -1 are attached to none. Children keep ascending index order. Must be rerun after
	 * nodes are added.
	 */
	public void setChildren() {
		childList = new ArrayList<ArrayList<Integer>>();
		for(int i=0;i<taxNodeList.size();i++) {
			ArrayList<Integer> list = new ArrayList<Integer>();
			childList.add(list);
		}
		for(int i=0;i<taxNodeList.size();i++) {
			if( taxNodeList.get(i).getUpLink() >-1 ) {
				childList.get(taxNodeList.get(i).getUpLink()).add(i);
			}
		}
	}
	/**
	 * Depth-first: all direct children come first, then each child's subtree in turn. For root 0
	 * with children 1 and 2, and node 3 under 1, the result is [1, 2, 3].
	 */
	public ArrayList<Integer> getAllChildren(int index) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		list.addAll(childList.get(index));
		for(int i=0;i<childList.get(index).size();i++) {			
			list.addAll( getAllChildren( childList.get(index).get(i)) );
		}
		return list;
	}
	/**
	 * Collects every species-rank node at any depth below index; the index itself is not tested.
	 * Nodes under a species are still searched, but only species are kept.
	 */
	public ArrayList<Integer> getAllChildrenForTerminalNodeSpeciesOnly(int index) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int n=0;n<childList.get(index).size();n++) {
			int node = childList.get(index).get(n);
			if( taxNodeList.get( node ).getRank() == TaxNodeDomain.RANK_SPECIES ) {
				list.add(node);
			}
		}
		for(int i=0;i<childList.get(index).size();i++) {			
			list.addAll( getAllChildrenForTerminalNodeSpeciesOnly( childList.get(index).get(i)) );
		}
		return list;
	}
	/**
	 * Collects every descendant with no children of its own, the leaves of the subtree; for a leaf
	 * index the result is empty.
	 */
	public ArrayList<Integer> getAllChildrenForTerminalNode(int index) {
		ArrayList<Integer> list = new ArrayList<Integer>();
		for(int n=0;n<childList.get(index).size();n++) {
			int nodeIndex = childList.get(index).get(n);
			if( childList.get(nodeIndex).size() == 0 ) {
				list.add(nodeIndex);
			}
		}
		for(int i=0;i<childList.get(index).size();i++) {			
			list.addAll(getAllChildrenForTerminalNode( childList.get(index).get(i) ) );
		}
		return list;
	}
	/**
	 * Expects a pipe-separated line whose first field is the strain name and seventh the taxonomy
	 * string; a string setWithTaxString rejects stops the whole process. Levels are added from
	 * domain down so each parent name is already in nameHash when its child arrives, and "Root"
	 * must exist beforehand. Optional kingdom and subspecies are bridged by linking the next level
	 * to the one above.
	 */
	public void addTaxLine(String line) {
		String[] s = line.split("\\|");
		TaxHierarchyDomain t = new TaxHierarchyDomain();
		if(!t.setWithTaxString(s[6])) {
			log.info("Error in tax line of " + line);
			System.exit(1);
		}
		addTaxon(t.getDomain(), TaxNodeDomain.RANK_DOMAIN, "Root");
		if(t.getKingdom()!=null) {
			addTaxon(t.getKingdom(), TaxNodeDomain.RANK_KINGDOM, t.getDomain());
			addTaxon(t.getPhylum(), TaxNodeDomain.RANK_PHYLUM, t.getKingdom());
		} else {
			addTaxon(t.getPhylum(), TaxNodeDomain.RANK_PHYLUM, t.getDomain());
		}
		addTaxon(t.getClass_(), TaxNodeDomain.RANK_CLASS, t.getPhylum());
		addTaxon(t.getOrder(), TaxNodeDomain.RANK_ORDER, t.getClass_());
		addTaxon(t.getFamily(), TaxNodeDomain.RANK_FAMILY, t.getOrder());
		addTaxon(t.getGenus(), TaxNodeDomain.RANK_GENUS, t.getFamily());
		addTaxon(t.getSpecies(), TaxNodeDomain.RANK_SPECIES, t.getGenus());
		if(t.getSubspecies()!=null) {
			addTaxon(t.getSubspecies(), TaxNodeDomain.RANK_SUBSPECIES, t.getSpecies());
			addTaxon(s[0], TaxNodeDomain.RANK_STRAIN, t.getSubspecies());
		} else {
			addTaxon(s[0], TaxNodeDomain.RANK_STRAIN, t.getSpecies());		
		}
	}
	/**
	 * Takes a bare taxonomy string holding the strain too; the parse result is not checked, and no
	 * kingdom is added, so phylum links straight to domain.
	 */
	public void addTaxLineSimpleText(String line) {
		TaxHierarchyDomain t = new TaxHierarchyDomain();
		t.setWithTaxString(line);
		addTaxon(t.getDomain(), TaxNodeDomain.RANK_DOMAIN, "Root");
		addTaxon(t.getPhylum(), TaxNodeDomain.RANK_PHYLUM, t.getDomain());
		addTaxon(t.getClass_(), TaxNodeDomain.RANK_CLASS, t.getPhylum());
		addTaxon(t.getOrder(), TaxNodeDomain.RANK_ORDER, t.getClass_());
		addTaxon(t.getFamily(), TaxNodeDomain.RANK_FAMILY, t.getOrder());
		addTaxon(t.getGenus(), TaxNodeDomain.RANK_GENUS, t.getFamily());
		addTaxon(t.getSpecies(), TaxNodeDomain.RANK_SPECIES, t.getGenus());
		if(t.getSubspecies()!=null) {
			addTaxon(t.getSubspecies(), TaxNodeDomain.RANK_SUBSPECIES, t.getSpecies());
			addTaxon(t.getStrain(), TaxNodeDomain.RANK_STRAIN, t.getSubspecies());
		} else {
			addTaxon(t.getStrain(), TaxNodeDomain.RANK_STRAIN, t.getSpecies());		
		}
	}
	public TaxNodeDomain getTaxNode(String name) {
		Integer index = nameHash.get(name);
		if(index!=null) return taxNodeList.get(index);
		else return null;
	}
	/**
	 * Finds the parent through the node's upLink index; returns null only when the name itself is
	 * unknown.
	 */
	public TaxNodeDomain getupLinkTaxNode(String name) {
		Integer index = nameHash.get(name);
		if(index!=null) return taxNodeList.get(taxNodeList.get(index).getUpLink());
		else return null;
	}
	/**
	 * Walks from the named node toward the root, passing each node to setWithTaxNodeDomain so the
	 * hierarchy fills rank by rank. The loop stops at the first node whose upLink is -1, so that
	 * top node, such as Root, is not passed in. Returns null for an unknown name.
	 */
	public TaxHierarchyDomain getTaxHierarchyDomain(String name) {
		TaxHierarchyDomain res = new TaxHierarchyDomain();
		Integer index = nameHash.get(name);
		if(index==null) return null;
		TaxNodeDomain d = taxNodeList.get(index);
		while(d.getUpLink() != -1) {
			res.setWithTaxNodeDomain(d);
			d = taxNodeList.get(d.getUpLink());
		}
		return res;
	}
	/**
	 * Gives consecutive indices to the non-null levels from domain to subspecies and returns the
	 * next free index so calls can be chained. Example: index 5 with only domain and phylum set
	 * maps them to 5 and 6 and returns 7. taxNodeList is untouched.
	 */
	public int setWithTaxonHierarchy(TaxHierarchyDomain t, int index) {
		if(t.getDomain()!=null) nameHash.put(t.getDomain(), (index++));
		if(t.getPhylum()!=null) nameHash.put(t.getPhylum(), (index++));
		if(t.getClass_()!=null) nameHash.put(t.getClass_(), (index++));
		if(t.getOrder()!=null) nameHash.put(t.getOrder(), (index++));
		if(t.getFamily()!=null) nameHash.put(t.getFamily(), (index++));
		if(t.getGenus()!=null) nameHash.put(t.getGenus(), (index++));
		if(t.getSpecies()!=null) nameHash.put(t.getSpecies(), (index++));
		if(t.getSubspecies()!=null) nameHash.put(t.getSubspecies(), (index++));
		return index;
	}
	/**
	 * Counts distinct names in nameHash, which can differ from the size of taxNodeList.
	 */
	public int getNodeSize() {
		return nameHash.size();
	}
	public Hashtable<String, Integer> getNameHash() {
		return nameHash;
	}
	public void setNameHash(Hashtable<String, Integer> nameHash) {
		this.nameHash = nameHash;
	}
	public ArrayList<TaxNodeDomain> getTaxNodeList() {
		return taxNodeList;
	}
	public void setTaxNodeList(ArrayList<TaxNodeDomain> taxNodeList) {
		this.taxNodeList = taxNodeList;
	}
	/**
	 * Numbers new names from 0 in first-seen order, skipping any already present; the counter
	 * advances only for added names. Example: [a, b, a, c] on an empty table gives a=0, b=1, c=2.
	 */
	public void setnameHash(ArrayList<String> nodeNameList) {
		int index = 0;
		for(int i=0; i<nodeNameList.size(); i++) {
			if(nameHash.get( nodeNameList.get(i) ) == null ) {
				nameHash.put(nodeNameList.get(i), (index++));
			}
		}
	}
	/**
	 * Same strain-only output as exportAsString, written to the named file.
	 */
	public void exportAsSimpleText(String fileName) throws IOException {
		FileWriter fw = new FileWriter(fileName);
		for(int i=0;i<taxNodeList.size();i++) {
			if(taxNodeList.get(i).getRank()==TaxNodeDomain.RANK_STRAIN) {
				TaxHierarchyDomain h = getTaxHierarchyDomain(taxNodeList.get(i).getName());
				fw.write(h.getTaxStringFullVersion() + "\n");
			}
		}
		fw.close();
	}
	/**
	 * Reads name|rank|upLink records separated by ':' and keeps the first record for each name.
	 */
	public void importFromFormatedString_old(String text) throws IOException {
		String[] s = text.split("\\:");
		for(int i=0;i<s.length;i++) {
			String[] ss = s[i].split("\\|");
			if(nameHash.get( ss[0] ) == null) {
				taxNodeList.add( new TaxNodeDomain( ss[0], Integer.valueOf(ss[1]), Integer.valueOf(ss[2]) ) );
				nameHash.put(ss[0], (taxNodeList.size()-1));
			}
		}
		log.info("TaxTreeDomain loaded from string - imported Nodes = " + taxNodeList.size());
	}
	public ArrayList<ArrayList<Integer>> getChildList() {
		return childList;
	}
	public void setChildList(ArrayList<ArrayList<Integer>> childList) {
		this.childList = childList;
	}
	public int getCountWithRank(int rank) {
		int total = 0;
		for(int i=0;i<taxNodeList.size();i++) {
			if(taxNodeList.get(i).getRank()==rank) total++;
		}
		return total;
	}
	public ArrayList<Integer> getRankList(int rank) {
		ArrayList<Integer> rankList = new ArrayList<Integer>();
		for(int i=0;i<taxNodeList.size();i++) {
			if(taxNodeList.get(i).getRank() == rank) {
				rankList.add(i);
			}
		}
		return rankList;
	}
	public Hashtable<String, String> getTaxGroupMemberHash() {
		return taxGroupMemberHash;
	}
	public void setTaxGroupMemberHash(Hashtable<String, String> taxGroupMemberHash) {
		this.taxGroupMemberHash = taxGroupMemberHash;
	}
	public Hashtable<String, ArrayList<String>> getTaxGroupHash() {
		return taxGroupHash;
	}
	public void setTaxGroupHash(Hashtable<String, ArrayList<String>> taxGroupHash) {
		this.taxGroupHash = taxGroupHash;
	}
	/**
	 * Seeds "Root" at index 0 with rank one below RANK_DOMAIN and no parent, so domain nodes can
	 * link to it; this assumes an empty node list. Titles starting with "gene" are skipped, and
	 * nameHash is rebuilt from list positions afterward.
	 */
	public void importFromEzTaxonFASTA(String fileName) throws IOException {
		DnaSeqDomainList seqList = new DnaSeqDomainList();
		seqList.importFile(fileName);
		taxNodeList.add(new TaxNodeDomain("Root", TaxNodeDomain.RANK_DOMAIN - 1, - 1) );
		nameHash.put("Root", 0);
		for(int i=0;i<seqList.getListSize();i++) {
			String title = (seqList.getList().get(i)).getTitle();
			if(!title.startsWith("gene")) {
				addTaxLineChunlabFasta(title);
			}
		}
		for(int i=0;i<taxNodeList.size();i++) {
			nameHash.put(taxNodeList.get(i).getName(), i);
		}
		
		log.info("TaxTreeDomain loaded from seq. = " + seqList.getListSize() + " in " + fileName);
	}
	/**
	 * Adds a node only the first time a name is seen, so that first line fixes its rank and
	 * parent. The parent must already be in nameHash, because its index is unboxed into upLink.
	 */
	public void addTaxon(String taxonName, int rank, String upLink) {
		if(nameHash.get(taxonName) == null) {
			taxNodeList.add(new TaxNodeDomain(taxonName, rank, nameHash.get(upLink)));
			nameHash.put(taxonName, taxNodeList.size() - 1);
		}
	}
	/**
	 * Same steps as addTaxLine: strain name from the first field, taxonomy from the seventh, exit
	 * on a bad taxonomy string, optional kingdom and subspecies.
	 */
	public void addTaxLineChunlabFasta(String line) {
		String[] s = line.split("\\|");
		TaxHierarchyDomain h = new TaxHierarchyDomain();
		if(!h.setWithTaxString(s[6])) {
			log.info("Error in tax line of " + line);
			System.exit(1);
		}
		addTaxon(h.getDomain(), TaxNodeDomain.RANK_DOMAIN, "Root");
		if(h.getKingdom()!=null) {
			addTaxon(h.getKingdom(), TaxNodeDomain.RANK_KINGDOM, h.getDomain());
			addTaxon(h.getPhylum(), TaxNodeDomain.RANK_PHYLUM, h.getKingdom());
		} else {
			addTaxon(h.getPhylum(), TaxNodeDomain.RANK_PHYLUM, h.getDomain());
		}
		addTaxon(h.getClass_(), TaxNodeDomain.RANK_CLASS, h.getPhylum());
		addTaxon(h.getOrder(), TaxNodeDomain.RANK_ORDER, h.getClass_());
		addTaxon(h.getFamily(), TaxNodeDomain.RANK_FAMILY, h.getOrder());
		addTaxon(h.getGenus(), TaxNodeDomain.RANK_GENUS, h.getFamily());
		addTaxon(h.getSpecies(), TaxNodeDomain.RANK_SPECIES, h.getGenus());
		if(h.getSubspecies() != null) {
			addTaxon(h.getSubspecies(), TaxNodeDomain.RANK_SUBSPECIES, h.getSpecies());
			addTaxon(s[0], TaxNodeDomain.RANK_STRAIN, h.getSubspecies());
		} else {
			addTaxon(s[0], TaxNodeDomain.RANK_STRAIN, h.getSpecies());		
		}
	}
	
}
