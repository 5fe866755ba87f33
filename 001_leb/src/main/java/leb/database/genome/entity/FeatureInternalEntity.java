/*
 * Binds the inherited feature columns to feature_internal, so each table gets its own entity type.
 */
package leb.database.genome.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Table feature_internal: features predicted in the lab. FeatureDomain carries every column.
 */
@Entity
@Table(name = "feature_internal")
public class FeatureInternalEntity extends FeatureEntity {

	private static final long serialVersionUID = 1L;

}
