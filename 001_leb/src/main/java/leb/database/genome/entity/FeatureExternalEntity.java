/*
 * Binds the inherited columns to feature_external; the only thing added here is the serialization
 * version.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Table feature_external: features as the submitter annotated them. FeatureDomain carries every
 * column.
 */
@Entity
@Table(name = "feature_external")
public class FeatureExternalEntity extends FeatureEntity {

	private static final long serialVersionUID = 1L;

}
