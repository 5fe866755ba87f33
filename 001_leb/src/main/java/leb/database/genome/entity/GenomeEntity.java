/*
 * Plain holder that bundles a project with its features and contigs. featureList uses the common
 * FeatureEntity type so either internal or external features fit, as the FeatureEntity list
 * helpers produce them.
 */
package leb.database.genome.entity;

import java.util.List;

/**
 * One genome as the DAOs assemble it: its project, features and contigs. Not a table.
 */
public class GenomeEntity {

	private ProjectEntity project;
	/**
	 * Null until set; nothing here fills it.
	 */
	private List<FeatureEntity> featureList;
	private List<ContigEntity> contigList;

	public ProjectEntity getProject() {
		return project;
	}
	public void setProject(ProjectEntity project) {
		this.project = project;
	}
	public List<FeatureEntity> getFeatureList() {
		return featureList;
	}
	public void setFeatureList(List<FeatureEntity> featureList) {
		this.featureList = featureList;
	}
	public List<ContigEntity> getContigList() {
		return contigList;
	}
	public void setContigList(List<ContigEntity> contigList) {
		this.contigList = contigList;
	}
}
