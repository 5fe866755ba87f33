package leb.database.pangenome.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import leb.domain.TaxonDomain;

/**
 * Maps table taxon; every column and accessor comes from TaxonDomain.
 */
@Entity
@Table(name = "taxon")
public class TaxonEntity extends TaxonDomain{}
