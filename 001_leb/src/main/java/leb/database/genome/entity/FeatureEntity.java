/*
 * Common base that lets the internal and external feature tables be handled as one type. The
 * static helpers widen DAO results to List<FeatureEntity>, which Java generics won't do in place.
 */
package leb.database.genome.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.MappedSuperclass;

import leb.domain.FeatureDomain;

/**
 * The columns shared by feature_internal and feature_external; no table of its own.
 */
@MappedSuperclass
public class FeatureEntity extends FeatureDomain {

	private static final long serialVersionUID = 1L;

	/**
	 * The same entities as a list of FeatureEntity; null stays null.
	 */
	public static List<FeatureEntity> InternalListToFeatureList(List<FeatureInternalEntity> list) {
		if (list == null) {
			return null;
		}
		return new ArrayList<FeatureEntity>(list);
	}

	/**
	 * Copies into a new list, so later changes to either list leave the other unchanged.
	 */
	public static List<FeatureEntity> ExternalListToFeatureList(List<FeatureExternalEntity> list) {
		if (list == null) {
			return null;
		}
		return new ArrayList<FeatureEntity>(list);
	}

}
